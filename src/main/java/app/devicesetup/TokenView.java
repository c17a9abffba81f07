/*
 * View bound to TokenCallback that shows a DEVICE_NET_INFO_EX and shows or hides loading.
 */
package app.devicesetup;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface TokenView extends BaseView<TokenCallback> {
    void showTokenNetInfo(DEVICE_NET_INFO_EX netInfo);
    void showTokenLoading();
    void hideTokenLoading();
}
