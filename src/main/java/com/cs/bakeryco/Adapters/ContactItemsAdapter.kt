/*
 * Shows a list of contact entries and dials an entry's number when its row is tapped. Each row has
 * a localized name, a phone number and an image that Glide loads from Constants.IMAGE_URL plus the
 * entry's image path. onCreateViewHolder picks a row layout by language, and onBindViewHolder
 * fills the row and sets up the tap. A tap goes through the permission helpers before starting a
 * call. The list and the activity passed in are kept for the adapter's lifetime, and the activity
 * is used for Glide, permission requests and starting the call.
 */
package com.cs.bakeryco.Adapters

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ContactUsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

/**
 * contact_us must not be null when the list is counted or bound, because every access uses !!.
 * Each element read must also be non-null, and so must its contactNo when a row is tapped.
 */
class ContactItemsAdapter(var context: Context, var contact_us: ArrayList<ContactUsList.DataEntity>? = ArrayList(), activity: Activity) :
    RecyclerView.Adapter<ContactItemsAdapter.MyViewHolder>() {
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_contact_us: TextView
        var txt_contact_no: TextView
        var img_contact: ImageView
        var contact_us_layout: RelativeLayout

        init {
            txt_contact_us = convertView.findViewById(R.id.txt_contact_us)
            txt_contact_no = convertView.findViewById(R.id.txt_contact_no)
            img_contact = convertView.findViewById(R.id.store_img)
            contact_us_layout = convertView.findViewById(R.id.contact_us_layout)
        }
    }

    /**
     * Holds the number of the row tapped most recently. It is one shared field, overwritten on
     * every tap, not a value kept per holder.
     */
    var call_no = ""
    private val PHONE_PERMS = arrayOf(Manifest.permission.CALL_PHONE)
    private val PHONE_REQUEST = 3

    lateinit var activity: Activity
    /**
     * A language of "En" in any letter case inflates contact_list. Any other value inflates
     * contact_list_ar.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        lateinit var view: View
        val languagePreferences = LanguagePreferences(context)
        if (languagePreferences.Language().equals("En", ignoreCase = true)) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.contact_list, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.contact_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val languagePreferences = LanguagePreferences(activity)
        // This match is case-sensitive, so only exactly "En" shows nameEn. The "" + prefix turns a
        // null name into the text "null".
        if (languagePreferences.Language().equals("En", ignoreCase = false)) {
            holder.txt_contact_us.setText("" + contact_us!!.get(position)!!.nameEn)
        } else {
            holder.txt_contact_us.setText("" + contact_us!!.get(position)!!.nameAr)
        }
        holder.txt_contact_no.setText("" + contact_us!!.get(position)!!.contactNo)
        Glide.with(activity)
            .load(Constants.IMAGE_URL + contact_us!!.get(position)!!.image)
            .into(holder.img_contact)
        // position is captured when the row is bound, so the listener reads whatever entry sits at
        // that index in contact_us at the time of the tap.
        holder.contact_us_layout.setOnClickListener {
            call_no = contact_us!!.get(position)!!.contactNo!!
            if (!call_no.equals("")) {
                // If CALL_PHONE is not granted, the tap only asks the activity for it with request
                // code 3 and places no call.
                if (!canAccessPhonecalls()) {
                    activity.requestPermissions(PHONE_PERMS, PHONE_REQUEST)
                } else {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel: " + call_no))
                    // The permission is checked again just before ACTION_CALL is started. If it is
                    // not granted, the tap ends without any message.
                    if (ActivityCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@setOnClickListener
                    }
                    activity.startActivity(intent)
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return contact_us!!.size
    }

    /**
     * Both permission helpers check against context, not against activity.
     */
    private fun canAccessPhonecalls(): Boolean {
        return hasPermission(Manifest.permission.CALL_PHONE)
    }

    private fun hasPermission(perm: String): Boolean {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context!!, perm))
    }

    var inflater: LayoutInflater

    init {
        this.contact_us = contact_us
        this.activity = activity
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
