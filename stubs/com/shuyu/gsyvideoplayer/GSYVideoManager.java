// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), plain: the shared player settings; nothing plays here.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Sound of the playing video: nothing plays here. */
    public void setNeedMute(boolean needMute) {
    }

    /** Stops and lets go of every player: nothing plays here. */
    public static void releaseAllVideos() {
    }

    /** Pauses the playing video with its screen: nothing plays here. */
    public static void onPause() {
    }

    /** Resumes the paused video: nothing plays here. */
    public static void onResume() {
    }
}
