/*
 * Stands in for Firestore's FirebaseFirestoreSettings (not served): host, persistence and SSL values,
 * kept as given (the stand-in always talks to the server at FirebaseOptions.databaseUrl).
 */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private final String host;
    private final boolean persistenceEnabled;
    private final boolean sslEnabled;

    private FirebaseFirestoreSettings(Builder b) {
        host = b.host;
        persistenceEnabled = b.persistenceEnabled;
        sslEnabled = b.sslEnabled;
    }

    public String getHost() {
        return host;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FirebaseFirestoreSettings)) return false;
        FirebaseFirestoreSettings s = (FirebaseFirestoreSettings) o;
        return host.equals(s.host) && persistenceEnabled == s.persistenceEnabled && sslEnabled == s.sslEnabled;
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 4 + (persistenceEnabled ? 2 : 0) + (sslEnabled ? 1 : 0);
    }

    public static final class Builder {
        private String host = "firestore.googleapis.com";
        private boolean persistenceEnabled = true;
        private boolean sslEnabled = true;

        public Builder() {
        }

        public Builder(FirebaseFirestoreSettings settings) {
            host = settings.host;
            persistenceEnabled = settings.persistenceEnabled;
            sslEnabled = settings.sslEnabled;
        }

        public Builder setHost(String host) {
            if (host == null) throw new NullPointerException("Provided host must not be null.");
            this.host = host;
            return this;
        }

        public Builder setPersistenceEnabled(boolean value) {
            persistenceEnabled = value;
            return this;
        }

        public Builder setSslEnabled(boolean value) {
            sslEnabled = value;
            return this;
        }

        public String getHost() {
            return host;
        }

        public boolean isPersistenceEnabled() {
            return persistenceEnabled;
        }

        public boolean isSslEnabled() {
            return sslEnabled;
        }

        public FirebaseFirestoreSettings build() {
            // Builds any combination of values, where Firestore's build() throws
            // IllegalStateException when SSL is turned off while the host is still the default
            // one.
            return new FirebaseFirestoreSettings(this);
        }
    }
}
