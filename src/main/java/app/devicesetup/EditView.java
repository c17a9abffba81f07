/*
 * View bound to EditCallback whose only method shows the edit dialog.
 */
package app.devicesetup;

import mvp.BaseView;

public interface EditView extends BaseView<EditCallback> {
    void showEditDialog();
}
