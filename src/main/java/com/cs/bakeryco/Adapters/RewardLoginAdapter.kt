/*
 * Shows a single sign-in prompt row whatever data exists: the item count is fixed at one, the
 * English or Arabic reward layout is chosen by language, and tapping the row starts
 * SignInActivity.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class RewardLoginAdapter(var context: Context, var activity: Activity) :
    RecyclerView.Adapter<RewardLoginAdapter.MyViewHolder>() {
    var pos = 0
    var inflater: LayoutInflater

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        /**
         * Only a case-insensitive "En" gets the English layout; any other value falls to
         * reward_list_adapter_ar.
         */
        view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.reward_list_adapter, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.reward_list_adapter_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The intent is built with activity as its context but started through context.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, SignInActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // Always one row, so there is exactly one position to bind.
        return 1
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
