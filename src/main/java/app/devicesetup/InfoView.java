/*
 * View bound to InfoCallback that reports whether the info is visible and returns its current
 * text.
 */
package app.devicesetup;

import mvp.BaseView;

public interface InfoView extends BaseView<InfoCallback> {
    boolean isInfoVisible();
    String getInfoText();
}
