/*
 * Defines the field-name keys used in form input maps and the validators a FormController runs on
 * them. Each validator takes one field's value plus the whole input map and returns a list of
 * error messages, which is empty when the value passes. The password checks read the other
 * password field from that map, and getUserFriendlyFieldName turns some keys into display labels.
 */
package com.zalmerix.pro.common.controls.forms

import android.util.Patterns
import com.zalmerix.pro.scenes.showSignup.common.isValidEmail
import com.zalmerix.pro.scenes.showSignup.common.isValidPhone

// Field names
internal const val FIRST_NAME_FIELD = "first_name"
internal const val LAST_NAME_FIELD = "last_name"
internal const val EMAIL_FIELD = "email"
internal const val PHONE_NO_FIELD = "phone"
internal const val PROFILE_PHONE_NO_FIELD = "phone_number"
internal const val PASSWORD_FIELD = "password"
internal const val CONFIRM_PASSWORD_FIELD = "confirm_password"
internal const val JOB_DESCRIPTION_FIELD = "description"
internal const val JOB_TIMING_CONSTRAINTS_FIELD = "timing_constraints"
internal const val ONBOARD_COMPANY_NAME_FIELD = "name"
internal const val ONBOARD_COMPANY_WEBSITE_FIELD = "website"


internal const val REF1_FULL_NAME = "ref1_name"
internal const val REF1_PHONE = "ref1_phone"
internal const val REF1_EMAIL = "ref1_email"
internal const val REF1_RELATIONSHIP = "ref1_relationship"
internal const val REF1_DESCRIPTION = "ref1_description"
internal const val REF2_FULL_NAME = "ref2_name"
internal const val REF2_PHONE = "ref2_phone"
internal const val REF2_EMAIL = "ref2_email"
internal const val REF2_RELATIONSHIP = "ref2_relationship"
internal const val REF2_DESCRIPTION = "ref2_description"

val requiredFieldValidator: (String, HashMap<String, String>) -> List<String> = { value, _ ->
    val errors = arrayListOf<String>()
    if (value.isBlank()) {
        errors.add("This is a required field.")
    }
    errors
}

val emailValidator: (String, HashMap<String, String>) -> List<String> = { value, _ ->
    val errors = arrayListOf<String>()
    if (!value.isValidEmail()) {
        errors.add("Email address is not valid")
    }
    errors
}

val phoneValidator: (String, HashMap<String, String>) -> List<String> = { value, _ ->
    val errors = arrayListOf<String>()
    if (!value.isValidPhone()) {
        errors.add("Phone number is not valid.")
    }
    errors
}

val passwordValidator: (String, HashMap<String, String>) -> List<String> =
    { password, allInputs ->
        val errors = arrayListOf<String>()
        if (password.length < 8) {
            errors.add("Password should be at least 8 characters long.")
        }
        if (password != allInputs[CONFIRM_PASSWORD_FIELD]) {
            errors.add("Passwords do not match.")
        }
        errors
    }

val confirmPasswordValidator: (String, HashMap<String, String>) -> List<String> =
    { confirmPassword, allInputs ->
        val errors = arrayListOf<String>()
        if (confirmPassword != allInputs[PASSWORD_FIELD]) {
            errors.add("Passwords do not match.")
        }
        errors
    }

val webUrlValidator: (String, HashMap<String, String>) -> List<String> = { value, _ ->
    val errors = arrayListOf<String>()
    if (!value.isBlank()) {
        if (!Patterns.WEB_URL.matcher(value).matches()) {
            errors.add("Invalid Url.")
        }
    }
    errors
}

fun getUserFriendlyFieldName(fieldName: String): String {
    when (fieldName) {
        PASSWORD_FIELD -> return "Password"
        CONFIRM_PASSWORD_FIELD -> return "Confirm Password"
        PHONE_NO_FIELD -> return "Phone Number"
        EMAIL_FIELD -> return "Email"
        FIRST_NAME_FIELD -> return "First Name"
        LAST_NAME_FIELD -> return "Last Name"
        JOB_TIMING_CONSTRAINTS_FIELD -> return "Timing Constraints"
        JOB_DESCRIPTION_FIELD -> return "Job Description"
        else -> return ""

    }
}
