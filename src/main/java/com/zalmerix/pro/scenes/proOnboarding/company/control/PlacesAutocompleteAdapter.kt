/*
 * Feeds place suggestions to an autocomplete text field. Typing runs the filter, whose
 * performFiltering asks the search service for places within the stored boundary. publishResults
 * then swaps in the list that getCount, getItem and getView read, and notifies the view. Unless
 * setBoundary was called first, queries pass a null coordinate and a zero radius.
 */
package com.zalmerix.pro.scenes.proOnboarding.company.control

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.ui.GooglePlacesSearchService
import com.zalmerix.jiffycore.sources.ui.Place
import com.zalmerix.pro.R

class PlacesAutocompleteAdapter(context: Context, val googlePlacesSearchService: GooglePlacesSearchService) :
        ArrayAdapter<Place>(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1), Filterable {

    /**
     * Null until the first non-null query publishes; until then getCount reports 0 and getItem
     * returns null.
     */
    private var resultList: ArrayList<Place>? = null

    /**
     * Shared with the filter: setBoundary writes it and each later query reads it.
     */
    private val boundary = Boundary()

    override fun getCount(): Int {
        return resultList?.size ?: 0
    }

    override fun getItem(position: Int): Place? {
        return resultList?.get(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when given one, otherwise inflates the two-line address layout.
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_view_address, parent, false)
        val prediction = getItem(position)
        val txtPrimary = row.findViewById<TextView>(R.id.addressShortLineTextView)
        val txtSecondary = row.findViewById<TextView>(R.id.addressRegionTextView)
        txtPrimary.text = prediction?.mainAddress
        txtSecondary.text = prediction?.secondaryAddress

        return row
    }

    override fun getFilter(): Filter {
        return FilterAutoComplate()
    }

    /**
     * Affects later queries only; the default radius is 100000.0.
     */
    fun setBoundary(coordinate: String, radius: Double = 100000.0) {
        boundary.coordinate = coordinate
        boundary.radius = radius
    }

    inner class FilterAutoComplate : Filter() {
        /**
         * Filter runs this off the UI thread, so the service call happens there. A null constraint
         * or a null service result leaves count at 0.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null) {
                val places = getAutocomplete(constraint)
                if (places != null) {
                    filterResults.values = places
                    filterResults.count = places.size
                }
            }
            return filterResults
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null constraint keeps the old list, yet its count of 0 still invalidates the view
            // below.
            if (constraint != null) {
                resultList = results?.values as ArrayList<Place>?
            }
            if (results != null && results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

        /**
         * Builds the text put into the field on selection; for example, mainAddress "1 Main St"
         * and secondaryAddress "Springfield" give "1 Main St, Springfield".
         */
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return if (resultValue is Place) {
                "${resultValue.mainAddress}, ${resultValue.secondaryAddress}"
            } else {
                super.convertResultToString(resultValue)
            }
        }
    }

    private fun getAutocomplete(constraint: CharSequence): ArrayList<Place>? {
        LogHelper.i(messages = *arrayOf("Starting autocomplete query for: $constraint"))
        return googlePlacesSearchService.getPlaces(constraint.toString(), boundary.coordinate, boundary.radius)
    }
}
