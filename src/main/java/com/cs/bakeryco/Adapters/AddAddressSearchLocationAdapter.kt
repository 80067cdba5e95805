/*
 * Lists place search results, one row per entry with its name and address, and turns a tap into a
 * chosen location. Binding fills the two text views from the entry at that position. A tap writes
 * the entry's converted latitude and longitude, plus a manual-location flag, into shared Constants
 * fields. Then, if the adapter's context is a MapViewNewActivity, the tap asks that activity to
 * place a marker labelled with the entry's name.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.MapViewNewActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SearchLocationsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class AddAddressSearchLocationAdapter(context: Context, searchLocList: ArrayList<SearchLocationsList.DataEntity>, activity: Activity) :
    RecyclerView.Adapter<AddAddressSearchLocationAdapter.MyViewHolder>() {

    /**
     * Holds the caller's list by reference, so RecyclerView only reflects changes to it after the
     * adapter is notified.
     */
    var searchLocList: List<SearchLocationsList.DataEntity>
    var context: Context
    var inflater: LayoutInflater
    var pos = 0
    var add_pos = 0
    var activity: Activity

    //contructor
    init {
        this.searchLocList = searchLocList
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.activity = activity
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var address_title: TextView = convertView.findViewById(R.id.tv_address_title)
        var address_sub_title: TextView = convertView.findViewById(R.id.tv_address_sub_title)
        /**
         * This listener does nothing, and onBindViewHolder replaces it because it sets its own
         * listener on the same itemView.
         */
        init {
            convertView.setOnClickListener {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view: View? = null
        // Both language branches inflate places_row, so every language preference gets the same
        // row layout.
        view = if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.places_row, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.places_row, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Concatenating with a string literal turns the field into text, so a null value would
        // appear as the word null.
        holder.address_title.setText("" + searchLocList.get(position).searchName)
        holder.address_sub_title.setText("" + searchLocList.get(position).searchAddress)
        // The handler keeps the position passed to this bind call and reads the entry at that
        // index when tapped.
        holder.itemView.setOnClickListener(View.OnClickListener {

            // Each coordinate is converted to Double and passed through convertGPSCoodinates
            // before it is stored in Constants.
            Constants.addAddressManualLat = Constants.convertGPSCoodinates(searchLocList.get(position).Latitude.toDouble())
            Constants.addAddressManualLong = Constants.convertGPSCoodinates(searchLocList.get(position).Longitude.toDouble())
            Constants.addAddressManualLoc = true

            // The shared fields are written before this callback, so the activity can read the new
            // coordinates. A context of any other type gets no callback, and only the stored
            // values change.
            if (context is MapViewNewActivity) {
                ((context) as MapViewNewActivity).placesMapMarker(true, searchLocList.get(position).searchName)
            }
        })
    }

    override fun getItemCount(): Int {
        return searchLocList.size
    }
}
