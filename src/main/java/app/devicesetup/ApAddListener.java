/*
 * Listener pair that brackets an AP add and reports an AddApResult when it finishes.
 */
package app.devicesetup;

import com.mm.android.deviceaddmodule.mobilecommon.entity.AddApResult;

public interface ApAddListener {
    void onAddStarted();
    void onAddFinished(AddApResult result);
}
