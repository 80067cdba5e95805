package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Adapters.ImageAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdditionalActivity : AppCompatActivity(), AdditionalListeners {
    private var additional: ArrayList<AdditionalList.DataEntity>?=ArrayList()
    private var itemImage: ArrayList<String> = ArrayList()
     var item_name:String?=""
    lateinit var listener: ShowNextPosViewPage

    companion object {
        /**
         * The image flag is held in the companion object, so it is shared by every instance and
         * survives a recreated activity.
         */
        private var image: Boolean = false

        var ref_image_boolean = false
    }

    val CAMERA_REQUEST = 0
    /**
     * PICK_IMAGE_FROM_GALLERY equals CAMERA_REQUEST, so a successful camera result with a data URI
     * can also match the gallery branch and run convertPixel a second time.
     */
    val PICK_IMAGE_FROM_GALLERY = 0
    var thumbnail: Bitmap? = null
    private var isImageChanged = false
    var ref_file_name: String? = null
    var img_on_cake_file_name: String? = null
    var ref_image_base64: String? = null
    var img_on_cake_image_base64: String? = null
    // Featured images go first, the rest follow in their original order
    fun ImageItems() {
        // An empty list skips this, but a null list passes the check, and then the !! on the next
        // line throws.
        if (additional?.size != 0) {


            // Two passes over the first entry keep the featured images ahead of the rest, each
            // group in its original order. Calling this twice appends duplicates, because
            // itemImage is never cleared.
            for (i in 0 until additional!![0].itemImages?.size!!) {
                if (additional!![0].itemImages!![i]?.isFeatured!!) {
                    itemImage!!.add(additional!![0].itemImages!![i]?.image!!)
                }
            }
            for (i in 0 until additional!![0].itemImages!!.size) {
                if (!additional!!.get(0).itemImages!![i]?.isFeatured!!) {

                    itemImage!!.add(additional!!.get(0).itemImages!![i]?.image!!)

                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }
    override fun onPause() {
        super.onPause()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {

            super.onActivityResult(requestCode, resultCode, data)

            // The image flag is consumed here, so each picker result is handled once; any other
            // result rebuilds the pager from itemImage instead.
            if (image) {
                image = false
                if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                    val bundle = data!!.extras
                    var bitmap: Bitmap? = null
                    bitmap = bundle!!["data"] as Bitmap?
                    thumbnail = bitmap
                    convertPixel()
                }
                // This dereferences data, so a cancelled result with a null intent throws, and the
                // outer catch swallows it silently.
                data!!.component
                Log.i("TAG", "requestCode: $requestCode")
                Log.i("TAG", "resultCode: $resultCode")



                if (requestCode == PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && null != data!!.data) {

                    val uri = data.data!!
                    Log.i("TAG", "uri: $uri")
                    try {
                        thumbnail = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    convertPixel()
                }
            }
            else {

                mImageAdapter = ImageAdapter(this, itemImage, item_name,this,listener,true,false)

                viewpager!!.setAdapter(mImageAdapter);
                mImageAdapter!!.notifyDataSetChanged()
                dotsIndicator!!.setupWithViewPager(viewpager, true)
                // Tab i is assumed to match itemImage[i], so both indicators must already hold one
                // tab per image or getTabAt returns null.
                for (i in 0 until itemImage?.size!!) {

                    if (isVideoFile(Constants.IMAGE_URL + itemImage!![i].toString())) {

                        dotsIndicator!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector_video)
                        dotsIndicator1!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector_video)
                    } else {

                        dotsIndicator!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector1)
                        dotsIndicator1!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector1)
                    }
                }
            }



        } catch (e: Exception) {
        }
    }


    private fun convertPixel() {
        // The image is scaled to exactly 900x800 with no regard to aspect ratio, so non-matching
        // photos are stretched.
        val bmp2 = Bitmap.createScaledBitmap(thumbnail!!, 900, 800, false) // here give the size of which you want to resize
        // This round-trips through JPEG at quality 100 before the quality-60 encode below, so the
        // upload is compressed twice.
        val converted: Bitmap = codec(
            bmp2,
            Bitmap.CompressFormat.JPEG, 100
        )
        isImageChanged = true
        // ref_image_boolean decides which field gets the picture: true fills the reference photo,
        // false fills the image-on-cake photo.
        if (ref_image_boolean) {
            // A millisecond timestamp keeps names unique between picks, e.g.
            // RefImg_20240101_120000123.jpg.
            val timeStamp2: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(Date())
            ref_file_name = "RefImg_$timeStamp2.jpg"
            val byteArrayOutputStream = ByteArrayOutputStream()
            converted.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream)
            val imageInByte: ByteArray = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT inserts line breaks into the output, so the receiver must accept
            // wrapped Base64.
            ref_image_base64 = Base64.encodeToString(imageInByte, Base64.DEFAULT)
            ed_ref_photo!!.setText("" + ref_file_name)
        } else {
            val timeStamp2: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(Date())
            img_on_cake_file_name = "ImageOnCakeImg_$timeStamp2.jpg"
            val byteArrayOutputStream = ByteArrayOutputStream()
            converted.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream)
            val imageInByte: ByteArray = byteArrayOutputStream.toByteArray()
            img_on_cake_image_base64 = Base64.encodeToString(imageInByte, Base64.DEFAULT)
            ed_img_on_cake!!.setText("" + img_on_cake_file_name)
        }
        // The upload runs unless the status string equals this text exactly (ignoring case), so it
        // must match what NetworkUtil returns.
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",ignoreCase = true)) {

            UploadImagesApi().execute()
        } else {
            // Every language other than "En" gets the Arabic message.
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun codec(
        src: Bitmap,
        format: Bitmap.CompressFormat, quality: Int
    ): Bitmap {
        val os = ByteArrayOutputStream()
        src.compress(format, quality, os)
        val array: ByteArray = os.toByteArray()
        // decodeByteArray returns null when it cannot decode the bytes, and that null would then
        // fail the non-null return type.
        return BitmapFactory.decodeByteArray(array, 0, array.size)
    }


}
