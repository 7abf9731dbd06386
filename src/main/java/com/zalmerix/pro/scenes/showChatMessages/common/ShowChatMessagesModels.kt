/*
 * Groups the chat screen's request, response and view model types under one sealed class, so a
 * when over ShowChatMessagesModels only needs branches for the subclasses declared here. Requests
 * carry a channel ID. Responses carry the pro's UID along with store models. View models carry
 * display-ready fields for jobs, members, messages and read markers. Paging uses a lastReference
 * of type Any?, which appears on the older-messages request and on both message responses.
 */
package com.zalmerix.pro.scenes.showChatMessages.common

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import java.util.Date

sealed class ShowChatMessagesModels {
    
    // Setup
    class Request(channelID : String) : ShowChatMessagesModels() {
        val channelID = channelID
        
    }
    
    /**
     * lastReference is nullable and has the same type as the one on MessagesResponse and
     * UpdatedMessageResponse, so a value read from a response can be passed back unchanged.
     */
    class MessagesRequest(channelID : String, lastReference: Any?) : ShowChatMessagesModels() {
        val channelID = channelID
        val lastReference = lastReference
    }
    
    /**
     * Unlike most classes here, Response does not extend ShowChatMessagesModels, so it falls
     * outside that sealed hierarchy.
     */
    class Response (proUID : String, proID : Int, expandedChannel : ExpandedChatChannelType) {
        val proUID = proUID
        val proID = proID
        val expandedChannel = expandedChannel
    }
    
    
    class UpdatedMessageResponse (proUID : String, messages: List<ChatMessageType>, val updatedMessages: List<ChatMessageType>, val lastReference : Any?) : ShowChatMessagesModels() {
        
        val proUID = proUID
        val messages = messages
        
    }
    
    class MessagesResponse ( proUID : String , messages: List<ChatMessageType> , val lastReference : Any?) : ShowChatMessagesModels() {
        
        val messages = messages
        val proUID = proUID
        
    }
    
    /**
     * The var fields (id, state, jobGroup, serviceQuoted, slug and phoneNumber) can be reassigned
     * after construction. userName is the only non-null field.
     */
    class JobViewModel (
        var id : Int?,
        var state : JobState?,
        var jobGroup : JobGroup? = null,
        
        val serviceName : String?,
        var serviceQuoted : Boolean?,
        
        val userName : String,
        val address: String?,
        
        var slug : String?,
        var phoneNumber: String?
    
    ) : ShowChatMessagesModels()
    
    class MemberViewModel (
        val id : Int,
        val uid : String,
        val name : String,
        val profileImageURL : String?,
        val lastReadAt : Date?
    
    ) : ShowChatMessagesModels()
    
    
    class SectionViewModel (
        
        var sections: ArrayList<MessagesViewModel> = ArrayList()
    ) : ShowChatMessagesModels()
    
    /**
     * Every argument has a default, so MessagesViewModel() gives an empty page with a blank title,
     * empty lists and a null lastReference.
     */
    class MessagesViewModel (
        
        var title: String = "",
        var messages: ArrayList<MessageViewModel> = ArrayList(),
        var updatedMessages: ArrayList<MessageViewModel> = ArrayList(),
        var lastReference : Any? = null
    
    ) : ShowChatMessagesModels()
    
    /**
     * Image fields come as ref and URL pairs. Only originalUrl, lastReadAt and sectionBreak are
     * var, so those are the only fields that can change on an existing instance.
     */
    class MessageViewModel (
        val id : String,
        val authorID : String,
        val body : String,
        val originalRef : String? = null,
        var originalUrl : String? = null,
        val largeRef : String? = null,
        val largeUrl : String? = null,
        val smallRef : String? = null,
        val smallUrl : String? = null,
        val type : String? = null,
        val jobID : String? = null,
        val chatJobModel : ChatJobViewModel? = null,
        val chatQuoteModel : ChatQuoteViewModel? = null,
        val shouldShowTime : Boolean,
        var lastReadAt : Date?,
        val createdAt : String ,
        val createdAtDate : Date,
        val isCurrentUser : Boolean,
        var sectionBreak : Boolean
        
    ) : ShowChatMessagesModels()
    
    
    class ChatJobViewModel (
        
        // Chat Logic

        val jobID : Int?,
        val slug : String?,
        val state : String?,
        val serviceName : String?,
        
        // Quotes
    
        val userUrl : String?,
        val proUrl : String?,
        
        // Receipt
        val receiptTotalCents : Int?,
        val receiptSlug : String?
        
        
    ) : ShowChatMessagesModels()
    
    /**
     * Unlike its siblings, ChatQuoteViewModel does not extend ShowChatMessagesModels, and every
     * one of its fields is nullable.
     */
    class ChatQuoteViewModel (
        
        // Chat Logic
        
        val quoteID : Int?,
        val quoteState : String?,
        
        // Quotes
        val quotedAmountCents : Int?,
        val currency : String?,
        val ballParkMin : Int?,
        val ballParkMax : Int?,
        val quoteDocName : String?
        
        
    )
    
    /**
     * lastReadAt is nullable, so code that builds read markers must allow for a member with no
     * read time.
     */
    class ReadIndex  (
        val uid : String,
        val lastReadAt : Date?
        
    ) : ShowChatMessagesModels()
    

}
