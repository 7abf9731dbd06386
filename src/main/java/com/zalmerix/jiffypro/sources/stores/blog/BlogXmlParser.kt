/*
 * Walks an RSS feed with a pull parser. It creates a post at each item start tag, fills its fields
 * from the child elements that follow, and adds a copy to the result at the item end tag. Elements
 * outside an item, such as the channel's own title and link, are ignored because there is no
 * current post then.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import android.util.Xml
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPost
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the posts (`item`s) of an RSS 2.0 feed.
 */
class BlogXmlParser {

    fun parse(xml: String): List<BlogPostType> {
        val parser = Xml.newPullParser()
        // With namespace processing off, prefixed names such as content:encoded and media:content
        // arrive as the literal tag names matched below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        // Parses pubDate text with abbreviated day and month names and a numeric offset. Locale.US
        // keeps those names English whatever the device locale.
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
        val posts = ArrayList<BlogPostType>()
        var post: BlogPost? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The end tag is handled before the start-tag check, so the finished post is stored
            // and then cleared.
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                // A post without a guid takes its link as its id, so the cache can still match it
                // by id.
                post?.let { posts.add(it.copy(id = it.id.ifEmpty { it.link })) }
                post = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val current = post
            when {
                parser.name == "item" -> post = BlogPost()
                current == null -> {}
                // Only the url attribute is read. A later enclosure or media:content in the same
                // item replaces an earlier one.
                parser.name == "enclosure" || parser.name == "media:content" ->
                    current.imageURL = parser.getAttributeValue(null, "url")
                parser.name in setOf("guid", "title", "link", "description", "content:encoded", "pubDate") -> {
                    val name = parser.name
                    // nextText moves the parser to this element's end tag, so the loop continues
                    // after it. It throws when the element holds child elements.
                    val text = parser.nextText().trim()
                    when (name) {
                        "guid" -> current.id = text
                        "title" -> current.title = text
                        "link" -> current.link = text
                        "description" -> current.summary = text
                        "content:encoded" -> current.content = text
                        "pubDate" -> try {
                            // A pubDate that does not parse leaves the post's date as it was.
                            current.date = dateFormat.parse(text)
                        } catch (e: ParseException) {
                        }
                    }
                }
            }
        }
        return posts
    }
}
