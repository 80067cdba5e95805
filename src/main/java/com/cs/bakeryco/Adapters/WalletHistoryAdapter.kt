/*
 * Shows wallet history entries as rows, choosing an English or a non-English row layout when each
 * view is created. At bind time each row gets a background that alternates by position and an icon
 * chosen by isCashback. It also gets a signed amount whose sign and colour depend on whether
 * operation is "Debit", plus the invoice number and createdOn rewritten as dd-MM-yyyy. An expiry
 * line appears only for cashback entries that are not debits and have a non-empty expiryDate.
 * Every date is parsed first with a milliseconds pattern and then, if that fails, without one. The
 * list is nullable, but binding and counting dereference it with !!, so it must be set.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Models.WalletHistorySearchList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * context supplies the language preference, the drawables and strings, and the layout inflater
 * service.
 */
class WalletHistoryAdapter(
    var context: Context,
    var walletHistorySearchList: ArrayList<WalletHistorySearchList>?,
) :
    RecyclerView.Adapter<WalletHistoryAdapter.MyViewHolder>() {

    var pos = 0
    var inflater: LayoutInflater

    init {
        ArrayList<Int>()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // This comparison ignores case, so "En" or "en" selects wallet_history_list and any other
        // value selects wallet_history_list_ar.
        val v: View = if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = true)
        ) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wallet_history_list, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wallet_history_list_ar, parent, false)
        }

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // Odd positions get one background and even positions the other, set on every bind so that
        // recycled rows always show the colour for their current position.
        if (position % 2 == 1) {
            holder.loyality_history_layout.setBackgroundColor(Color.parseColor("#F4F4F4"))
        } else {
            holder.loyality_history_layout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // DecimalFormat groups by the last interval in the pattern, which is three digits here,
        // and the US locale fixes "," and "."; for example 1234567.5 formats as "1,234,567.50".
        val nf = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        nf.applyPattern("##,##,##0.00")

        if (walletHistorySearchList!!.get(position).isCashback) {
            holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.img_cashback))
        } else {
            holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.wallet_img))
        }


        // Input with fractional seconds matches dateFormat; input without them fails that pattern
        // and is then parsed by dateFormat2; desiredFormat produces the text shown.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val dateFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val desiredFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        var date: Date? = null
        var dateString: String

        // An empty expiryDate hides the expiry line for every kind of entry.
        if (walletHistorySearchList!!.get(position).expiryDate.equals("")) {
            holder.expire_date.visibility = View.GONE
        }
        else {
            if (walletHistorySearchList!!.get(position).isCashback) {

                // For a cashback debit the line is hidden, but the date below is still parsed and
                // its text still set.
                if (walletHistorySearchList!!.get(position).operation.equals("Debit")) {
                    holder.expire_date.visibility = View.GONE
                } else {
                    holder.expire_date.visibility = View.VISIBLE
                }

                dateString = walletHistorySearchList!!.get(position).expiryDate

                // The first failed parse falls back to the pattern without milliseconds, and the
                // stack trace of each failed attempt is printed.
                var expiryDate: Date?
                try {
                    expiryDate = dateFormat.parse(dateString)
                } catch (e: Exception) {
                    try {
                        expiryDate = dateFormat2.parse(dateString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        expiryDate = null
                    }
                    e.printStackTrace()
                }

                dateString = desiredFormat.format(expiryDate)

                // This check is case-sensitive, unlike the layout choice: only "En" picks the
                // English expiry label, and anything else picks the Arabic one.
                if (LanguagePreferences(context).Language().equals("En")) {
                    holder.expire_date.setText(
                        context.resources.getString(R.string.cashback_expire) + " " + dateString
                    )
                } else {
                    holder.expire_date.setText(
                        context.resources.getString(R.string.cashback_expire_ar) + " " + dateString
                    )
                }
            }
            else {
                holder.expire_date.visibility = View.GONE
            }
        }

        // A debit of 1500 shows as "- 1,500.00" in the debit colour, and any other operation shows
        // as "+ 1,500.00"; the invoice number gets a "#" prefix in both cases.
        if (walletHistorySearchList!!.get(position).operation.equals("Debit")) {
            holder.txt_loyality_points.setTextColor(Color.parseColor("#A6FF0000"))

            holder.txt_loyality_points.text =
                "- " + nf.format(walletHistorySearchList!!.get(position).amount)

            holder.txt_invoice_no.text =
                "#" + walletHistorySearchList!!.get(position).invoiceNo

        } else {
            holder.txt_loyality_points.setTextColor(Color.parseColor("#3C859D"))

            holder.txt_loyality_points.text =
                "+ " + nf.format(walletHistorySearchList!!.get(position).amount)

            holder.txt_invoice_no.text =
                "#" + walletHistorySearchList!!.get(position).invoiceNo

        }

        // totalAmount is only logged and is never shown in the row.
        Log.i("TAG", "TotalAmount: " + walletHistorySearchList!!.get(position).totalAmount)


        // A non-empty createdOn is rewritten as dd-MM-yyyy; an empty one is left as it is.
        dateString = walletHistorySearchList!!.get(position).createdOn
        if (!dateString.equals("")) {

            try {
                date = dateFormat.parse(dateString)
            } catch (e: Exception) {
                try {
                    date = dateFormat2.parse(dateString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }

            dateString = desiredFormat.format(date)

        }


        // The row shows either the reformatted creation date or the unchanged empty createdOn.
        holder.redmeed_date.text = dateString + ""




    }


    /**
     * The count is the list's current size and needs the list to be non-null.
     */
    override fun getItemCount(): Int {
        return walletHistorySearchList!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var img: ImageView
        var txt_loyality_points: TextView
        var txt_invoice_no: TextView
        var redmeed_date: TextView
        var loyality_history_layout: LinearLayout
        var expire_date: TextView

        init {
            img = itemView.findViewById(R.id.img)
            expire_date = itemView.findViewById(R.id.expire_date)
            loyality_history_layout = itemView.findViewById(R.id.loyality_history_layout)
            txt_invoice_no = itemView.findViewById(R.id.txt_invoice_no)
            redmeed_date = itemView.findViewById(R.id.redmeed_date)
            txt_loyality_points = itemView.findViewById(R.id.txt_loyality_points)

            itemView.setOnClickListener(View.OnClickListener {

            })
        }
    }
}
