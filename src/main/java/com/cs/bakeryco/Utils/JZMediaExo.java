/*
 * Adapts ExoPlayer to the JZMediaInterface calls a Jzvd makes, and reports ExoPlayer's events back
 * to that Jzvd. Jzvd.startVideo builds it, makes it the listener of its TextureView and then calls
 * prepare. The surface can arrive before or after the player exists, so prepare and setSurface
 * each attach whichever half comes second. ExoPlayer's events become Jzvd callbacks: ready becomes
 * onPrepared, ended becomes onCompletion, and an error becomes onError. Subclasses change only the
 * starting volume, through startVolume.
 */
package com.cs.bakeryco.Utils;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.cs.bakeryco.VideoPlayer.jzvd.JZMediaInterface;
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Plays a Jzvd's source with ExoPlayer, muted (list and pager previews). JZMediaExoWithSound
 * plays with the sound on.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {
    /**
     * Null before prepare and after release; most control methods check for that, so calls made
     * then do nothing or return 0.
     */
    private ExoPlayer player;
    private Surface surface;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
        // The inherited handler is given the main thread's looper.
        handler = new Handler(Looper.getMainLooper());
    }

    /** Volume the player starts with. */
    protected float startVolume() {
        return 0f;
    }

    @Override
    public void prepare() {
        // Built on the application context, so the player does not hold the view's Activity.
        player = new ExoPlayer.Builder(jzvd.getContext().getApplicationContext()).build();
        player.addListener(this);
        player.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.url));
        // A looping source repeats its one item; otherwise playback stops at the end and
        // STATE_ENDED is reported.
        player.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setVolume(startVolume());
        // The TextureView may already have handed over a surface before prepare; if not,
        // setSurface attaches it later.
        if (surface != null) player.setVideoSurface(surface);
        // Playback starts by itself once the media is buffered, without a call to start.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void start() {
        if (player != null) player.play();
    }

    @Override
    public void pause() {
        // The Jzvd goes to STATE_PAUSE even when there is no player.
        if (player != null) player.pause();
        jzvd.onStatePause();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        if (player != null) {
            // The listener is removed before release, so no further callbacks reach the Jzvd.
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (surface != null) surface.release();
        surface = null;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void setVolume(float volumeLeft, float volumeRight) {
        // ExoPlayer has one volume, so the two channels are averaged: left 1 and right 0 give 0.5.
        if (player != null) player.setVolume((volumeLeft + volumeRight) / 2f);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setVideoSurface(surface);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The texture is kept in the inherited SAVED_SURFACE field and wrapped in a new Surface,
        // which setSurface hands to the player if one exists.
        SAVED_SURFACE = texture;
        setSurface(new Surface(texture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true tells the TextureView that it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // STATE_READY can come again after a seek or rebuffering, so onPrepared may be called more
        // than once.
        if (playbackState == Player.STATE_READY) jzvd.onPrepared();
        else if (playbackState == Player.STATE_ENDED) jzvd.onCompletion();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Errors of the ExoPlaybackException subtype go through the older overload; both paths end
        // in jzvd.onError.
        if (error instanceof ExoPlaybackException) onPlayerError((ExoPlaybackException) error);
        else jzvd.onError();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        jzvd.onError();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Only the width and height reach the Jzvd; the rotation and pixel ratio are dropped.
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        jzvd.onVideoSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onSeekProcessed() {
    }
}
