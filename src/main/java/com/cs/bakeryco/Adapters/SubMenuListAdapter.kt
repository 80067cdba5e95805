/*
 * Shows a list of category sections, each as a header row with its own vertical RecyclerView of
 * items inside it. onCreateViewHolder uses the language preference to pick the English or Arabic
 * row layout. For each position, onBindViewHolder colors the header from the saved theme color or
 * plain white, hides the header when the English category name is empty, and sets the title to the
 * capitalized English name or the Arabic name. It then builds a new inner adapter for that
 * section's items: MenuListAdapter1 when delivery_boolean is set, otherwise MenuListAdapter.
 * main_cat_list is force-unwrapped by both getItemCount and binding, so it must not be null once
 * the list is attached.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import java.util.regex.Pattern

class SubMenuListAdapter(
    context: Context,
    main_cat_list: ArrayList<NewCatList>?,
    str_address: String,
    store_id: Int,
    store_name: String,
    sectiontype: Int,
    activity: Activity,
    delivery_boolean: Boolean,
    popupCategoryList: ArrayList<PopupCategoryList>?
) :
    RecyclerView.Adapter<SubMenuListAdapter.MyViewHolder>() {
    var context: Context
    var inflater: LayoutInflater
    var main_cat_list: ArrayList<NewCatList>?
    var str_address: String
    var store_name: String
    var store_id = 0
    var sectiontype: Int
    /**
     * Holds only the inner adapter of the row bound most recently, because each bind replaces it.
     * menuadapter below works the same way for the delivery case.
     */
    lateinit var madapter: MenuListAdapter
    lateinit var menuadapter: MenuListAdapter1
    var cardViewList: List<TextView>
    var pos = 0
    var activity: Activity
    var delivery_boolean: Boolean
    var popupCategoryList: ArrayList<PopupCategoryList>?
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var items_list: RecyclerView
        var sub_item_name: TextView
        var cat_name_layout: RelativeLayout
        var header_view: View


        var sub_cat_left_view: View
        var sub_cat_right_view: View

        init {
            items_list = convertView.findViewById(R.id.items_list)
            sub_item_name = convertView.findViewById(R.id.sub_item_name)
            cat_name_layout = convertView.findViewById(R.id.cat_name_layout)
            header_view = convertView.findViewById(R.id.header_view)
            sub_cat_left_view = convertView.findViewById(R.id.sub_cat_left_view)
            sub_cat_right_view =convertView.findViewById(R.id.sub_cat_right_view)

            // Tapping any row rebinds every visible row, which also rebuilds each row's nested
            // adapter.
            convertView.setOnClickListener {
                notifyDataSetChanged()
            }
        }
    }




    init {
        cardViewList = ArrayList<TextView>()
        this.context = context
        this.popupCategoryList = popupCategoryList
        this.delivery_boolean = delivery_boolean
        this.activity = activity
        this.sectiontype = sectiontype
        this.str_address = str_address
        this.store_name = store_name
        this.store_id = store_id
        this.main_cat_list = main_cat_list
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // This layout check ignores case. The title check in onBindViewHolder is case-sensitive,
        // so a value such as "en" gets the English layout with Arabic text.
        val view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.sub_cat_list, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sub_cat_list_ar, parent, false)
        }

        return MyViewHolder(view)
    }

    override fun onBindViewHolder( holder: MyViewHolder, position: Int) {
        // The Boolean is force-unwrapped. When it is true, textColor() must return a string that
        // Color.parseColor accepts, such as "#RRGGBB", or the call throws
        // IllegalArgumentException.
        if (UserPreferences(activity).checkThemeColor()!!) {
            holder.sub_cat_right_view.setBackgroundColor(Color.parseColor(UserPreferences(activity).textColor()))
            holder.sub_item_name.setTextColor(Color.parseColor(UserPreferences(activity).textColor()))
            holder.sub_cat_left_view.setBackgroundColor(Color.parseColor(UserPreferences(activity).textColor()))

        }else {
            holder.sub_cat_right_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.sub_item_name.setTextColor(Color.parseColor("#FFFFFF"))
            holder.sub_cat_left_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // The header is shown or hidden by mainCatEn alone, even in Arabic mode. A null mainCatEn
        // does not equal "", so its header stays visible.
        if(main_cat_list!![position].mainCatEn.equals("",false)){
            holder.sub_item_name.visibility = View.GONE
            holder.cat_name_layout.visibility = View.GONE
            holder.header_view.visibility = View.GONE
        }else{
            holder.sub_item_name.visibility = View.VISIBLE
            holder.cat_name_layout.visibility = View.VISIBLE
            holder.header_view.visibility = View.VISIBLE

        }
        if (LanguagePreferences(context).Language().equals("En",false)) {
            holder.sub_item_name.text = "" + capitalize(main_cat_list!![position].mainCatEn!!)

        }else{
            holder.sub_item_name.text = "" + main_cat_list!![position].mainCatAr
        }
        // Throws if the section has no category list. Here the list is only used for its size in
        // the log.
        val catlist: ArrayList<CategoryList> = main_cat_list!![position].getCatlist()!!
        Log.i("TAG", "onBindViewHolder: " + catlist.size)


        // A new manager is made on each bind because one LayoutManager can serve only one
        // RecyclerView.
        val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        holder.items_list.layoutManager = manager
        // The delivery adapter gets the context and the section's items only. The other adapter
        // also gets the full main_cat_list and sectiontype.
        if (delivery_boolean) {
            menuadapter = MenuListAdapter1(
                context,
                main_cat_list!![position].getCatlist(),
                str_address,
                store_id,
                store_name,popupCategoryList,activity
            )
            holder.items_list.adapter = menuadapter

        } else {
            madapter = MenuListAdapter(
                activity,
                main_cat_list!![position].getCatlist(),
                main_cat_list,
                str_address,
                store_id,
                store_name,
                sectiontype,
                popupCategoryList,activity
            )
            holder.items_list.adapter = madapter

        }

    }

    override fun getItemCount(): Int {
        return main_cat_list!!.size
    }



    // Upper-cases the first letter of every word and lower-cases the rest.
    private fun capitalize(capString: String): String {
        val capBuffer = StringBuffer()
        // Only letters A–Z count as word letters, in either case. Anything else ends a word and is
        // copied unchanged. Example: "fresh BREAD 2go" becomes "Fresh Bread 2Go", and an accented
        // name like "crème" becomes "CrèMe".
        val capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE)
            .matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(
                capBuffer, capMatcher.group(1)
                    .uppercase() + capMatcher.group(2).lowercase()
            )
        }
        // appendTail adds the text after the last match, so trailing non-letters are kept.
        return capMatcher.appendTail(capBuffer).toString()
    }
}
