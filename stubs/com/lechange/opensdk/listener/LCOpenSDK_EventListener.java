// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: what a play window reports to its owner.
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_EventListener {
    public void onPlayBegan(int playerId) {
    }

    /** resultCode 99: the stream could not be opened. */
    public void onPlayerResult(int playerId, String responseCode, int resultCode) {
    }

    public void onPlayerTime(int playerId, long dateTime) {
    }

    public void onStreamCallback(int playerId, byte[] streamData, int streamType) {
    }

    public void onWindowDBClick(int windowId, float x, float y) {
    }

    public void onPlayFinished(int playerId) {
    }
}
