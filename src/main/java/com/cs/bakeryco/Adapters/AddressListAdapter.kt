/*
 * Rows are bound from addressList by position, and the list is never changed here. Each tap is
 * routed by setting_fragment at tap time. The edit path hands MapViewNewActivity the whole list
 * plus the row position. The select path writes LanguagePreferences first and then takes one of
 * three exits in order: the AddressActivity.bannerboolean path, a plain back when orderid is 0, or
 * a getAddressId request whose reply decides between going back and a toast.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.Activities.MapViewNewActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Saved addresses, one per row. From the settings screen a row opens it for editing; otherwise a
 * row picks the address: it is stored as the chosen one, given to the open order (getAddressId),
 * and the screen goes back the way AddressActivity's back button does.
 */
class AddressListAdapter(
    var context: Context,
    var addressList: ArrayList<AddressList.dateEntry>,
    var store_id: Int,
    var store_lat: String,
    var store_long: String,
    var activity: Activity,
    var confirm: Boolean,
    var confirm1: Boolean,
    var setting_fragment: Boolean,
    var orderid: Int,
    var isfragment: Boolean
) : RecyclerView.Adapter<AddressListAdapter.MyViewHolder>() {

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var address_type: TextView = convertView.findViewById(R.id.address_type)
        var address: TextView = convertView.findViewById(R.id.address)
        var default_img: ImageView = convertView.findViewById(R.id.default_img)
        var img_edit: ImageView = convertView.findViewById(R.id.img_edit)

        init {
            // Listeners are set once per holder and read adapterPosition at tap time, so a
            // recycled holder acts on the row it currently shows.
            img_edit.setOnClickListener { edit(adapterPosition) }
            convertView.setOnClickListener {
                if (setting_fragment) edit(adapterPosition) else select(addressList[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.address_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val entry = addressList[position]
        holder.address_type.text = entry.AddressType
        // Blank parts are skipped before joining: house number "12", no house name and address
        // "King Rd" give "12, King Rd".
        holder.address.text = listOf(entry.HouseNo, entry.HouseName, entry.Address).filter { !it.isNullOrEmpty() }.joinToString(", ")
        // Only Default == 1 shows the marker; INVISIBLE keeps the marker's space in the row.
        holder.default_img.visibility = if (entry.Default == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int = addressList.size

    private fun edit(position: Int) {
        val intent = Intent(context, MapViewNewActivity::class.java)
        intent.putExtra("store_lat", store_lat)
        intent.putExtra("store_long", store_long)
        // The full list travels with the position and edit set to true, so the map screen receives
        // every address, not just the tapped one.
        intent.putExtra("addresslist", addressList)
        intent.putExtra("pos", position)
        intent.putExtra("edit", true)
        activity.startActivity(intent)
    }

    private fun select(entry: AddressList.dateEntry) {
        // Both preferences are written first, on every select path, and they stay written even
        // when the server later refuses the change.
        LanguagePreferences(context).addressId(entry.Id.toString())
        LanguagePreferences(context).addressType(entry.AddressType)
        if (AddressActivity.bannerboolean) {
            // Opened from a home banner: the menu opens for the delivery address just picked.
            LanguagePreferences(context).OrderTypeData(4, entry.Id)
            val intent = Intent(context, MenuActivity::class.java)
            intent.putExtra("address", entry.Address)
            intent.putExtra("store_name", AddressActivity.str_menu_name)
            intent.putExtra("store_id", store_id)
            intent.putExtra("SectionType", AddressActivity.sectionType)
            intent.putExtra("lat", entry.Latitude)
            intent.putExtra("long", entry.Longitude)
            activity.startActivity(intent)
            // finish() removes this screen, so going back from the menu does not return to the
            // address list.
            activity.finish()
            return
        }
        // An orderid of 0 skips the server call, so the stored preferences are the whole effect.
        if (orderid == 0) {
            activity.onBackPressed()
            return
        }
        // For address 15 and order 230, the body is {"AddressId":15,"OrderId":230,"RequestBy":2},
        // sent as application/json.
        val body = JSONObject().put("AddressId", entry.Id).put("OrderId", orderid).put("RequestBy", 2).toString()
        ApiClient.client!!.create(APIInterface::class.java)
            .getAddressId(RequestBody.create("application/json".toMediaTypeOrNull(), body))
            .enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    val result = response.body()
                    if (result != null && result.status) {
                        activity.onBackPressed()
                    } else {
                        val en = LanguagePreferences(context).Language().equals("En", ignoreCase = true)
                        // A non-2xx reply has no parsed body, so result is null and the fallback
                        // string is shown. A reply with status false shows the server message in
                        // the user's language, and a null message also falls back.
                        val message = if (result == null) null else if (en) result.messageEn else result.messageAr
                        Toast.makeText(context, message ?: context.getString(if (en) R.string.cannot_reach_server else R.string.cannot_reach_server_ar), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    val en = LanguagePreferences(context).Language().equals("En", ignoreCase = true)
                    Toast.makeText(context, if (en) R.string.cannot_reach_server else R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
