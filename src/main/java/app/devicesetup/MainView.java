/*
 * View bound to ActivityCallback for the main screen. It shows device state with remaining time
 * and a message, a DEVICE_NET_INFO_EX, an old and new serial-number pair, and loading, empty,
 * error, refresh, dialog, home, exit and tab states. It also restores from a saved Bundle, takes a
 * title as a string or a resource id, and switches back and menu availability.
 */
package app.devicesetup;

import android.os.Bundle;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface MainView extends BaseView<ActivityCallback> {
    void showMainInfo(String deviceState, String remainingTime, String deviceMessage);
    void showMainNetInfo(DEVICE_NET_INFO_EX netInfo);
    void showMainEmpty();
    void showMainLoading();
    void restoreMainState(Bundle savedInstanceState);
    void showMainPair(String oldSerialNo, String newSerialNo);
    void showMainTitle(String title);
    void hideMainLoading();
    void setMainBack(boolean enable);
    void showMainRefresh();
    void showMainError();
    void setMainMenu(boolean enable);
    void showMainDialog();
    void showMainHome();
    void showMainExit();
    void setTitle(int resId);
    void showMainTab();
    void hideMainTab();
}
