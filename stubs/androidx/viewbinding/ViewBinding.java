// Stand-in for androidx.viewbinding (androidx.databinding:viewbinding, not served), needed by PermissionX's
// generated binding classes: a binding hands out its root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
