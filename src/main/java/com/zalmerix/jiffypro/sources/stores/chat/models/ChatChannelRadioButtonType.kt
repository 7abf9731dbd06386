/*
 * Two radio button options, Recent and All, carrying no other data.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

enum class ChatChannelRadioButtonType {
    Recent,
    All
}
