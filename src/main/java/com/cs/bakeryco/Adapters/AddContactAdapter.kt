/*
 * Shows contacts as rows with a name, number and picture, and closes the picking activity when a
 * row is tapped. Binding reads the LocalContacts entry at the row's position and decodes its
 * picture from the stored image URI through the content resolver. A tap copies that contact's name
 * and number into shared Constants fields and then finishes the activity passed to the
 * constructor, so the choice is handed on through those fields rather than through an activity
 * result.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LocalContacts
import com.cs.bakeryco.R

class AddContactAdapter (
    context: Context,
    storeArrayList: ArrayList<LocalContacts>,
    var activity: Activity
) :
    RecyclerView.Adapter<AddContactAdapter.MyViewHolder>() {

    companion object {
        const val TAG = "TAG"
    }

    private val context: Context
    private var templates = ArrayList<LocalContacts>()
    var inputStr: String? = null


    init {
        this.context = context
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here
        // once the adapter is notified.
        this.templates = storeArrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View =
            inflater.inflate(R.layout.item_contacts_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.name.text = templates[position].name
        holder.mobileNumber.text = templates[position].phoneNumber
        // A missing or unreadable image URI is caught and logged, and the view's current
        // picture, which may belong to a recycled row, goes back to the layout's phone book icon.
        try {
            // The bitmap is decoded synchronously during binding, from the URI string held on the
            // contact.
            val bitmap = MediaStore.Images.Media.getBitmap(
                context.contentResolver,
                Uri.parse(templates[position].image)
            )
            holder.profilePic.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            holder.profilePic.setImageResource(R.drawable.phone_book)
        }

        holder.itemView.setOnClickListener {
            // The !! makes a null name or phone number throw NullPointerException here, before the
            // shared fields are both set and before finish runs. The name is always stored before
            // the number.
            templates[position].name!!.let { it1 -> Constants.contact_person = it1 }
            templates[position].phoneNumber!!.let { it1 -> Constants.contact_no = it1 }
            // The activity is finished only after both shared fields have been written.
            activity.finish()
        }


    }

    override fun getItemCount(): Int {
        return templates.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var mobileNumber: TextView = itemView.findViewById(R.id.mobile_number)
        var invite: TextView = itemView.findViewById(R.id.btn_invite)
        var profilePic: ImageView = itemView.findViewById(R.id.profile_pic)


    }
}
