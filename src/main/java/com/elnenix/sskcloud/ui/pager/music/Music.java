package com.elnenix.sskcloud.ui.pager.music;

/** One track of the music list: where it is played from and its name, URL-encoded as the box lists it. */
public class Music {
    private final String musicPath;
    private final String musicName;

    public Music(String musicPath, String musicName) {
        this.musicPath = musicPath;
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /** The name URL-encoded; MusicService decodes it for the title. */
    public String getMusicName() {
        return musicName;
    }
}
