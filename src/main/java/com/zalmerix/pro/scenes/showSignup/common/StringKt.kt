/*
 * Regex patterns and String validators for signup form fields. Each pattern is compiled once into
 * a top-level var. The isValidX checks call find(), so only patterns anchored with ^ and $ must
 * cover the whole string. isValidPhone and isValidEmail instead use Android's Patterns with
 * matches(), which needs a full match.
 */
@file:JvmName("StringKt")

package com.zalmerix.pro.scenes.showSignup.common

import android.util.Patterns
import com.zalmerix.pro.common.extensions.getAge
import java.util.regex.Pattern

/**
 * Optional leading 1, up to two non-digits, then 3-3-4 digit groups; "1 (555) 123-4567" matches.
 */
const val phoneREG = "^1?\\D?\\D?(\\d{3})\\D?\\D?(\\d{3})\\D?(\\d{4})$"
const val emailREG = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"
/**
 * Checks only the shape d/d/yyyy, not the ranges, so "99/99/2020" matches. The same pattern backs
 * both the expiry and DOB patterns.
 */
const val dateREG = "^(\\d{1,2})/(\\d{1,2})/(\\d{4})$"
const val postalREGCA = "^[A-Za-z]\\d[A-Za-z]\\s?\\d[A-Za-z]\\d$"
const val postalREGUS = "^(?:\\d{5}-\\d{4}|\\d{5})$"
/**
 * Accepts 3-3-3 or 3-2-4 digit groups, each gap holding at most one non-digit, as in "123 456 789"
 * or "123-45-6789".
 */
const val sinREG = "^(?:(\\d{3})\\D?(\\d{3})\\D?(\\d{3})|(\\d{3})\\D?(\\d{2})\\D?(\\d{4}))$"
/**
 * Accepts 4 to 9 digits with optional trailing whitespace, or 2 digits, an optional hyphen, then 7
 * digits, as in "12-3456789".
 */
const val taxREG = "^(?:(\\d{4,9})\\s?|(\\d{2})-?(\\d{7}))$"

var PHONE_PATTERN: Pattern = Pattern.compile(phoneREG)
var EMAIL_PATTERN: Pattern = Pattern.compile(emailREG)
var EXPIRY_DATE_REG: Pattern = Pattern.compile(dateREG)
var POSTAL_PATTERN_CA: Pattern = Pattern.compile(postalREGCA)
var POSTAL_PATTERN_US: Pattern = Pattern.compile(postalREGUS)
var DOB_PATTERN: Pattern = Pattern.compile(dateREG)
var SIN_PATTERN: Pattern = Pattern.compile(sinREG)
var TAX_PATTERN: Pattern = Pattern.compile(taxREG)

fun String.isValidPhoneNumber(): Boolean = PHONE_PATTERN.matcher(this).find()
fun String.isValidEmailAddress(): Boolean = EMAIL_PATTERN.matcher(this).find()
/**
 * Non-numeric, comma-formatted or Int-overflowing input becomes 0 and fails; "2000000" passes and
 * "1999999" fails.
 */
fun String.isValidLiabilityCoverageAmount(): Boolean = (this.toIntOrNull() ?: 0) >= 2000000
fun String.isValidExpiryDate(): Boolean = EXPIRY_DATE_REG.matcher(this).find()
fun String.isValidCAPostalCode(): Boolean = POSTAL_PATTERN_CA.matcher(this).find()
fun String.isValidUSPostalCode(): Boolean = POSTAL_PATTERN_US.matcher(this).find()
fun String.isValidDob(): Boolean = DOB_PATTERN.matcher(this).find()
fun String.isValidSin(): Boolean = SIN_PATTERN.matcher(this).find()
fun String.isValidTax(): Boolean = TAX_PATTERN.matcher(this).find()
/**
 * Compares getAge's result inclusively, so an age equal to minAgeRequired passes.
 */
fun String.isMinDobReached(minAgeRequired: Int): Boolean = this.getAge()>=minAgeRequired
fun String.isValidPhone() = Patterns.PHONE.matcher(this).matches()
fun String.isValidEmail() = Patterns.EMAIL_ADDRESS.matcher(this).matches()
