/*
 * Supplies one banner image per page to a ViewPager from bannerlist. Each page's root view is both
 * added to the container and returned as the page key, which is why the key is compared by
 * identity and removed directly in destroyItem.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class BannersAdapter(var context: FragmentActivity?, var bannerlist:ArrayList<DashboardList.BannersEntity>,var activity: Activity):
    PagerAdapter() {
    lateinit var ed_txt_ordertype: EditText
    var store_list_search = ArrayList<StoreInfoList1>()
    var pos:Int = -1
    var orderType=""
    var ordertypeId = -1


    override fun isViewFromObject(v: View, `object`: Any): Boolean {
        return v === `object`
    }

    override fun getCount(): Int {
        return bannerlist.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(container.context).inflate(
            R.layout.banner_layout,
            container,
            false
        )

        var cardselect: ImageView =view.findViewById<View>(R.id.img_banners) as ImageView
        // Arabic turns the image by 180 degrees in the view's plane; the image chosen below is
        // Arabic for any value other than "En".
        if (LanguagePreferences(this.context).Language().equals("Ar")){
            cardselect.setRotation(180F);
        }
        if (LanguagePreferences(this.context).Language().equals("En")) {
            // context must be non-null here, otherwise the !! throws while the page is being
            // built.
            Glide.with(context!!).load(Constants.IMAGE_URL + bannerlist[position].bannerImageEn)
                .into(cardselect);
        }else{
            Glide.with(context!!).load(Constants.IMAGE_URL + bannerlist[position].bannerImageAr)
                .into(cardselect);

        }


        // The page must be attached to the container before its view is returned as the key,
        // because isViewFromObject matches keys by reference.
        container.addView(view)

        return view
    }




    override fun destroyItem(parent: ViewGroup, position: Int, `object`: Any) {
        parent.removeView(`object` as View)
    }


}
