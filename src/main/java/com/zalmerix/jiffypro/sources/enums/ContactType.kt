package com.zalmerix.jiffypro.sources.enums

/**
 * How the pro reaches a customer.
 */
enum class ContactType {
    Call,
    Chat,
    Email
}
