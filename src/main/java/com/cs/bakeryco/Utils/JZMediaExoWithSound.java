package com.cs.bakeryco.Utils;

import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd;

/**
 * JZMediaExo with the sound on (the full-screen viewer).
 */
public class JZMediaExoWithSound extends JZMediaExo {
    public JZMediaExoWithSound(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    protected float startVolume() {
        // Full volume from the first frame; setVolume can still change it later.
        return 1f;
    }
}
