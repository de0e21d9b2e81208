/*
 * Stand-in for the ijkplayer media player, which no registry serves: the player interface and its
 * listeners, as the app calls them.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void start();

    void reset();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
