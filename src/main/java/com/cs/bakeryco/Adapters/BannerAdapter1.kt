/*
 * Shows banner images in a RecyclerView, one row per entry of repeatedBannerlist, using the
 * English or Arabic image depending on the stored language. When a row is tapped, the adapter
 * finds the same banner by id in bannerlist, logs an AppsFlyer click event, and then passes that
 * bannerlist index to BannerDetailsInterface.onMainBannerClicked. The two lists are kept
 * separately, so the index the listener gets refers to bannerlist, not to the position of the
 * tapped row.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface

class BannerAdapter1(var context: Context, var bannerlist:ArrayList<DashboardList.BannersEntity>,var repeatedBannerlist: ArrayList<DashboardList.RepeatedBannersEntity>,
                     var bannerListeners: BannerDetailsInterface,var activity: Activity):
    RecyclerView.Adapter<BannerAdapter1.MyViewHolder>() {
    lateinit var ed_txt_ordertype: EditText
    var store_list_search = ArrayList<StoreInfoList1>()
    var pos:Int = -1
    var orderType=""
    var ordertypeId = -1
    var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.banner_layout, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // set the data in items
        if (LanguagePreferences(context).Language().equals("Ar")){
            // Arabic mirrors the image around its vertical axis, and only the exact value "Ar"
            // does this.
            holder.img_banner.rotationY=180F
        }
        // Only "En" picks the English image; every other language value, including "Ar", loads
        // bannerImageAr.
        if (LanguagePreferences(this.context).Language().equals("En")) {
            Glide.with(context)
                .load(Constants.IMAGE_URL + repeatedBannerlist[position].bannerImageEn)
                .placeholder(context.resources.getDrawable(R.drawable.app_name_icon1))
                .into(holder.img_banner)
        }else{
            Glide.with(context)
                .load(Constants.IMAGE_URL + repeatedBannerlist[position].bannerImageAr)
                .placeholder(context.resources.getDrawable(R.drawable.app_name_icon1))
                .into(holder.img_banner)
        }
        // implement setOnClickListener event on item view.
        holder.itemView.setOnClickListener {

            // index of the clicked banner in the main banner list, 0 when absent
            var pos=0;

            // Linear search by id, for example a tapped id of 7 with bannerlist ids [3, 7, 9]
            // gives pos 1; if no id matches, pos stays 0, so the first main banner is reported.
            for (i in 0 until bannerlist.size){

                if ( bannerlist.get(i).id==repeatedBannerlist[position].id){
                    pos=i;
                    break
                }
            }


            // The analytics block is wrapped so that any exception thrown while building or
            // sending the event is swallowed and the listener call below still runs.
            try {
                val info = HashMap<String, Any>()
                if (UserPreferences(context).checkLoginStatus()) {
                    // A null user id throws here; the catch block handles it, so the event is
                    // skipped but the click is still forwarded.
                    val id: Int = UserPreferences(context).userId()!!
                    // A logged-in user is sent as the encrypted id string in Base64 without line
                    // breaks; a guest is sent as the integer 0, so the value type differs between
                    // the two cases.
                    info["af_customer_user_id"] = (Base64.encodeToString(
                        Constants.encryptMsg(
                            id.toString()
                        ), Base64.NO_WRAP
                    ))
                } else {
                    info["af_customer_user_id"] = (0)
                }

                // Name and id come from the tapped repeated entry, and the English name is used
                // whatever the language.
                info["Af_Banner_id"] = repeatedBannerlist[position].id.toString()
                info["Af_Banner_Name"] = repeatedBannerlist[position].bannerNameEn.toString()
                info["Af_Banner_Type"] = "Main Banner"

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "Af_banner_click", info
                )
            } catch (e: Exception) {
            }

            bannerListeners.onMainBannerClicked(pos)

        }

    }


    /**
     * The row count follows repeatedBannerlist, not bannerlist, so positions index that list.
     */
    override fun getItemCount(): Int {
        // this method is used for showing the number
        // of cards in recycler view.
        return repeatedBannerlist.size
    }

    // View Holder Class to handle Recycler View.
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var img_banner: ImageView

        init {
            img_banner = convertView.findViewById(R.id.img_banners)

        }



    }

}
