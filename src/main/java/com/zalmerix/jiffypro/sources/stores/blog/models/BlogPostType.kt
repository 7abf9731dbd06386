/*
 * Read-only post fields shared by both models, so each can copy-construct from the other.
 */
package com.zalmerix.jiffypro.sources.stores.blog.models

import java.util.Date

interface BlogPostType {
    val content: String?
    val date: Date?
    val id: String
    val imageURL: String?
    val link: String
    val summary: String
    val title: String
}
