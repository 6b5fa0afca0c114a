/*
 * Only declares the PlaybackState enum, which names four playback states.
 */
package com.mivorio.dev607295.app574431;

public final class MediaPlayerHolder {

    enum PlaybackState {
        Stopped, Preparing, Playing, Paused
    }

}
