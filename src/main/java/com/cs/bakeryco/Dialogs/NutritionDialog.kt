/*
 * Shows a bottom-sheet dialog listing an item's nutrition rows and, when present, its allergens.
 * onCreateView picks an English or Arabic layout from the language preference and reads a name
 * list, a value list and an allergens string from the fragment arguments. It hands all three to
 * NutritionItemAdapter to fill the RecyclerView. The caption above the list is set once from
 * whether allergens is empty, but the column headers are rewritten on every scroll event.
 * Arguments must be attached before the dialog is shown, since they are read with non-null
 * assertions.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.NutritionItemAdapter
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NutritionDialog : BottomSheetDialogFragment() {
    lateinit var rootView: View
    lateinit var nutrition_list: RecyclerView
    lateinit var madapter: NutritionItemAdapter
    lateinit var txt_cancel: TextView
    var nutirtion_name_list:ArrayList<String> = ArrayList()
    var nutirtion_value_list:ArrayList<String> = ArrayList()
    var allergens:String? = ""
    lateinit var nutrition_name: TextView
    lateinit var nutrition_value: TextView
    lateinit var info_nane: TextView

    var response: String? = null
    var languagePrefs: SharedPreferences? = null

    private val TAG = "TAG"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the exact value "En" selects the English layout; any other language value falls
        // through to the Arabic one, and the same test repeats below for every string choice.
        if (LanguagePreferences(activity as Context).Language()=="En") {
            rootView = inflater.inflate(R.layout.nutrition_info_pop, container, false)
        } else {
            rootView = inflater.inflate(R.layout.nutrition_info_pop_ar, container, false)
        }
        // Sets the soft-input mode on the sheet's window, which only exists once the dialog has
        // been created, hence the non-null assertions.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        nutrition_list=rootView.findViewById(R.id.nutrition_list)
        txt_cancel=rootView.findViewById(R.id.txt_cancel)
        nutrition_name=rootView.findViewById(R.id.nutrition_name)
        nutrition_value=rootView.findViewById(R.id.nutrition_value)
        info_nane=rootView.findViewById(R.id.info_nane)

        // All three keys must be present with matching types; a missing key yields null, and the
        // cast to a non-null type then throws.
        nutirtion_name_list = arguments!!.getSerializable("nutirtion_name_list") as ArrayList<String>
        nutirtion_value_list = arguments!!.getSerializable("nutirtion_value_list") as ArrayList<String>
        allergens = arguments!!.getSerializable("Allergens") as String
        txt_cancel.setOnClickListener {
            dialog!!.cancel()
        }

        // An empty allergens string shows the plain nutrition caption, and any non-empty text
        // shows the allergens caption instead.
        if (allergens!!.isEmpty()) {
            if (LanguagePreferences(activity as Context).Language()=="En") {
                info_nane.text = "" + activity!!.resources.getString(R.string.nutrition_info_details)

            } else {
                info_nane.text = "" + activity!!.resources.getString(R.string.nutrition_info_details_ar)

            }
        }else {
            if (LanguagePreferences(activity as Context).Language()=="En") {
                info_nane.text = "" + activity!!.resources.getString(R.string.nutrition_allergens)

            } else {
                info_nane.text = "" + activity!!.resources.getString(R.string.nutrition_allergens_ar)

            }
        }
        val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        nutrition_list.layoutManager = layoutManager

        // Switch the column headers to "allergens" once the last (allergens) row is at the top
        nutrition_list.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val pos = layoutManager.findFirstVisibleItemPosition()
                // The allergens row is taken to sit at index size-1 of the name list. With 5
                // names, position 4 becoming the first visible row switches the headers. Scrolling
                // back so that position 3 or earlier is first restores them.
                if (pos == nutirtion_name_list.size-1 && allergens!!.isNotEmpty()) {
                    if (LanguagePreferences(activity as Context).Language()=="En") {
                        nutrition_name.text = "" + resources.getString(R.string.allergens)

                    } else {
                        nutrition_name.text = "" + resources.getString(R.string.allergens_ar)

                    }
                    // The allergens row has no unit column, so the value header is blanked rather
                    // than given a title.
                    nutrition_value.text = ""
                } else {
                    if (LanguagePreferences(activity as Context).Language()=="En") {
                        nutrition_name.text = "" + resources.getString(R.string.nutrition)
                        nutrition_value.text = "" + resources.getString(R.string.units)

                    } else {
                        nutrition_name.text = "" + resources.getString(R.string.nutrition_ar)
                        nutrition_value.text = "" + resources.getString(R.string.units_ar)

                    }

                }
            }
        })
        madapter= NutritionItemAdapter(requireActivity(),nutirtion_name_list,nutirtion_value_list,allergens!!,requireActivity())
        nutrition_list.adapter=madapter
        
        return rootView
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)

    }


    companion object {
        /**
         * Returns an instance with no arguments attached, so callers must set the three argument
         * keys themselves before showing it.
         */
        fun newInstance(): NutritionDialog {
            return NutritionDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }


}
