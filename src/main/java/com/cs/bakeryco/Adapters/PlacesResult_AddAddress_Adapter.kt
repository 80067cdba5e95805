/*
 * Searches places by the typed text and shows the results. The search is a blocking network call
 * made in the Filter's background step, and the shown list is swapped when results are published.
 * Tapping a row writes its point into the shared manual-address fields of Constants. It then asks
 * whichever of the two map activities hosts the adapter to store the search and place a marker.
 * Last, it passes a prediction built from the row to onPicked.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.MapViewActivity
import com.cs.bakeryco.Activities.MapViewNewActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SearchLocationsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.google.android.libraries.places.api.model.AutocompletePrediction

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Place search results for the map screens. Filtering with a text looks the places up by name or
 * address (getSearchLocation); tapping one takes its point as the chosen location, records the
 * search and hands the place to the screen.
 */
class PlacesResult_AddAddress_Adapter(
    var context: Context,
    var activity: Activity,
    var onPicked: (AutocompletePrediction) -> Unit
) : RecyclerView.Adapter<PlacesResult_AddAddress_Adapter.MyViewHolder>(), Filterable {

    /**
     * The current rows. publishResults replaces this list as a whole rather than adding to it, so
     * a failed or empty search clears it.
     */
    var places = ArrayList<SearchLocationsList.DataEntity>()

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var address_title: TextView = convertView.findViewById(R.id.tv_address_title)
        var address_sub_title: TextView = convertView.findViewById(R.id.tv_address_sub_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.places_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val place = places[position]
        holder.address_title.text = place.searchName
        holder.address_sub_title.text = place.searchAddress
        holder.itemView.setOnClickListener {
            Constants.addAddressManualLat = Constants.convertGPSCoodinates(place.Latitude.toDouble())
            Constants.addAddressManualLong = Constants.convertGPSCoodinates(place.Longitude.toDouble())
            Constants.addAddressManualLoc = true
            // Only these two activity types get the insert and marker calls. Any other host still
            // reaches onPicked. MapViewActivity's placesMapMarker takes no place name.
            if (activity is MapViewNewActivity) {
                (activity as MapViewNewActivity).insertSearchLocation(place.searchName, place.searchAddress, place.PlaceId)
                (activity as MapViewNewActivity).placesMapMarker(true, place.searchName)
            } else if (activity is MapViewActivity) {
                (activity as MapViewActivity).insertSearchLocation(place.searchName, place.searchAddress, place.PlaceId)
                (activity as MapViewActivity).placesMapMarker(true)
            }
            // The prediction carries only the place id and the row's name and address as primary
            // and secondary text.
            onPicked(AutocompletePrediction.builder(place.PlaceId).setPrimaryText(place.searchName).setSecondaryText(place.searchAddress).build())
        }
    }

    override fun getItemCount(): Int = places.size

    override fun getFilter(): Filter = object : Filter() {
        // Runs on the Filter's worker thread, which is why the synchronous execute() below does
        // not hold up the UI thread.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // Null or blank text returns empty results, so publishing them empties the list.
            if (constraint.isNullOrBlank()) return results
            try {
                // The request body is a JSON object with FlagId 1, SearchName set to the typed
                // text, and RequestBy 2.
                val body = JSONObject().put("FlagId", 1).put("SearchName", constraint.toString()).put("RequestBy", 2).toString()
                val found = ApiClient.getClient()!!.create(APIInterface::class.java)
                    .getSearchLocation(body.toRequestBody("application/json".toMediaTypeOrNull())).execute().body()
                // A null body or a false status leaves the results empty. Any exception, whether
                // from the network or from parsing, is swallowed the same way, so a failure looks
                // like "no matches".
                if (found != null && found.status) {
                    results.values = found.data
                    results.count = found.data.size
                }
            } catch (e: Exception) {
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Missing values, or values that are not the expected list type, become an empty list
            // rather than null.
            places = (results?.values as? ArrayList<SearchLocationsList.DataEntity>) ?: ArrayList()
            notifyDataSetChanged()
        }
    }
}
