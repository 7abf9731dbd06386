/*
 * Holds the service view models that the rows edit in place. The check box and licence field write
 * straight into the bound OnboardingServiceViewmodel, each check change reports the checked total
 * to the weakly held delegate, and fetchSelectedServices reads the same list back into a save
 * request.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingServices.control

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingAdapterDelegate
import java.lang.ref.WeakReference

/**
 * The services a pro can pick, one checkable row each. A checked service that requires a licence
 * shows a field for the licence number.
 */
class SaveServicesAdapter : RecyclerView.Adapter<SaveServicesAdapter.ServiceViewHolder>() {

    /**
     * Held weakly so the adapter doesn't keep the delegate alive; counts are dropped while it is
     * null or gone.
     */
    var delegate: WeakReference<OnBoardingAdapterDelegate>? = null

    /**
     * Setting the list reports how many of its services are already checked.
     */
    var viewModel: MutableList<OnBoardingModels.OnboardingServiceViewmodel> = mutableListOf()
        set(value) {
            // The setter doesn't call notifyDataSetChanged, so the code that sets the list must
            // refresh the rows.
            field = value
            updateCounter()
        }

    fun clearServices() {
        // Empties the current list in place, so any holder of the same list sees it emptied too;
        // the delegate is then told 0.
        viewModel.clear()
        notifyDataSetChanged()
        updateCounter()
    }

    /**
     * The checked services as a save request, or null when a checked service that requires a
     * licence has no licence number.
     */
    fun fetchSelectedServices(): OnBoardingModels.OnBoardingServicesRequest? {
        val checked = viewModel.filter { it.checked }
        // Example: a checked service needing a licence whose text is two spaces counts as blank,
        // so null comes back and no request is built.
        if (checked.any { it.licenceRequired && it.licenceText.isBlank() }) return null
        return OnBoardingModels.OnBoardingServicesRequest(checked.map {
            // Licence text is trimmed and sent only for services that require one; others send
            // null even if text was typed.
            OnBoardingModels.ServiceRequestObject(it.id, it.detailID, if (it.licenceRequired) it.licenceText.trim() else null)
        })
    }

    override fun getItemCount(): Int = viewModel.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder =
        ServiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_onboard_service, parent, false))

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        holder.bind(viewModel[position])
    }

    private fun updateCounter() {
        // Counts across the whole list, not only the rows on screen.
        delegate?.get()?.updateServicesCounter(viewModel.count { it.checked })
    }

    inner class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox = view.findViewById<CheckBox>(R.id.service_checkbox)
        private val licenceEditText = view.findViewById<EditText>(R.id.service_licence_edittext)
        private var item: OnBoardingModels.OnboardingServiceViewmodel? = null

        init {
            // The listeners are set once per holder and act on whatever service is bound at the
            // time, through item.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                val service = item ?: return@setOnCheckedChangeListener
                service.checked = isChecked
                licenceEditText.setHidden(!(isChecked && service.licenceRequired))
                updateCounter()
            }
            licenceEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Each edit goes straight into the model, so fetchSelectedServices sees it
                    // without reading any views.
                    item?.licenceText = s.toString()
                }
            })
        }

        fun bind(service: OnBoardingModels.OnboardingServiceViewmodel) {
            // Cleared first, so setting the row's state does not write into the previous service.
            item = null
            checkBox.text = service.title
            checkBox.isChecked = service.checked
            licenceEditText.setText(service.licenceText)
            licenceEditText.setHidden(!(service.checked && service.licenceRequired))
            item = service
        }
    }
}
