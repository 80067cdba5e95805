/*
 * Handles Firebase Cloud Messaging callbacks: it stores refreshed tokens and turns incoming data
 * messages into system notifications. A new token is saved to preferences, handed to
 * SplashScreenActivity and registered with AppsFlyer for uninstall tracking. Each incoming message
 * first triggers a local "PushNotification" broadcast. Only messages with a data payload go
 * further. For those, an AppsFlyer delivery event is logged, the payload keys are parsed, and a
 * target Intent is chosen from PnType and the login state. A notification is then posted, built
 * from custom image layouts when an image URL is present and from plain big-text style otherwise.
 */
package com.cs.bakeryco.Firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.InboxActivity
import com.cs.bakeryco.Activities.OrderDetailsActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Activities.TrackOrderActivity
import com.cs.bakeryco.Activities.WalletDashboardActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.UserPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {
    var mContext:Context? =null

    var title:String? =null
    var icon:String? =null
    var intent:Intent? =null
    companion object {
        private val TAG="TAG"
    }

    /**
     * The token is kept locally and also given to AppsFlyer, so both hold the same registration
     * id.
     */
    override fun onNewToken(token: String) {
        Log.d (TAG, "Refreshed token: $token")
        storeRegIdInPref(token)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }

    /**
     * Writes the token under "regId" in the Config.SHARED_PREF file in private mode (0). It also
     * sets it on SplashScreenActivity, and commit() writes synchronously before returning.
     */
    private fun storeRegIdInPref(refreshToken: String) {
        var pref = applicationContext.getSharedPreferences(Config.SHARED_PREF, 0)
        var editor =pref.edit()
        editor.putString("regId",refreshToken)
        SplashScreenActivity.setRegId(refreshToken)
        editor.commit()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "From: ${remoteMessage!!.from}")

        // Sent for every incoming message, including ones with no data, before any parsing
        // happens.
        val pushNotification = Intent("PushNotification")
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)
        // Messages with an empty data map end here, after the broadcast, and no notification is
        // shown for them.
        if(remoteMessage.getData().size > 0) {
            // Any exception while building or logging the analytics event is swallowed, so a
            // failure here never stops the notification.
            try {
                var params = java.util.HashMap<String, Any>()
                //AppsFlyer
                if (UserPreferences(this).checkLoginStatus()) {
                    var userId = UserPreferences(this).userId()
                    // For logged-in users the id is passed through Constants.encryptMsg and
                    // Base64-encoded without line breaks. Logged-out users send 0 instead.
                    var key_value = Base64.encodeToString(Constants.encryptMsg(userId!!.toString()), Base64.NO_WRAP)
                    params["af_customer_user_id"] = key_value
                } else {
                    params["af_customer_user_id"] = 0
                }
                AppsFlyerLib.getInstance().logEvent(this,
                        "Af_Notification_Delivered",params)
            }catch (e:Exception){

            }
            Log.d(TAG, "Data Payload: ${remoteMessage!!.data}")
            Log.d(TAG, "onMessageReceived: " + remoteMessage.data)
            val extras = remoteMessage.data
            // Defaults apply when a key is missing: target id 0, type 1 and empty strings. Type 1
            // matches no branch below, so it falls to the inbox default.
            var oid: Int = 0
            var bodyMsg= ""
            var image=""
            var smsType=1
            var ImageUrl =""
            var title = ""
            // Unrecognised keys are ignored. PnType and TargetId are parsed with toInt(), so a
            // non-numeric value throws NumberFormatException outside any try block.
            for (e in extras.entries) {
                val key: String = e.key
                val value: String? = e.value
                if(key != null && key.equals("body")){
                    bodyMsg=value!!
                }
                if(key != null && key.equals("title")){
                    title=value!!
                }
                if(key != null && key.equals("PnType")){
                    smsType=value!!.toInt()
                }
                if(key != null && key.equals("image")){
                    image=value!!
                }
                if(key != null && key.equals("TargetId")){
                    oid=value!!.toInt()
                }
                if(key != null && key.equals("IBP")){
                    ImageUrl=value.toString()
                }
            }
            // A non-empty IBP value overwrites the shared Constants.IMAGE_URL. An absent or empty
            // one leaves the earlier value in place.
            if(ImageUrl!="")
            {
                Constants.IMAGE_URL=ImageUrl
            }
            Log.i(TAG, "body: "+bodyMsg)
            Log.i(TAG, "pnType: "+smsType)
            // For example, a logged-in user with PnType "5" and TargetId "123" gets
            // TrackOrderActivity with Orderid 123 and navigateToMain true.
            val intent = if (UserPreferences(this).checkLoginStatus()) {
                when (smsType)
                {
                    2,3,4,5,6,7,8 ->{
                        Intent(this, TrackOrderActivity::class.java).putExtra("Orderid",oid)
                    }
                    13,15,16 -> {
                        Intent(this, SmileLoyalityActivity::class.java).putExtra("rewardHistoryPN",true)
                    }
                    14 -> {
                        Intent(this, SmileLoyalityActivity::class.java)
                    }
                    17,18,19-> {
                        Intent(this,WalletDashboardActivity::class.java)
                    }
                    43 -> {
                        Intent(this, WalletDashboardActivity::class.java)
                    }
                    // Types 47 and 48 open order details with the rating prompt flag set, an empty
                    // driver name and value1 of -1.
                    47,48 -> {
                        Intent(this, OrderDetailsActivity::class.java).putExtra("orderId",oid)
                                .putExtra("DriverName","").putExtra("value1",-1).putExtra("favourite",false).putExtra("openOrderRating", true)
                    }
                    // Types 45 and 46 pass the raw type and target to MainActivity, which then
                    // does its own routing.
                    45,46 -> {
                        Intent(this, MainActivity::class.java).putExtra("pnType",smsType).putExtra("targetId",oid)
                    }
                    41,42 -> {
                        Intent(this, InboxActivity::class.java).apply {
                        putExtra("filterId",smsType)
                        }
                    }
                    21,22,24 ->{
                        Intent(this, InboxActivity::class.java).apply {
                            putExtra("filterId",smsType)
                        }
                    }
                    38,39 ->{
                        Intent(this, InboxActivity::class.java).apply {
                            putExtra("filterId",smsType)
                        }
                    }
                    else -> {
                        // Any type not listed above opens the inbox with filter 0, while listed
                        // inbox types pass their own number as the filter.
                        Intent(this, InboxActivity::class.java).apply {
                            putExtra("filterId",0)
                        }
                    }
                }.apply {
                    // Applied to whichever Intent the when picks, so every logged-in target
                    // receives navigateToMain.
                    putExtra("navigateToMain", true)
                }
            } else {
                // Logged-out users always go to sign-in, which carries the type and target id plus
                // the FirebaseMessagingBool marker.
                Intent(this, SignInActivity::class.java).putExtra("FirebaseMessagingBool",true)
                        .putExtra("pnType",smsType).putExtra("targetId",oid)
            }



            // The request code is the current millisecond truncated to Int. This keeps each
            // PendingIntent distinct, so a new one does not reuse an earlier one's extras.
            val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
            val  channelId ="bakeryco"
            // A non-empty image key selects the custom collapsed and expanded layouts. Otherwise
            // the standard big-text notification is built.
            if(image!="" && image !=null){
                val builder = NotificationCompat.Builder(this)
                builder.setContentText(bodyMsg)
                builder.setSmallIcon(R.drawable.app_logo)
                builder.setColor(Color.parseColor("#000000"))
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                builder.setChannelId(channelId)
                builder.setDefaults(Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_AUTO_CANCEL or Notification.DEFAULT_ALL)
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                // The collapsed and expanded views each download the image separately on the
                // calling thread.
                builder.setCustomContentView(remoteContentView(title, bodyMsg, image))
                builder.setCustomBigContentView(remoteBigContentView(title, bodyMsg, image))
                builder.setContentIntent(pendingIntent)
                val notification = builder.build()

                // Pass the Notification to the NotificationManager:

                val notificationManager = getSystemService(NOTIFICATION_SERVICE)as NotificationManager

                // The "bakeryco" channel is created on every post. Creating an existing channel
                // again leaves the user's settings for it unchanged.
                val notificationChannel= NotificationChannel(channelId,channelId,NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.description=channelId
                notificationManager.createNotificationChannel(notificationChannel)

                // Auto-cancel is set on the built notification as well, so tapping it dismisses
                // it.
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                // The id comes from the current milliseconds, so posts made at different times
                // stack instead of replacing one another.
                notificationManager.notify(System.currentTimeMillis().toInt() , notification)
            }else{
                // Sets a title only in this branch; the image branch shows its title through the
                // custom layout. The body is shown in full when expanded.
                val builder = NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(bodyMsg).setSmallIcon(R.drawable.app_logo).setColor(Color.parseColor("#000000"))
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setChannelId(channelId).setDefaults(
                        (Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_AUTO_CANCEL or Notification.DEFAULT_ALL))
                    .setStyle(NotificationCompat.BigTextStyle().bigText(bodyMsg)).setContentIntent(pendingIntent)
                val notification = builder.build()
                val notificationManager = getSystemService(NOTIFICATION_SERVICE)as NotificationManager

                val notificationChannel= NotificationChannel(channelId,channelId,NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.description=channelId
                notificationManager.createNotificationChannel(notificationChannel)

                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

                notificationManager.notify(System.currentTimeMillis().toInt() , notification)
            }
        }
    }

    /**
     * Downloads the image synchronously. On a malformed URL, an I/O error or any other exception
     * the bitmap stays null, and the expanded layout is still returned with null image views.
     */
    private fun remoteBigContentView(title: String, bodyMsg: String, image: String): RemoteViews? {
        var bitmap : Bitmap?=null
        try {
            val url = URL(image)
            val inputStream : InputStream = url.openConnection().getInputStream()
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: MalformedURLException) {

        }catch (e: IOException) {

        } catch (e: Exception) {

        }

        val remoteView = RemoteViews(packageName, R.layout.notification_inbox_list)
        remoteView.setImageViewBitmap(R.id.inbox_img, bitmap)
        remoteView.setImageViewBitmap(R.id.notify_img, bitmap)
        remoteView.setImageViewResource(R.id.inbox_icon, R.drawable.app_logo)
        remoteView.setTextViewText(R.id.txt_title, title)
        remoteView.setTextViewText(R.id.inbox_msg, bodyMsg)
        return remoteView
    }

    /**
     * Works like remoteBigContentView but inflates notification_context_view for the collapsed
     * state, with the same view ids and the same null-bitmap fallback.
     */
    private fun remoteContentView(title: String, bodyMsg: String, image: String): RemoteViews? {
        var bitmap: Bitmap? = null
        try {
            val url = URL(image)
            val inputStream: InputStream = url.openConnection().inputStream
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: MalformedURLException) {

        } catch (e: IOException) {

        } catch (e: Exception) {

        }

        val remoteView = RemoteViews(packageName, R.layout.notification_context_view)
        remoteView.setImageViewBitmap(R.id.inbox_img, bitmap)
        remoteView.setImageViewBitmap(R.id.notify_img, bitmap)
        remoteView.setImageViewResource(R.id.inbox_icon, R.drawable.app_logo)
        remoteView.setTextViewText(R.id.txt_title, title)
        remoteView.setTextViewText(R.id.inbox_msg, bodyMsg)
        return remoteView

    }
}
