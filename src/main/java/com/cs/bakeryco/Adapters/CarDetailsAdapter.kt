/*
 * Shows a user's saved cars as RecyclerView rows and routes taps back to the hosting screen. Each
 * row is inflated in an English or Arabic layout and filled from car_details: vehicle number,
 * localized color and brand, a tinted color swatch and a default marker. The edit icon opens
 * CarInformationActivity with the full lists and the row position. The delete icon passes the car
 * id to the host activity's DeleteCar. In picker mode (onClickCar), tapping a row hands the car to
 * InsertCarDetailsListener and finishes the activity.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.CarDetailsActivity
import com.cs.bakeryco.Activities.CarDetailsPopup
import com.cs.bakeryco.Activities.CarInformationActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.InsertCarDetailsListener

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

/**
 * car_details drives the row count and every bound value, while car_brand and car_color are only
 * forwarded to the edit screen. onClickCar selects picker mode, which enables row selection and
 * sends deletes to CarDetailsPopup instead of CarDetailsActivity.
 */
class CarDetailsAdapter(var context: Context, var car_details: ArrayList<SubOrderTypeList.CarsEntity>?, var car_brand: ArrayList<SubOrderTypeList.CarBrandsEntity>?, var car_color: ArrayList<SubOrderTypeList.CarColorsEntity>?, var onClickCar: Boolean, var insertCarDetailsListener: InsertCarDetailsListener, var activity: Activity) : RecyclerView.Adapter<CarDetailsAdapter.MyViewHolder>() {
    var inflater: LayoutInflater

    /**
     * Declared inner so the row click handler can read onClickCar, car_details and the listener of
     * the enclosing adapter.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var car_no: TextView
        var car_color: TextView
        var car_brand: TextView
        var txt_default: TextView
        var img_car_color: ImageView
        var default_img: ImageView
        var car_edit: ImageView
        var car_delete: ImageView

        init {
            car_no = convertView.findViewById(R.id.car_no)
            car_color = convertView.findViewById(R.id.car_color)
            car_brand = convertView.findViewById(R.id.car_brand)
            txt_default = convertView.findViewById(R.id.txt_default)
            img_car_color = convertView.findViewById(R.id.img_car_color)
            default_img = convertView.findViewById(R.id.default_img)
            car_edit = convertView.findViewById(R.id.car_edit)
            car_delete = convertView.findViewById(R.id.car_delete)
            // When picking a car, hand the selection back to the listener and close the screen
            convertView.setOnClickListener {
                // Outside picker mode a row tap does nothing.
                if (onClickCar) {
                    val jsonObject = JSONObject()
                    jsonObject.put("CarId", car_details!![adapterPosition].id)
                    jsonObject.put("CarColorEn", car_details!![adapterPosition].colorEn)
                    jsonObject.put("CarColorAr", car_details!![adapterPosition].colorAr)
                    jsonObject.put("CarBrandEn", car_details!![adapterPosition].brandEn)
                    jsonObject.put("CarBrandAr", car_details!![adapterPosition].brandAr)
                    jsonObject.put("CarVehicleNo", car_details!![adapterPosition].vehicleNumber)
                    jsonObject.toString()
                    // adapterPosition is read at click time, so the reported car is the one
                    // currently at this row. The id goes out as a string, and the English color
                    // and brand names are passed whatever the display language.
                    insertCarDetailsListener.CarDetails(car_details!![adapterPosition].id.toString(), car_details!![adapterPosition].colorEn, car_details!![adapterPosition].brandEn, car_details!![adapterPosition].vehicleNumber)
                    activity.finish()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View
        // The English layout is used when the stored language equals "En" ignoring case; any other
        // value inflates the Arabic layout.
        itemView = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.car_details, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.car_details_ar, parent, false)
        }
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.car_no.text = "" + car_details!![position].vehicleNumber
        // Here any value other than exactly "En" shows the Arabic color and brand names.
        if (LanguagePreferences(context).Language().equals("En")) holder.car_color.text = "" + car_details!![position].colorEn else holder.car_color.text = "" + car_details!![position].colorAr
        if (LanguagePreferences(context).Language().equals("En")) holder.car_brand.text = "" + car_details!![position].brandEn else holder.car_brand.text = "" + car_details!![position].brandAr
        // A non-empty colorCode such as "#FF0000" is parsed by Color.parseColor to tint the
        // change_color drawable, and a code it cannot read throws. Otherwise the drawable is shown
        // untinted.
        if (car_details!![position]!!.colorCode != "") {
            holder.img_car_color.setImageDrawable(Constants.changeDrawableColor(activity, R.drawable.change_color, Color.parseColor(car_details!![position].colorCode)))
        } else holder.img_car_color.setImageDrawable(context.resources.getDrawable(R.drawable.change_color))


        // The default car gets the green checked box and the default label, and every other car
        // gets the unselected box and a set-as-default prompt, each in the current language.
        if (car_details!![position].isDefault) {
            holder.default_img.setImageDrawable(activity.resources.getDrawable(R.drawable.car_check_box_green))
            if (LanguagePreferences(context).Language().equals("En")) holder.txt_default.text = "" + context.resources.getString(R.string.defaults) else holder.txt_default.text = "" + context.resources.getString(R.string.default_ar)
        } else {
            holder.default_img.setImageDrawable(activity.resources.getDrawable(R.drawable.car_check_box_unselected))
            if (LanguagePreferences(context).Language().equals("En")) holder.txt_default.text = "" + context.resources.getString(R.string.car_set_as_default) else holder.txt_default.text = "" + context.resources.getString(R.string.car_set_as_default_ar)
        }

        // position is captured when the row is bound, not when the icon is tapped. The whole car
        // list is sent with pos and the car id, plus the brand and color lists. Each ArrayList is
        // cast to Serializable to fit putExtra.
        holder.car_edit.setOnClickListener {
            val intent = Intent(context, CarInformationActivity::class.java)
            intent.putExtra("car_color", car_color as Serializable?)
            intent.putExtra("car_brand", car_brand as Serializable?)
            intent.putExtra("id", car_details!![position].id.toString())
            intent.putExtra("car_details", car_details as Serializable?)
            intent.putExtra("pos", position)
            intent.putExtra("settings", true)
            context.startActivity(intent)
        }
        // Deletion is delegated to the host by car id. In picker mode only a CarDetailsPopup
        // context handles it, otherwise only a CarDetailsActivity does. Any other context makes
        // the tap do nothing.
        holder.car_delete.setOnClickListener {
            if (onClickCar) {

                if (context is CarDetailsPopup)
                    (context as CarDetailsPopup).DeleteCar(car_details!![position].id)

            } else {
                if (context is CarDetailsActivity)
                    (context as CarDetailsActivity).DeleteCar(car_details!![position].id)

            }
        }
    }

    /**
     * car_details must be non-null whenever RecyclerView asks for the count; a null list throws
     * here.
     */
    override fun getItemCount(): Int {
        return car_details!!.size
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
