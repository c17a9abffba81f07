// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), plain: the player's event callback with empty defaults.
// The stand-in player renders no video, so it never prepares or goes fullscreen.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
