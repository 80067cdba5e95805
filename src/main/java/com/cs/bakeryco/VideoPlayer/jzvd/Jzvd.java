/*
 * A FrameLayout that plays one JZDataSource through a media interface it creates by reflection.
 * setUp stores the source and the interface class without playing. startVideo then resets the
 * view, builds the interface, adds a full-size TextureView whose surface events go to that
 * interface, and calls prepare. The interface reports back through onPrepared, onStatePause,
 * onCompletion, onError and onVideoSizeChanged, which move the state field. Each started view is
 * also recorded in a static weak list, so releaseAllVideos can reset every one that is still
 * reachable at once.
 */
package com.cs.bakeryco.VideoPlayer.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A video view: holds a data source and hands the playing to a JZMediaInterface (ExoPlayer),
 * which draws into this view's TextureView.
 */
public class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    /**
     * Weak references, so a view no longer used elsewhere can be collected; guarded by its own
     * lock.
     */
    private static final List<WeakReference<Jzvd>> PLAYERS = new ArrayList<>();

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public Class<? extends JZMediaInterface> mediaInterfaceClass;
    public TextureView textureView;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops and frees every player that is set up. */
    public static void releaseAllVideos() {
        synchronized (PLAYERS) {
            // A snapshot is walked, skipping views that were collected; the list is then emptied,
            // so a view must call startVideo again to be tracked.
            for (WeakReference<Jzvd> ref : new ArrayList<>(PLAYERS)) {
                Jzvd v = ref.get();
                if (v != null) v.reset();
            }
            PLAYERS.clear();
        }
    }

    public void setUp(JZDataSource source, int screen, Class<? extends JZMediaInterface> mediaInterfaceClass) {
        this.jzDataSource = source;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        this.state = STATE_NORMAL;
    }

    /** Builds the media interface for the source, puts a TextureView in this view and prepares. */
    public void startVideo() {
        // Nothing happens until setUp has given both a source and an interface class.
        if (jzDataSource == null || mediaInterfaceClass == null) return;
        // Drops any earlier player and TextureView, so calling startVideo twice does not stack
        // views.
        reset();
        try {
            // The class needs a public constructor that takes a Jzvd, as JZMediaExo has; otherwise
            // the view ends in STATE_ERROR.
            mediaInterface = mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            onError();
            return;
        }
        synchronized (PLAYERS) {
            // Added on every start, so one view may appear several times; reset handles being
            // called again.
            PLAYERS.add(new WeakReference<>(this));
        }
        textureView = new TextureView(getContext().getApplicationContext());
        // The media interface receives the surface once this TextureView is attached and its
        // SurfaceTexture is ready.
        textureView.setSurfaceTextureListener(mediaInterface);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        state = STATE_PREPARING;
        mediaInterface.prepare();
    }

    public void onPrepared() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onCompletion() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onError() {
        state = STATE_ERROR;
    }

    public void onVideoSizeChanged(int width, int height) {
        requestLayout();
    }

    /** Frees the player and the drawing surface; the source stays set up. */
    public void reset() {
        if (mediaInterface != null) mediaInterface.release();
        mediaInterface = null;
        if (textureView != null) removeView(textureView);
        textureView = null;
        // With a source still set the view returns to STATE_NORMAL, ready for another startVideo.
        state = jzDataSource == null ? STATE_IDLE : STATE_NORMAL;
    }
}
