/*
 * View bound to ApResultCallback whose single method displays an AddApResult.
 */
package app.devicesetup;

import com.mm.android.deviceaddmodule.mobilecommon.entity.AddApResult;

import mvp.BaseView;

public interface ApResultView extends BaseView<ApResultCallback> {
    void showApResult(AddApResult result);
}
