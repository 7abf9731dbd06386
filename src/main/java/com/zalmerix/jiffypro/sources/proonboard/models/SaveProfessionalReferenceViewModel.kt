/*
 * One professional reference entry, serialized by Gson under the snake_case keys in its
 * SerializedName annotations; id and company are the only nullable fields.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

import com.google.gson.annotations.SerializedName

data class SaveProfessionalReferenceViewModel(
    @SerializedName("id") var id: Int?,
    @SerializedName("description") var description: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("phone_number") var phoneNumberString: String = "",
    @SerializedName("relationship") var relationship: String = "",
    @SerializedName("company") var company: String?,
    @SerializedName("name") var name: String = ""
) {
    /**
     * True only if every field is blank: id null, company null or empty, the rest empty; a single
     * space or a name "A" makes it false.
     */
    fun isEmpty(): Boolean {
        return id == null
            && description.isEmpty()
            && email.isEmpty()
            && phoneNumberString.isEmpty()
            && relationship.isEmpty()
            && company.isNullOrEmpty()
            && name.isEmpty()
    }
}
