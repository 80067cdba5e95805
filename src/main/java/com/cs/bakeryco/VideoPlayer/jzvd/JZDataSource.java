package com.cs.bakeryco.VideoPlayer.jzvd;

/**
 * What a player view plays: one url with its title, and whether it starts again at the end.
 */
public class JZDataSource {
    public String url;
    public String title;
    /**
     * Off by default; when true the player replays this url with no end.
     */
    public boolean looping = false;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
