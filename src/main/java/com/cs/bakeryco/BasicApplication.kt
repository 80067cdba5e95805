package com.cs.bakeryco

import android.app.Application
import android.content.Context
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * The application: keeps the application context for code without one of its own, and sets up
 * the image loader used by the order tracking screen.
 */
class BasicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Both fields hold the same application context. They are null until onCreate runs.
        context = applicationContext
        mContext = applicationContext
        // The image loader is set up once per process; the check skips a second init.
        if (!ImageLoader.getInstance().isInited) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext))
        }
    }

    companion object {
        @JvmField
        var context: Context? = null

        @JvmField
        var mContext: Context? = null

        fun getContext(): Context? = context
    }
}
