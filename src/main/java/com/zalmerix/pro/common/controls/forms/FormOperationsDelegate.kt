/*
 * Callbacks for a form's input updates, error display, submission and an extra pre-submit check.
 */
package com.zalmerix.pro.common.controls.forms

interface FormOperationsDelegate {
    fun updateInput(fieldName: String, value: String)
    fun showErrors(errors: Map<String, ArrayList<String>>)
    fun submitValues(inputs: HashMap<String, String>)
    fun isExtraFormsValidated(): Boolean {
        return true
    }
}
