/*
 * Checks form inputs against per-field validator lists and reports the outcome to a delegate.
 * Callers fill inputMap, validatorMap and the delegate, then call runValidations, which rebuilds
 * errorMap and either submits the inputs or shows the errors.
 */
package com.zalmerix.pro.common.controls.forms

class FormController {
    var inputMap = HashMap<String, String>()
    var errorMap = mutableMapOf<String, ArrayList<String>>()
    var validatorMap = HashMap<String, List<(String, HashMap<String, String>) -> List<String>>>()
    var formOperationsDelegate: FormOperationsDelegate? = null

    fun runValidations() {
        errorMap.clear()
        inputMap.keys.forEach { key ->
            val validatorList: List<(String, HashMap<String, String>) -> List<String>> =
                validatorMap[key]!!
            for (validator in validatorList) {
                if (errorMap[key] == null) {
                    errorMap.put(key, arrayListOf())
                }
                errorMap[key]?.addAll(
                    validator(inputMap[key]!!, inputMap)
                )
                // Stop at the first validator that reports errors for this field
                if (errorMap[key]!!.isNotEmpty()) {
                    break
                }
            }
        }
        // Submitting also needs the delegate's extra check to pass; if there are any errors or
        // that check fails, the errors are shown instead.
        if (errorMap.values.flatten().isEmpty() && formOperationsDelegate?.isExtraFormsValidated() == true){
            formOperationsDelegate?.submitValues(inputMap)
        }else{
            formOperationsDelegate?.showErrors(errorMap)
        }
    }
}
