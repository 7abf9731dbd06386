package com.zalmerix.jiffypro.sources.account.models

import java.util.Locale

sealed class LoginModels {
    class Request(email: String? = "", password: String? = "") : LoginModels() {
        /**
         * A null email or password becomes an empty string, and the email is lowercased using the
         * default locale.
         */
        var email: String? = email?.lowercase(Locale.getDefault()) ?: ""
        var password: String? = password ?: ""
    }
}
