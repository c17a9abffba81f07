// Stand-in for Fragmentation(x) (me.yokeyword.fragmentation): root fragments, start and back handling of an activity
// that hosts support fragments, over androidx fragments.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity supportActivity;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity supportActivity) {
        this.supportActivity = supportActivity;
        this.activity = (FragmentActivity) supportActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** Transactions here don't animate, so no touch is held back while one runs. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = supportActivity.onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    /** The first fragment of the container: it is not on the back stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        if (to.getArguments() == null) {
            to.setArguments(new android.os.Bundle()); // as for start: a loaded fragment always has arguments
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, to, to.getClass().getName()).commitAllowingStateLoss();
    }

    /** Opens toFragment over the activity's top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment top = (Fragment) SupportHelper.getTopFragment(fragmentManager);
        SupportHelper.start(fragmentManager, top == null ? android.R.id.content : top.getId(), toFragment);
    }

    /** The deepest visible fragment, then its parents, may consume the press; else the activity handles it. */
    public void onBackPressed() {
        List<Fragment> chain = SupportHelper.visibleChain(activity.getSupportFragmentManager());
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (((ISupportFragment) chain.get(i)).onBackPressedSupport()) {
                return;
            }
        }
        supportActivity.onBackPressedSupport();
    }

    /** Pops the deepest back stack along the visible fragments; with none left the activity finishes. */
    public void onBackPressedSupport() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentManager toPop = fragmentManager.getBackStackEntryCount() > 0 ? fragmentManager : null;
        for (Fragment fragment : SupportHelper.visibleChain(fragmentManager)) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                toPop = fragment.getChildFragmentManager();
            }
        }
        if (toPop != null) {
            toPop.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
}
