/*
 * Shows a customer's loyalty history in a RecyclerView, one row per entry. The row layout is
 * English or Arabic, chosen from the saved language setting. Binding stripes the rows by position
 * and signs and colours the points by whether the entry's operation is "Debit". It puts "#" before
 * the invoice number and turns the creation timestamp into day-month-year. The list is held by
 * reference and read with !!, so it must be non-null before RecyclerView asks for the count or
 * binds a row.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Models.LoyalityHistorySearchList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class LoyalityHistoryAdapter(
    context: Context,
    loyality_history_list: ArrayList<LoyalityHistorySearchList>?
) :
    RecyclerView.Adapter<LoyalityHistoryAdapter.MyViewHolder>() {

    var context: Context
    var loyality_history_list : ArrayList<LoyalityHistorySearchList>? = ArrayList()
    var pos: Int = 0
    var inflater: LayoutInflater

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_loyality_points: TextView
        var txt_invoice_no: TextView
        var redmeed_date: TextView
        var loyality_history_layout: RelativeLayout

        init {

            loyality_history_layout = convertView.findViewById(R.id.loyality_history_layout)
            txt_invoice_no = convertView.findViewById(R.id.txt_invoice_no)
            redmeed_date = convertView.findViewById(R.id.redmeed_date)
            txt_loyality_points = convertView.findViewById(R.id.txt_loyality_points)
            convertView.setOnClickListener {

            }

        }
    }

    init {

        this.context = context
        this.loyality_history_list = loyality_history_list
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // The match against "En" ignores case, so "en" also picks the English layout; any other
        // value inflates the Arabic layout.
        val itemView: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.loyality_history_list, parent, false)
        } else {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.loyality_history_list_ar, parent, false)
            }

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The formatter is fixed to en-US so digits and separators do not follow the device
        // locale. With several grouping separators, DecimalFormat uses the last interval, which is
        // three, so 1234567.5 prints as "1,234,567.50".
        val df = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        df.applyPattern("##,##,##0.00")

        // Both branches set a colour because holders are recycled; setting only one would leave a
        // stale stripe on reused rows.
        if (position % 2 == 1)
        {
            holder.loyality_history_layout.setBackgroundColor(Color.parseColor("#F4F4F4"))
        }
        else
        {
            holder.loyality_history_layout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // This is an exact, case-sensitive match, so any other operation value, including "debit",
        // is shown as a green "+" credit.
        if(loyality_history_list!![position].operation.equals("Debit"))
        {
            holder.txt_loyality_points.setTextColor(Color.parseColor("#A6FF0000"))

            holder.txt_loyality_points.text = "- " + df.format(loyality_history_list!![position].loyality_points)
            holder.txt_invoice_no.text = "#" + loyality_history_list!![position].invoice_no
        }
        else
        {
            holder.txt_loyality_points.setTextColor(Color.parseColor("#6B796C"))
            holder.txt_loyality_points.text = "+ " + df.format(loyality_history_list!![position].loyality_points)
            holder.txt_invoice_no.text = "#" + loyality_history_list!![position].invoice_no
        }

        // Parsing tries the pattern with milliseconds first. A timestamp without a fractional part
        // makes that parse throw, and then the pattern without milliseconds is tried.
        val fromServer = loyality_history_list!![position].created_on
        val fromUser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val fromUser1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val myFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        var orderDate: Date? = null
        // Try the format with milliseconds first, then the one without
        try {
            orderDate = fromUser.parse(fromServer)
        } catch (e: Exception) {
            try {
                orderDate = fromUser1.parse(fromServer)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            e.printStackTrace()
        }
        // If both parses fail, orderDate stays null and the row shows empty text, which overwrites
        // any date left from a recycled holder.
        val formatted_date = if (orderDate != null) myFormat.format(orderDate) else ""
        holder.redmeed_date.text = "" + formatted_date


    }

    override fun getItemCount(): Int {
        // This throws if the list was set to null, so callers must pass a list, which may be
        // empty.
        return loyality_history_list!!.size
    }
}
