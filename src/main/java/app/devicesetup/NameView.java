/*
 * View bound to NameCallback that shows a name check with password, saved and loading flags, an
 * empty state, or an error string.
 */
package app.devicesetup;

import mvp.BaseView;

public interface NameView extends BaseView<NameCallback> {
    void showNameCheck(String name, String password, boolean saved, boolean loading);
    void showNameEmpty();
    void showNameError(String error);
}
