/*
 * View bound to ToggleCallback that lists WlanInfo entries, shows an empty state, and shows or
 * hides loading.
 */
package app.devicesetup;

import com.mm.android.deviceaddmodule.entity.WlanInfo;

import java.util.List;

import mvp.BaseView;

public interface WlanListView extends BaseView<ToggleCallback> {
    void showWlanInfos(List<WlanInfo> wlanInfoList);
    void showWlanEmpty();
    void showWlanLoading();
    void hideWlanLoading();
}
