package com.cs.bakeryco.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd;

/**
 * The video view of the item lists and pagers (a plain Jzvd filling its frame).
 */
public class JzvdStdTikTok extends Jzvd {
    /**
     * Adds nothing to Jzvd; the two constructors let it be built in code and inflated from
     * layouts.
     */
    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
