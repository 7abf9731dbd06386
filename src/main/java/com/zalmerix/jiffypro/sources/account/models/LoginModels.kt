package com.zalmerix.jiffypro.sources.account.models

import java.util.Locale

sealed class LoginModels {
    class Request(email: String? = "", password: String? = "") : LoginModels() {
        /**
         * A null email or password becomes an empty string, and the email is lowercased without
         * locale rules.
         */
        var email: String? = email?.lowercase(Locale.ROOT) ?: ""
        var password: String? = password ?: ""
    }
}
