package com.cs.bakeryco.Widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import com.cs.bakeryco.Firebase.Config
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.UserPreferences
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Ends a session the server refused (HTTP 401): tells the server, clears the stored user and
 * tokens, and starts the app afresh from its launcher screen.
 */
@SuppressLint("StaticFieldLeak")
class LogoutAsyncTask(private val activity: Activity) : AsyncTask<String?, Int?, String?>() {
    private var inputStr: String? = null
    private var refreshToken: String? = null

    /**
     * This runs on the main thread before doInBackground, so the background step reads only these
     * two fields and never the preferences.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        val jo = JSONObject()
        // A missing registration id is sent as an empty DeviceToken, never as null.
        jo.put("DeviceToken", activity.getSharedPreferences(Config.SHARED_PREF, 0).getString("regId", ""))
        jo.put("RequestBy", 2)
        inputStr = jo.toString()
        refreshToken = UserPreferences(activity).refreshToken()
    }

    override fun doInBackground(vararg params: String?): String? {
        // The server is told when it can be reached; the local session ends either way.
        try {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // execute() blocks this worker thread. The response is ignored, and only a thrown
            // exception changes the flow.
            apiService.getLogout(refreshToken ?: "", inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))!!.execute()
        } catch (e: Exception) {
            Log.i("TAG", "logout: $e")
        }
        return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Both stores are cleared before the restart, so the launcher screen finds no user and no
        // tokens.
        UserPreferences(activity).clearData()
        UserPreferences(activity).clearTokenData()
        // The launch intent can be null. The activity is still finished, so the refused session
        // never stays on screen.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops every activity of the task, so Back cannot
            // return to a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        activity.finish()
    }
}
