package com.cs.bakeryco.Activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.NetworkUtil

class AdditionalActivity : AppCompatActivity(), AdditionalListeners {
    lateinit var img_bean : ImageView
    lateinit var context: Context

    // Applies the theme colours, refreshes the cart total and resumes the action
    // that was pending before the user was sent to sign in.
    override fun onResume() {
        super.onResume()
        // A custom theme is applied only when the user preference says so. Otherwise fixed default
        // colours are used.
        if(UserPreferences(context).checkThemeColor()!!) {
            // With the Black theme, the no-record text is forced to white and the theme's text
            // colour is ignored.
            if (UserPreferences(this).themeName()
                    .equals("Black", true)
            ) {
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            }
            img_bean.setImageDrawable(
                Constants.changeDrawableColor(this,
                    R.drawable.img_beans,
                    Color.parseColor(UserPreferences(this).foregroundColor())
                )
            )
            // The language check picks the English or the Arabic recommend image. Any value other
            // than "En" gets the Arabic one.
            if (LanguagePreferences(this).Language().equals("En")) {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(this,
                        R.drawable.recommed,
                        Color.parseColor(UserPreferences(this).foregroundColor())
                    )
                )
            } else {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(
                        this,R.drawable.recommed_ar,
                        Color.parseColor(UserPreferences(this).foregroundColor())
                    )
                )
            }
            // The background, header and button colours come from the user preferences, so they
            // follow the chosen theme.
            additional_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            (add_bag.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (add_more_layout1.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(this).foregroundColor()
                )
            )
            (view_cart_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(this).foregroundColor()
                )
            )
        }else{
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            // The default branch uses the app's background colour resource together with fixed
            // green accents.
            additional_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_bean.setImageDrawable(
                Constants.changeDrawableColor(this,
                    R.drawable.img_beans,
                    Color.parseColor("#6B796C")
                )
            )
            if (LanguagePreferences(this).Language().equals("En")) {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(this,
                        R.drawable.recommed,
                        Color.parseColor("#6B796C")
                    )
                )
            } else{
                img_recommed.setImageDrawable(Constants.changeDrawableColor(this,
                    R.drawable.recommed_ar,
                    Color.parseColor("#6B796C")))
            }
            (add_bag.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (view_cart_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    "#6B796C"
                )
            )
        }
        // The cart total shown depends on whether the user is subscribed. Subscribed and
        // non-subscribed totals are stored separately.
        if(LanguagePreferences(context).IsSubscribe()!!){
            total_count.setText(""+ LanguagePreferences(context).SubTotalcount())
        }else{
            total_count.setText(""+ LanguagePreferences(context).NonSubTotalcount())
        }
        // The sign-in flag is cleared before anything else, so the pending action runs once on the
        // first resume after sign-in and not again on later resumes.
        if(LanguagePreferences(context).SignIn()!!){
            LanguagePreferences(context).SignIn(false)
            // Only the first pending flag in this chain runs. Each branch resets its own flag, and
            // any other flags stay set until a resume without the sign-in flag clears them all.
            if (count_cart){
                count_cart = false
                // Login status is checked again, so a user who came back without signing in is not
                // sent to the cart.
                if(UserPreferences(context).checkLoginStatus()) {
                    // This flag tells the cart screen that it was opened from the top cart icon
                    // rather than the view-cart button.
                    Constants.setTopCartClicked(true)
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }else if(view_cart){
                view_cart = false
                if(UserPreferences(context).checkLoginStatus()){
                    // This flag tells the cart screen that it was opened from the view-cart
                    // button.
                    Constants.setViewCartClicked(true)
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }else if (notify_bool){
                notify_bool = false
                if(UserPreferences(context).checkLoginStatus()){
                    // Connectivity is judged by comparing the status text, ignoring case. Any
                    // other text counts as connected and the request starts.
                    if(!NetworkUtil.getConnectivityStatusString(this).equals(
                            "Not connected to Internet",true)) NotifyMeApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(
                        applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                }
            }else if(add_bag_cart){
                add_bag_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    var name_arr = ""
                    var name_eng = ""
                    var error = false
                    var not_complete_box_selection = true
                    var nameEn = ""
                    var nameEn2 = ""
                    var subName = ""
                    var submen_en = ""
                        // A non-empty group list means the item has option groups to check. An
                        // empty list means the item is a box and its sub-item quantities are
                        // checked instead.
                        if (add_group_list.size != 0) {
                            for (n in add_group_list.indices) {
                                // Only groups with a minimum selection above zero are checked.
                                // Optional groups never block the add.
                                if (add_group_list[n].minSelection > 0) {
                                    if (!add_group_list[n].isAvailbleGroup()) {
                                        // A group id of 0 means nothing has been chosen in this
                                        // group. Its names are collected by group type, 2, 3 or 1,
                                        // into one combined "select one from" message shown after
                                        // the loop.
                                        if (add_group_list[n].additional_group_id == 0) {
                                            if (add_group_list[n].groupType == 2) {
                                                if (nameEn == "") {
                                                    nameEn = add_group_list[n].getNameEn()!!
                                                } else {
                                                    val str = add_group_list[n].getNameEn()!!
                                                    nameEn += ", $str"
                                                }
                                                if (subName == "") {
                                                    subName = add_group_list[n].getNameAr()!!
                                                } else {
                                                    val str = add_group_list[n].getNameAr()!!
                                                    subName += ", $str"
                                                }
                                            } else if (add_group_list[n].groupType == 3) {
                                                if (name_eng == "") {
                                                    name_eng = add_group_list[n].getNameEn()!!
                                                } else {
                                                    val str = add_group_list[n].getNameEn()!!
                                                    name_eng += ", $str"
                                                }
                                                if (name_arr == "") {
                                                    name_arr = add_group_list[n].getNameAr()!!
                                                } else {
                                                    val str = add_group_list[n].getNameAr()!!
                                                    name_arr += ", $str"
                                                }
                                            } else if (add_group_list[n].groupType == 1) {
                                                if (submen_en == "") {
                                                    submen_en = add_group_list[n].getNameEn()!!
                                                } else {
                                                    val str = add_group_list[n].getNameEn()!!
                                                    submen_en += ", $str"
                                                }
                                                if (nameEn2 == "") {
                                                    nameEn2 = add_group_list[n].getNameAr()!!
                                                } else {
                                                    val str = add_group_list[n].getNameAr()!!
                                                    nameEn2 += ", $str"
                                                }
                                            }
                                            // Setting error stops the later per-group count dialog
                                            // from being shown. Clearing
                                            // not_complete_box_selection stops the cart call.
                                            error = true
                                            not_complete_box_selection = false
                                        } else if (add_group_list[n].additional_group_id > 0) {
                                            // The loop counts chosen entries whose additional id
                                            // is non-zero. For example, ids 5, 0 and 8 with a
                                            // minimum of 3 give a count of 2, and the user is
                                            // asked to select more.
                                            var add_count = 0
                                            for (r in add_group_list[n].additionals!!.indices) {
                                                if (add_group_list[n].additionals!![r].additional_id != 0) {
                                                    ++add_count
                                                }
                                            }
                                            if (add_count < add_group_list[n].minSelection) {
                                                // The per-group dialog appears only when no
                                                // unselected group was found earlier. Otherwise the
                                                // combined message below covers it.
                                                if (!error) {
                                                    if (LanguagePreferences(context).Language().equals("En")) {
                                                        Constants.showOneButtonAlertDialog(
                                                            resources.getString(R.string.please_select) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                                R.string.add_from
                                                            ) + " " + add_group_list[n].getNameEn() + ".",
                                                            context.resources.getString(R.string.app_name),
                                                            context.resources.getString(R.string.ok),
                                                            this
                                                        )
                                                    } else {
                                                        Constants.showOneButtonAlertDialog(
                                                            resources.getString(R.string.please_select_ar) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                                R.string.add_from_ar
                                                            ) + " " + add_group_list[n].getNameAr() + ".",
                                                            context.resources.getString(R.string.app_name_ar),
                                                            context.resources.getString(R.string.ok_ar),
                                                            this
                                                        )
                                                    }
                                                    error = false
                                                    not_complete_box_selection = false
                                                }
                                                // The loop stops at the first group that is short of
                                                // its minimum. At most one per-group dialog is
                                                // shown, and later groups are not checked.
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // For a box, the sub-item quantities are summed. For example,
                            // quantities 2, 1 and 3 give 6; against a box quantity of 8 the user
                            // is told "6 out of 8" and nothing is added.
                            var save_count = 0
                            for (j in add_box_sub_items_list.indices) {
                                save_count = save_count + add_box_sub_items_list.get(j).getQty()
                            }
                            // The box quantity and names are read from the first entry of
                            // additional only.
                            if (additional[0].getBoxQty() > save_count) {
                                if (LanguagePreferences(context).Language().equals("En")) {
                                    Constants.showOneButtonAlertDialog(
                                        resources.getString(R.string.you_have_selected) + " " + save_count + " " + resources.getString(
                                            R.string.out_of
                                        ) + " " + additional[0].getBoxQty() + " " + resources.getString(
                                            R.string.add_from
                                        ) + " " + additional[0].getNameEn() + ", " + resources.getString(R.string.complete_the_box_to_proceed),
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        this
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        resources.getString(R.string.you_have_selected_ar) + " " + save_count + " " + resources.getString(
                                            R.string.out_of_ar
                                        ) + " " + additional[0].getBoxQty() + " " + resources.getString(
                                            R.string.add_from_ar
                                        ) + " " + additional[0].getNameAr() + ", " + resources.getString(R.string.complete_the_box_to_proceed_ar),
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        this
                                    )
                                }
                                error = false
                                not_complete_box_selection = false
                            } else {
                                // A box counts as complete when the sum equals or exceeds the box
                                // quantity.
                                not_complete_box_selection = true
                            }
                        }
                        // The three name lists are joined in the order type 2, type 3, type 1.
                        // Empty lists leave stray separators, which the replace turns into spaces.
                        // For example, " Size, , Filling." becomes " Size,  Filling.".
                        if (error) {
                            val name_en =
                                " $nameEn, $name_eng, $submen_en."
                            val arb =
                                " $subName, $name_arr, $nameEn2."
                            val en = name_en.replace(" ,", " ")
                            val ar = arb.replace(" ,", " ")
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select) + " " + resources.getString(
                                        R.string.one
                                    ) + " " + resources.getString(R.string.add_from) + en,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_ar) + " " + resources.getString(
                                        R.string.one_ar
                                    ) + " " + resources.getString(R.string.add_from_ar) + ar,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                            }
                        }
                    // The add-to-cart call is made only when no dialog was shown. Every failing
                    // check clears this flag.
                    if(not_complete_box_selection){
                        Log.i("TAG","storeid: ${LanguagePreferences(context).StoreId()}")
                        Log.i("TAG","menustoreid: ${LanguagePreferences(context).MenuStoreId()}")
                        // When offline, a toast in the current language is shown instead, and the
                        // pending add is not retried.
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)) AddToCartApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                }
            }
            else if(add_to_wishlist){
                // The wishlist branch runs the same group and box checks as the cart branch, then
                // calls the wishlist request instead.
                add_to_wishlist = false
                if (UserPreferences(context).checkLoginStatus()) {
                    var name_arr = ""
                    var name_eng = ""
                    var error = false
                    var not_complete_box_selection = true
                    var nameEn = ""
                    var nameEn2 = ""
                    var subName = ""
                    var submen_en = ""
                    if (add_group_list.size != 0) {
                        for (n in add_group_list.indices) {
                            if (add_group_list[n].minSelection > 0) {
                                if (!add_group_list[n].isAvailbleGroup()) {
                                    if (add_group_list[n].additional_group_id == 0) {
                                        if (add_group_list[n].groupType == 2) {
                                            if (nameEn == "") {
                                                nameEn = add_group_list[n].getNameEn()!!
                                            } else {
                                                val str = add_group_list[n].getNameEn()!!
                                                nameEn += ", $str"
                                            }
                                            if (subName == "") {
                                                subName = add_group_list[n].getNameAr()!!
                                            } else {
                                                val str = add_group_list[n].getNameAr()!!
                                                subName += ", $str"
                                            }
                                        } else if (add_group_list[n].groupType == 3) {
                                            if (name_eng == "") {
                                                name_eng = add_group_list[n].getNameEn()!!
                                            } else {
                                                val str = add_group_list[n].getNameEn()!!
                                                name_eng += ", $str"
                                            }
                                            if (name_arr == "") {
                                                name_arr = add_group_list[n].getNameAr()!!
                                            } else {
                                                val str = add_group_list[n].getNameAr()!!
                                                name_arr += ", $str"
                                            }
                                        } else if (add_group_list[n].groupType == 1) {
                                            if (submen_en == "") {
                                                submen_en = add_group_list[n].getNameEn()!!
                                            } else {
                                                val str = add_group_list[n].getNameEn()!!
                                                submen_en += ", $str"
                                            }
                                            if (nameEn2 == "") {
                                                nameEn2 = add_group_list[n].getNameAr()!!
                                            } else {
                                                val str = add_group_list[n].getNameAr()!!
                                                nameEn2 += ", $str"
                                            }
                                        }
                                        // As in the cart branch, a group with nothing chosen feeds
                                        // the combined message and blocks the request.
                                        error = true
                                        not_complete_box_selection = false
                                    } else if (add_group_list[n].additional_group_id > 0) {
                                        var add_count = 0
                                        for (r in add_group_list[n].additionals!!.indices) {
                                            if (add_group_list[n].additionals!![r].additional_id != 0) {
                                                ++add_count
                                            }
                                        }
                                        if (add_count < add_group_list[n].minSelection) {
                                            if (!error) {
                                                if (LanguagePreferences(context).Language().equals("En")) {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                            R.string.add_from
                                                        ) + " " + add_group_list[n].getNameEn() + ".",
                                                        context.resources.getString(R.string.app_name),
                                                        context.resources.getString(R.string.ok),
                                                        this
                                                    )
                                                } else {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select_ar) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                            R.string.add_from_ar
                                                        ) + " " + add_group_list[n].getNameAr() + ".",
                                                        context.resources.getString(R.string.app_name_ar),
                                                        context.resources.getString(R.string.ok_ar),
                                                        this
                                                    )
                                                }
                                                error = false
                                                not_complete_box_selection = false
                                            }
                                            // Only the first group short of its minimum is
                                            // reported.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        var save_count = 0
                        for (j in add_box_sub_items_list.indices) {
                            save_count = save_count + add_box_sub_items_list.get(j).getQty()
                        }
                        // The box total is compared against the first entry of additional, exactly
                        // as in the cart branch.
                        if (additional[0].getBoxQty() > save_count) {
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected) + " " + save_count + " " + resources.getString(
                                        R.string.out_of
                                    ) + " " + additional[0].getBoxQty() + " " + resources.getString(
                                        R.string.add_from
                                    ) + " " + additional[0].getNameEn() + ", " + resources.getString(R.string.complete_the_box_to_proceed),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected_ar) + " " + save_count + " " + resources.getString(
                                        R.string.out_of_ar
                                    ) + " " + additional[0].getBoxQty() + " " + resources.getString(
                                        R.string.add_from_ar
                                    ) + " " + additional[0].getNameAr() + ", " + resources.getString(R.string.complete_the_box_to_proceed_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                            }
                            error = false
                            not_complete_box_selection = false
                        } else {
                            not_complete_box_selection = true
                        }
                    }
                    if (error) {
                        val name_en =
                            " $nameEn, $name_eng, $submen_en."
                        val arb =
                            " $subName, $name_arr, $nameEn2."
                        val en = name_en.replace(" ,", " ")
                        val ar = arb.replace(" ,", " ")
                        if (LanguagePreferences(context).Language().equals("En")) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select) + " " + resources.getString(
                                    R.string.one
                                ) + " " + resources.getString(R.string.add_from) + en,
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_ar) + " " + resources.getString(
                                    R.string.one_ar
                                ) + " " + resources.getString(R.string.add_from_ar) + ar,
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this
                            )
                        }
                    }
                    // The wishlist request is sent only when every check passed.
                    if(not_complete_box_selection){
                        Log.i("TAG","storeid: ${LanguagePreferences(context).StoreId()}")
                        Log.i("TAG","menustoreid: ${LanguagePreferences(context).MenuStoreId()}")
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)) AddToWishlistApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                }
            }else if (ref_bool){
                    // The image flags record which picker was asked for, a reference image or an
                    // image for the cake. The picked-image handling can then tell them apart;
                    // image marks that a pick is in progress.
                    ref_bool = false
                    pickImageFrom()
                    ref_image_boolean = true
                    image_on_cake = false
                    image = true
            }else if(img_on_cake_bool){
                    img_on_cake_bool = false
                    pickImageFrom()
                    ref_image_boolean = false
                    image_on_cake = true
                    image = true
                }
            }else{
                // When the resume is not a return from sign-in, every pending action is dropped. A
                // flag set before the user backed out of sign-in therefore never fires later.
                count_cart = false
                view_cart = false
                notify_bool = false
                add_bag_cart = false
                add_to_wishlist = false
                ref_bool = false
                img_on_cake_bool = false
            }
        }

        /**
         * These flags and lists live in the companion object. They are shared by every instance
         * and outlive a recreated activity, which lets a choice made before leaving for sign-in be
         * read by the instance that resumes.
         */
        companion object{
            private var image  = false
            private var image_on_cake  = false
            private var ref_image_boolean = false
            private var view_cart = false
            private var count_cart = false
            private var add_bag_cart = false
            private var add_to_wishlist = false
            private var notify_bool = false
            private var ref_bool = false
            private var img_on_cake_bool = false

            /**
             * These selection lists are static, so they keep the last screen's choices until
             * something replaces them.
             */
            private var add_box_sub_items_list = ArrayList<AdditionalList.SubItemsEntity>()
            private  var add_group_list = ArrayList<AdditionalList.AdditionalSortGroups>()
        }

        /**
         * Unlike the lists above, this list belongs to each instance and starts empty whenever the
         * activity is recreated.
         */
        private var additional = ArrayList<AdditionalList.DataEntity>()

      
    }
