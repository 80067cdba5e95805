/*
 * Lists countries as "name(+code)" rows and reports the chosen country's dialing code and digit
 * limits. Tapping a row's text first writes the code, maximum length and minimum length into
 * Constants.country_Code, num_of_digit and min_no_of_digit. It then passes the same three values
 * to the CountryCodeListener, so code elsewhere can read them from either place. The name shown
 * depends on the saved language, and the last row hides its divider.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.CountryCodeListener

import java.util.ArrayList

/**
 * countryList must not be null once the list is shown, because getItemCount and binding both use
 * !!.
 */
class CountryCodeAdapter(var context: Context,countryList: ArrayList<CountryList.DataEntity>? = ArrayList(), var country_code_listener: CountryCodeListener) :
    RecyclerView.Adapter<CountryCodeAdapter.MyViewHolder>() {
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_country_code: TextView
        var view: View
        init {
            txt_country_code = convertView.findViewById(R.id.txt_country_code)
            view = convertView.findViewById(R.id.view)
            // Row clicks are consumed here; selection is handled on the text view
            convertView.setOnClickListener {  }
        }
    }

    /**
     * init replaces this with the constructor argument, which may be null.
     */
    var countryList: ArrayList<CountryList.DataEntity>? = ArrayList()
    var inflater: LayoutInflater
    init {
        this.countryList = countryList
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view = LayoutInflater.from(parent.context).inflate(R.layout.country_code_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val languagePreferences = LanguagePreferences(context)
        if (languagePreferences.Language().equals("En", ignoreCase = false)) {
            // Only an exact "En" selects countryNameEn. For example, a country whose mobileCode is
            // 44 is shown as its name followed by "(+44)".
            holder.txt_country_code.setText(countryList!!.get(position)!!.countryNameEn + "(+" + countryList!!.get(position)!!.mobileCode + ")")
        } else
            holder.txt_country_code.setText(countryList!!.get(position)!!.countryNameAr + "(+" + countryList!!.get(position)!!.mobileCode + ")")
        holder.txt_country_code?.setTextColor(Color.parseColor("#000000"))
        holder.txt_country_code?.setTypeface(Typeface.DEFAULT_BOLD);
        holder.txt_country_code.setOnClickListener {
            // The code is stored with a leading "+", so mobileCode 44 becomes "+44". This is the
            // same string passed to the listener.
            Constants.country_Code = ("+" +countryList!!.get(position)!!.mobileCode)
            Constants.num_of_digit= countryList!!.get(position)!!.maxLength
            Constants.min_no_of_digit= countryList!!.get(position)!!.minLength
            country_code_listener.CountryCode("+" +countryList!!.get(position)!!.mobileCode,countryList!!.get(position)!!.maxLength,countryList!!.get(position)!!.minLength)
        }
        // Hide the divider below the last entry
        if (position == countryList!!.size-1) {
            holder.view.visibility=View.GONE
        } else {
            holder.view.visibility=View.VISIBLE
        }
    }

    /**
     * The count comes straight from the list, so an empty list shows no rows and a null list
     * throws.
     */
    override fun getItemCount(): Int {
        return countryList!!.size
    }
}
