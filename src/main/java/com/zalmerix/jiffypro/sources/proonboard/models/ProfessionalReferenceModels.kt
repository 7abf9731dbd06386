/*
 * Sealed set of reference models: a field-less Response and a request wrapping a list of reference
 * entries.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

sealed class ProfessionalReferenceModels {

    class Response() : ProfessionalReferenceModels()

    class SaveProfessionalReferenceRequest(var saveProfessionalReferenceViewModelList: List<SaveProfessionalReferenceViewModel>) : ProfessionalReferenceModels()
}
