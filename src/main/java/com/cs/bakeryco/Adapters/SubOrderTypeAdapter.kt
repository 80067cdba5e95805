/*
 * Shows the sub order types in a RecyclerView, each with a label in the chosen language and an
 * image loaded through Glide, and highlights the selected row. Selection is held in pos and
 * sub_order_type_id. While sub_order_type_id is not -1 it preselects the matching row on each
 * bind, and the first click sets it to -1 so that pos alone decides the highlight. A click reports
 * the type id through InsertCarDetailsListener.SubOrderType. For id 15 it then resolves a car, and
 * for id 17 it opens TableNoPopup. The car and table choices live in ConfirmationActivity's shared
 * carId, carJson and table_no fields, which this adapter reads and resets.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.CarDetailsPopup
import com.cs.bakeryco.Activities.CarInformationActivity
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Activities.TableNoPopup
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.InsertCarDetailsListener

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class SubOrderTypeAdapter(
    var context: Context,
    var sub_order_type: ArrayList<SubOrderTypeList.SubOrderTypesEntity>?,
    var data: SubOrderTypeList.DataEntity?, var listener_insertCarDetails: InsertCarDetailsListener,
    var store_id : Int, var sub_order_type_id : Int, var activity : Activity
) : RecyclerView.Adapter<SubOrderTypeAdapter.MyViewHolder>() {

    /**
     * Index of the highlighted row, or -1 for none; it is set during binding from
     * sub_order_type_id or by a click.
     */
    var pos = -1
    var inflater: LayoutInflater

    init {
        inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The value "En", in any letter case, picks sub_order_type; any other value picks the
        // Arabic layout sub_order_type_ar.
        val convertView = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
            LayoutInflater.from(parent.context).inflate(R.layout.sub_order_type, parent, false)
        else LayoutInflater.from(parent.context).inflate(R.layout.sub_order_type_ar, parent, false)
        return MyViewHolder(convertView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This test matches "En" exactly, and every other value shows the Arabic label.
        if(LanguagePreferences(activity).Language().equals("En"))
        {
            holder.txt_sub_order_type.text = "" + sub_order_type!![position].subTypeEn
        }
        else{
            holder.txt_sub_order_type.text = "" + sub_order_type!![position].subTypeAr
        }
        Glide.with(activity)
            .load(Constants.PROFILE_IMAGE_URL + sub_order_type!![position].image)
            .into(holder.img_sub_order_type)

        // Preselection: if sub_order_type_id is 17 and the row at position 1 has id 17, binding
        // that row sets pos to 1.
        if(sub_order_type_id != -1)
        {
            if(sub_order_type_id == sub_order_type!![position].id)
            {
                pos = position
            }
        }

        // The table-number strip shows only when the preselected type is 17, a non-zero table
        // number is stored and this row's id is 17. Every other case sets GONE, so a recycled
        // holder never keeps an old number.
        if (sub_order_type_id == 17) {
            if (ConfirmationActivity.table_no != 0) {
                if (sub_order_type!![position].id == sub_order_type_id) {
                    holder.table_no_layout.visibility = View.VISIBLE
                    holder.table_no.text = "" + ConfirmationActivity.table_no
                } else {
                    holder.table_no_layout.visibility = View.GONE
                }
            }
            else {
                holder.table_no_layout.visibility = View.GONE
            }
        }
        else {
            holder.table_no_layout.visibility = View.GONE
        }


        // The background is set in both branches because holders are reused and would otherwise
        // keep the previous row's colour.
        if (pos == position) {
            holder.sub_order_type_layout.setBackgroundColor(context.resources.getColor(R.color.sub_order_selected_bg))
        } else {
            holder.sub_order_type_layout.setBackgroundColor(context.resources.getColor(R.color.sub_order_bg))
        }

        holder.sub_order_type_layout.setOnClickListener {
            // Clearing the preselected id stops later binds from moving pos back, and it hides the
            // table strip from then on.
            sub_order_type_id = -1
            pos = position
            // Any type other than 15 discards a car stored by an earlier type 15 choice.
            if(sub_order_type!![position].id != 15)
            {
                ConfirmationActivity.carId = -1
                ConfirmationActivity.carJson = ""
            }
            listener_insertCarDetails.SubOrderType(sub_order_type!![position].id)
            // Sub order type 15 needs car details: add a car, use the default one or pick one
            if (sub_order_type!![position].id == 15) {
                // If several cars are flagged isDefault, the last one wins; the index stays -1
                // when none is flagged.
                var car_default_index = -1
                for (i in data!!.cars!!.indices) {
                    if (data!!.cars!!.get(i).isDefault)
                        car_default_index = i
                }

                // With no saved cars, this opens CarInformationActivity with the colour and brand
                // lists and id "0".
                if (data!!.cars!!.size == 0) {
                    val i = Intent(activity, CarInformationActivity::class.java)
                    i.putExtra("car_color", data!!.carColors as Serializable?)
                    i.putExtra("car_brand", data!!.carBrands as Serializable?)
                    i.putExtra("id", "0")
                    context.startActivity(i)
                } else if (car_default_index != -1 && ConfirmationActivity.carId == -1) {

                    // This branch runs only when a default car exists and no car is chosen yet.
                    // The default car is stored as carId and as a JSON string in carJson, then
                    // passed to the listener.
                    ConfirmationActivity.carId = data!!.cars!!.get(car_default_index).id
                    val carDetails = JSONObject()
                    carDetails.put("CarId", data!!.cars!!.get(car_default_index).id)
                    carDetails.put("CarColorEn", data!!.cars!!.get(car_default_index).colorEn)
                    carDetails.put("CarColorAr", data!!.cars!!.get(car_default_index).colorAr)
                    carDetails.put("CarBrandEn", data!!.cars!!.get(car_default_index).brandEn)
                    carDetails.put("CarBrandAr", data!!.cars!!.get(car_default_index).brandAr)
                    carDetails.put("CarVehicleNo", data!!.cars!!.get(car_default_index).vehicleNumber)
                    carDetails.toString()
                    ConfirmationActivity.carJson = carDetails.toString()

                    listener_insertCarDetails.CarDetails(
                        data!!.cars!!.get(car_default_index).id.toString(),
                        data!!.cars!!.get(car_default_index).colorEn,
                        data!!.cars!!.get(car_default_index).brandEn,
                        data!!.cars!!.get(car_default_index).vehicleNumber
                    )

                    // carDetails() is called only when the adapter's context is itself a
                    // ConfirmationActivity.
                    if (context is ConfirmationActivity) {
                        (context as ConfirmationActivity).carDetails()
                    }
                } else {
                    // This runs when cars exist but none is default or a car is already chosen;
                    // the popup receives the whole data object and the store id.
                    val i = Intent(activity, CarDetailsPopup::class.java)
                    i.putExtra("carDetails", data as Serializable?)
                    i.putExtra("store_id", store_id)
                    context.startActivity(i)
                }
            }
            // Sub order type 17 asks for a table number
            else if(sub_order_type!![position].id == 17)
            {
                val i = Intent(activity, TableNoPopup::class.java)
                context.startActivity(i)
            }
            // A full refresh repaints the previously highlighted row with the normal background.
            notifyDataSetChanged()
        }

        // The row at position 2 hides its divider view; every other position shows it.
        if (position == 2) {
            holder.view_sub_order_type.visibility = View.GONE
        } else {
            holder.view_sub_order_type.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        // sub_order_type must be non-null by the time the list is laid out.
        return sub_order_type!!.size
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var sub_order_type_layout : LinearLayout = convertView.findViewById(R.id.sub_order_type_layout)
        var table_no_layout : LinearLayout = convertView.findViewById(R.id.table_no_layout)
        var img_sub_order_type : ImageView = convertView.findViewById(R.id.img_sub_order_type)
        var txt_sub_order_type : TextView = convertView.findViewById(R.id.txt_sub_order_type)
        var table_no : TextView = convertView.findViewById(R.id.table_no)
        var view_sub_order_type  : View = convertView.findViewById(R.id.view_sub_order_type)

        init {
            convertView.setOnClickListener {
            }
        }
    }

}
