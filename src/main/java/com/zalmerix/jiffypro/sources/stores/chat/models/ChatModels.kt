/*
 * Defines a sealed set of chat payloads: message requests (plain text, image bytes, reference
 * updates) and a response wrapping a ChatMessageType. Code branching on ChatModels can match every
 * subtype exhaustively.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

sealed class ChatModels {
    class MessageRequest(
        val channelID: String,
        val body: String
    ): ChatModels()

    /**
     * Carries raw image bytes with their identifiers and extension; ByteArray members aren't
     * compared by content.
     */
    class ImageMessageRequest(
        val channelID: String,
        val documentID: String,
        val imageUID: String,
        val imageExt: String,
        val imageData:  ByteArray
    ): ChatModels()

    class UpdateMessageRequest(
        val path: String,
        val originalRef: String,
        val downloadURLString: String
    ): ChatModels()

    class MessageResponse(
        val message: ChatMessageType
    ): ChatModels()
}
