package com.zalmerix.jiffypro.sources.stores.professionals.models

import java.util.Date

/**
 * Sealed, so a when over these models can be exhaustive: Request and SearchRequest carry input,
 * Response carries the result.
 */
sealed class  ProfessionalsModels {
    // Requests
    /**
     * Represents the parameters of a professional request
     * @param firstName the user's first name
     * @param lastName the user's last name
     * @param email the user's email
     * @param phoneNumber the user's phone number
     * @param updatedAt null unless given
     */
    class Request(
        val firstName: String,
        val lastName: String,
        val email: String,
        val phoneNumber: String,
        val updatedAt: Date? = null
    ) : ProfessionalsModels()

    /**
     * Represents the parameters of a professional search
     * @param query the search query
     */
    class SearchRequest(val query: String) : ProfessionalsModels()

    // Response
    /** Holds the [ProfessionalType] returned for a request */
    class Response(val professional: ProfessionalType) : ProfessionalsModels()
}
