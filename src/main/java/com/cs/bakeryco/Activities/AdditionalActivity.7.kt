package com.cs.bakeryco.Activities

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.jaredrummler.android.device.DeviceName
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for choosing add-ons for one menu item and building the add-to-cart request body;
 * additional[0] is the item, so methods that read it assume the list is not empty.
 */
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {

    private var item_id = 0
    private var store_id = 0

    private var additional: ArrayList<AdditionalList.DataEntity> = ArrayList()

    private var qty = 1

    private val PICK_IMAGE_FROM_GALLERY: Int = 1
    private val STORAGE_REQUEST: Int = 2
    private val CAMERA_REQUEST: Int = 3
    private val STORAGE_WRITE_PERMS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val CAMERA_PERMS = arrayOf(Manifest.permission.CAMERA)

    private var isCamera: Boolean = false

    /**
     * Both stay null until set, and prepareAddToCartJson sends them as they are.
     */
    private var ref_image_url: String? = null
    private var img_on_cake_image_url: String? = null


    @RequiresApi(Build.VERSION_CODES.N)
    fun pickImageFrom() {
        // Declared before the click listeners so they can capture it; it is assigned before
        // show(), so a click always finds it set.
        var dialog: AlertDialog? = null
        // Asks for only one permission per call: camera first, and storage only once camera is
        // already granted.
        if (!canAccessCamera()) {
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else if (!canAccessWriteStorage()) {
            requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
        }
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(
            if (LanguagePreferences(this).Language() == "En") {
                R.layout.image_popup
            } else {
                R.layout.image_popup_ar
            }, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title = dialogView.findViewById(R.id.title) as TextView
        val desc = dialogView.findViewById(R.id.desc) as TextView
        val pos_btn = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_btn = dialogView.findViewById(R.id.ngt_btn) as TextView
        val cancel_btn = dialogView.findViewById(R.id.cancel_btn) as TextView


        pos_btn.setOnClickListener {
            openCamera()
            dialog!!.dismiss()
        }
        ngt_btn.setOnClickListener {
            openGallery()
            dialog!!.dismiss()
        }
        cancel_btn.setOnClickListener {
            dialog!!.dismiss()
        }

        dialog = builder.create()
        dialog.show()

        // Window size is set after show(), because the window attributes are changed from here;
        // width is 85% of the screen, e.g. 1080 px wide gives 918 px.
        val lp = WindowManager.LayoutParams()
        val window: Window = dialog.getWindow()!!
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        lp.copyFrom(window.attributes)

        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = (size.x * 0.85).toInt()
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = width
        lp.height = height
        window.attributes = lp

    }

    private fun canAccessWriteStorage(): Boolean {
        return hasPermission1(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun canAccessCamera(): Boolean {
        return hasPermission1(Manifest.permission.CAMERA)
    }

    private fun hasPermission1(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, perm)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    public fun openGallery() {

        // From Android R on, the system photo picker is used and needs no storage permission;
        // older versions use a GET_CONTENT chooser that requires write storage access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            profile_gallery_bool = true
            pickMedia.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )

        } else {
            if (!canAccessWriteStorage()) {
                requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
                // Records that the permission request came from the gallery path, so the result
                // handler can tell it apart from the camera path.
                isCamera = false
            } else {
                val i = Intent()
                i.type = "image/*"
                // Allows picking several images, and the result arrives under
                // PICK_IMAGE_FROM_GALLERY.
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                i.action = Intent.ACTION_GET_CONTENT
                if (LanguagePreferences(this).Language() == "En") {
                    startActivityForResult(
                        Intent.createChooser(
                            i,
                            "" + resources.getString(R.string.select_picture)
                        ), PICK_IMAGE_FROM_GALLERY
                    )
                } else {
                    startActivityForResult(
                        Intent.createChooser(
                            i,
                            "" + resources.getString(R.string.select_picture_ar)
                        ), PICK_IMAGE_FROM_GALLERY
                    )
                }
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public fun openCamera() {
        if (!canAccessCamera()) {
            // Set before the request so the permission result can reopen the camera.
            isCamera = true
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                CAMERA_REQUEST
            )
        }
    }

    /**
     * Writes the bitmap to the external cache as PNG and shares it through a FileProvider; any
     * failure is printed and sharing is skipped.
     */
    private fun shareBitmap(bitmap: Bitmap) {

        var shareBody: String? = null
        shareBody = if (LanguagePreferences(this).Language() == "En") {
            resources.getString(R.string.app_name) + "\n" + additional[0].nameEn + "\n" + additional[0].descEn + "\n" + "Download the app at : http://download.example/app"
        } else {
            resources.getString(R.string.app_name_ar) + "\n" + additional[0].nameAr + "\n" + additional[0].descAr + "\n" + "Download the app at : http://download.example/app"
        }
        try {
            // The file name comes from the English item name, so sharing the same item again
            // overwrites the earlier file.
            val file = File(this.externalCacheDir, additional[0].nameEn + ".png")
            val fOut = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
            fOut.close()
            file.setReadable(true, false)
            val photoURI: Uri =
                FileProvider.getUriForFile(this, "com.cs.bakeryco.provider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_STREAM, photoURI)
                putExtra(Intent.EXTRA_TEXT, shareBody)
                type = "image/png"
            }
            startActivity(Intent.createChooser(intent, "Share item details via"))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Request body for loading this item's additionals; RequestBy 2 is the same value the cart
     * request sends.
     */
    private fun prepareAdditionalJson(): String {
        val mainObject = JSONObject()
        try {
            mainObject.put("StoreId", store_id)
            mainObject.put("ItemId", item_id)
            mainObject.put("OrderTypeId", LanguagePreferences(this).OrderType())
            mainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            mainObject.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $mainObject")
        return mainObject.toString()
    }

    /**
     * Blocking network read, so it must not run on the main thread; any error gives null.
     */
    fun LoadImageFromWebURL(url: String): Drawable? {
        var d: Drawable? = null
        try {
            val inputStream: InputStream = URL(url).getContent() as InputStream
            d = Drawable.createFromStream(inputStream, "src name")
        } catch (ex: Exception) {
        }
        return d
    }

    /**
     * Decides by file extension only, through the JDK name map, and a null or unknown name gives
     * false.
     */
    fun isVideoFile(path: String?): Boolean {
        Log.i("TAG", "isVideoFile: $path")
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }


    private fun prepareAddToCartJson(): String {
        val mainObject = JSONObject()
        try {
            val addOns = JSONArray()
            mainObject.put("RequestBy", 2)
            mainObject.put("StoreId", store_id)
            mainObject.put("OrderType", LanguagePreferences(this).OrderType())
            mainObject.put("MainCategoryId", additional[0].mainCategoryId)
            mainObject.put("CategoryId", additional[0].categoryId)
            mainObject.put("SubCategoryId", additional[0].subCategoryId)
            mainObject.put("MenuItemId", additional[0].id)
            mainObject.put("GrinderItemId", grinder_id)
            mainObject.put("OrderStatusId", 1)
            mainObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            mainObject.put("SizeId", size_id)
            mainObject.put("PromoId", promo_id)
            mainObject.put("PromoCode", promo_code)
            mainObject.put("Quantity", qty)
            mainObject.put("Comment", ed_note.text.toString())
            mainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())


            // An address is sent only for order type 4; every other type sends 0.
            if (LanguagePreferences(this).OrderType() == 4) {
                mainObject.put("AddressId", LanguagePreferences(this).AddressId())
            } else {
                mainObject.put("AddressId", 0)
            }

            val release =
                Build.VERSION.RELEASE //Release Version String.
            val sdkVersion =
                Build.VERSION.SDK_INT //Software Development Kit.
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brandName = Build.MANUFACTURER //Device Make
            var pInfo: PackageInfo?
            try {
                pInfo =
                    this.packageManager.getPackageInfo(this.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                pInfo = null
                e.printStackTrace()
            }
            //App version
            val version = pInfo!!.versionName!!

            //Local device time zone
            val currentTimeZone = TimeZone.getDefault()

            //Local device time zone ( by name )
            val zoneName = currentTimeZone.getDisplayName(false, TimeZone.SHORT)

            //Local device time zone [Region]
            val zoneRegion = currentTimeZone.id

            val source_app = JSONObject()
            source_app.put("devicetoken", SplashScreenActivity.regId)
            source_app.put("applang", LanguagePreferences(this).Language())
            source_app.put("OSversion", "Android($release)")
            source_app.put("SDKversion", sdkVersion)
            source_app.put("Modelname", device_name)
            source_app.put("BrandName", brandName)
            source_app.put("deivcelanguage", Locale.getDefault().displayLanguage)
            source_app.put("AppVersion", "Android($version)")
            source_app.put("TimeZone", zoneName)
            source_app.put("TimeZoneRegion", zoneRegion)
            // This result is not used; the next line serializes source_app again.
            source_app.toString()

            // SourceApp is stored as a JSON string, not a nested object.
            mainObject.put("SourceApp", source_app.toString())


          
            // Only the first raised click flag in this order is used and then cleared, so a flag
            // lower in the chain that is also set stays raised for the next request. With no flag
            // set, an empty string is sent.
            var source_txt=""
            if(Constants.backFromCartClicked){
                source_txt= Constants.backFromCartSourcetxt
                Constants.backFromCartClicked = false
            }
            else if(Constants.menuClicked){
                source_txt= Constants.menuSourcetxt
                Constants.menuClicked = false
            }
            else if (Constants.discoverClicked){

                source_txt=Constants.discoverSourcetxt
                Constants.discoverClicked = false
            }
            else if (Constants.algoliaSearchClicked){

                source_txt=Constants.algoliaSourcetxt
                Constants.algoliaSearchClicked = false
            }
            else if (Constants.bannerClicked){

                source_txt=Constants.bannerSourcetxt
                Constants.bannerClicked = false
            }
            else if (Constants.popupClicked){

                source_txt=Constants.popupSourcetxt
                Constants.popupClicked = false
            }
            else if (Constants.secondaryBannerClicked){

                source_txt=Constants.secondaryBannerSourcetxt
                Constants.secondaryBannerClicked = false
            }
            else if (Constants.storiesClicked){

                source_txt=Constants.storiesSourcetxt
                Constants.storiesClicked = false
            }
            else if(Constants.suggestedClicked){
                source_txt= Constants.suggestedSourcetxt
                Constants.suggestedClicked = false
            }
            else if(Constants.crossClicked){
                source_txt= Constants.crossSourcetxt
                Constants.crossClicked = false
            }
            else if(Constants.wishlistClicked){
                source_txt= Constants.wishlistSourcetxt
                Constants.wishlistClicked = false
            }

            mainObject.put("ActionSource", source_txt)


            mainObject.put("IsCustomized",  additional[0].isCustomised)
            mainObject.put("ReferenceImage", ref_image_url)
            mainObject.put("PrintableImage", img_on_cake_image_url)

            mainObject.put("MsgOnCake",  ed_msg_on_cake.getText().toString())
            mainObject.put("MsgOnCard",  ed_msg_on_card.getText().toString())


            Log.i("TAG", "prepareAddToCartJson: " + add_group_list.size)



            // With no add-on groups, box sub-items are sent under group id 0, and entries whose
            // selectedItemId is 0 are skipped.
            if (add_group_list.size == 0) {

                for (i in 0 until add_box_sub_items_list.size) {
                    if(add_box_sub_items_list[i].selectedItemId != 0){
                        val group = JSONObject()
                        group.put("AdditionalGroupId",  0)
                        group.put("MenuAdditionalId",  add_box_sub_items_list[i].selectedItemId)
                        group.put("Quantity",  add_box_sub_items_list[i].qty)
                        addOns.put(group)
                    }

                }

            } else {
                for (i in add_group_list.indices) {

                    // Group and additional ids of 0 mean nothing was selected and are skipped,
                    // while a null id is still included.
                    if (add_group_list[i].additionalGroupId == null || add_group_list[i].additionalGroupId != 0) {

                        // additionals must not be null for any group that passes the check above.
                        for (k in add_group_list[i].additionals!!.indices) {

                            if (add_group_list[i].additionals!![k].additionalId == null || add_group_list[i].additionals!![k].additionalId != 0) {



                                val group = JSONObject()
                                group.put("AdditionalGroupId", add_group_list[i].additionalGroupId)
                                group.put("MenuAdditionalId", add_group_list[i].additionals!![k].additionalId)
                                group.put("Quantity", add_group_list[i].additionals!![k].additionalQty)
                                addOns.put(group)
                            }

                        }
                    }

                }
            }
            // An empty array is still sent when nothing was selected.
            mainObject.put("Additionals", addOns)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $mainObject")
        return mainObject.toString()
    }

    companion object Companion {

        /**
         * These fields live on the companion, so every instance of this activity shares them and
         * they keep their values from one opening of the screen to the next.
         */
        private var grinder_id = 0
        private var profile_gallery_bool: Boolean = false
        private var promo_id: Int = 0
        private var size_id: Int = 0
        private var add_box_sub_items_list: ArrayList<AdditionalList.SubItemsEntity> = ArrayList()
        private var add_group_list: ArrayList<AdditionalList.AdditionalSortGroups> = ArrayList()
        private var promo_code: String? = ""
    }

}
