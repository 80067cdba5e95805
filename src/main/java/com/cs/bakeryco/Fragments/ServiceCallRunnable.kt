package com.cs.bakeryco.Fragments

import android.os.Handler
import android.os.SystemClock
import com.cs.bakeryco.BasicApplication
import kotlin.jvm.internal.Ref

/**
 * Cycles the reward image through the drawable ids in the list; it sleeps on its thread, so it
 * must not run on the main thread.
 */
class ServiceCallRunnable(
    private val imgDrawableList: Ref.ObjectRef<ArrayList<Int>>,
    private val handler: Handler,
    private val fragment: HomeFragment
) : Runnable {

    var j = 0

    // Steps through the reward images, posting one every 300 ms; the posted
    // block reads the index at the time it runs.
    override fun run() {
        // The list size is read on each pass, so items added while it runs are shown too.
        while (j < imgDrawableList.element!!.size) {
            handler.postDelayed(
                {
                    // The index check covers the list shrinking between posting and running, since
                    // the block reads j later and may see a value already advanced.
                    if (imgDrawableList.element!!.isNotEmpty() && imgDrawableList.element!!.size > j) {
                        fragment.reward_img.setImageDrawable(
                            BasicApplication.mContext!!.resources.getDrawable(imgDrawableList.element!![j])
                        )
                    }
                },
                0
            )
            SystemClock.sleep(300)
            j++
        }
    }
}
