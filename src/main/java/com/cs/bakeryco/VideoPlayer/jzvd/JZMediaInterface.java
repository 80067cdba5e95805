/*
 * Abstract contract for a playback engine tied to one Jzvd view. It declares the playback controls
 * and ExoPlayer-style event callbacks that subclasses implement. As a
 * TextureView.SurfaceTextureListener, it also receives the view's texture lifecycle.
 */
package com.cs.bakeryco.VideoPlayer.jzvd;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

@SuppressWarnings("unused")
public abstract class JZMediaInterface implements TextureView.SurfaceTextureListener {
    /**
     * Set only by the constructor; the interface keeps no other reference to the view.
     */
    public Jzvd jzvd;
    /**
     * Not assigned here; the thread and both handlers are left for subclasses to create.
     */
    public HandlerThread mMediaHandlerThread;
    public Handler mMediaHandler;
    public Handler handler;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float volumeLeft, float volumeRight);

    public abstract void pause();

    public abstract void seekTo(long time);


    public abstract void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    public abstract void setSpeed(float speed);


    public abstract void onTimelineChanged(Timeline timeline, Object manifest, int reason);

    public abstract void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    public abstract void onPlayerError(ExoPlaybackException e);

    public abstract void onSeekProcessed();

    /**
     * Static, so a single texture slot is shared by every instance rather than held per engine.
     */
    public static SurfaceTexture SAVED_SURFACE;


}
