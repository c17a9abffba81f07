/*
 * View bound to SwitchCallback that shows loading and supplies label and hint strings.
 */
package app.devicesetup;

import mvp.BaseView;

public interface SwitchView extends BaseView<SwitchCallback> {
    void showSwitchLoading();
    String getSwitchLabel();
    String getSwitchHint();
}
