/*
 * Stands in for Firebase Storage's StorageMetadata (not served): a stored file's name, size and type.
 */
package com.google.firebase.storage;

/**
 * Its Builder sets only the content type, leaving no reference and size 0; the SDK's Builder also
 * sets cache control and custom metadata.
 */
public class StorageMetadata {
    private final StorageReference reference;
    private final String contentType;
    private final long sizeBytes;

    StorageMetadata(StorageReference reference, String contentType, long sizeBytes) {
        this.reference = reference;
        this.contentType = contentType;
        this.sizeBytes = sizeBytes;
    }

    public StorageReference getReference() {
        return reference;
    }

    public String getPath() {
        return reference == null ? null : reference.getPath();
    }

    public String getName() {
        return reference == null ? null : reference.getName();
    }

    public String getBucket() {
        return reference == null ? null : reference.getBucket();
    }

    public String getContentType() {
        return contentType;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(null, contentType, 0);
        }
    }
}
