// Stand-in for Fragmentation(x) (me.yokeyword.fragmentation): a support fragment's navigation (start, startWithPop,
// pop, child root fragments shown and hidden) and its visibility callbacks over androidx fragments.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragmentDelegate {
    private final ISupportFragment supportFragment;
    private final Fragment fragment;
    private FragmentActivity activity;
    private Bundle savedInstanceState;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private boolean enterAnimationDone;

    public SupportFragmentDelegate(ISupportFragment supportFragment) {
        this.supportFragment = supportFragment;
        this.fragment = (Fragment) supportFragment;
    }

    public void onAttach() {
        activity = fragment.requireActivity();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * No enter animation is tracked, so the enter transition counts as done once the view is up:
     * onEnterAnimationEnd runs once, posted after the current lifecycle step.
     */
    public void onActivityCreated(final Bundle savedInstanceState) {
        if (enterAnimationDone) {
            return;
        }
        enterAnimationDone = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded() && fragment.getView() != null) {
                    supportFragment.onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    public void onResume() {
        updateSupportVisible();
    }

    public void onPause() {
        updateSupportVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        updateSupportVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isAdded()) {
            updateSupportVisible();
        }
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** null: the fragment manager loads the transaction's own animation. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Visible while resumed, not hidden, the current page of its pager and inside a visible parent. */
    private void updateSupportVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean visible = fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint()
                && (!(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible());
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible && !lazyInitDone) {
            lazyInitDone = true;
            // The first visibility is dispatched posted, outside the transaction that resumed the fragment
            // (onLazyInitView may commit fragments of its own, e.g. a permission request's).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.isAdded() && fragment.getView() != null) {
                        supportFragment.onLazyInitView(savedInstanceState);
                        if (supportVisible) {
                            supportFragment.onSupportVisible();
                        }
                    }
                }
            });
        } else if (visible) {
            supportFragment.onSupportVisible();
        } else {
            supportFragment.onSupportInvisible();
        }
        // The children follow their parent's visibility.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) {
                ((ISupportFragment) child).getSupportDelegate().updateSupportVisible();
            }
        }
    }

    /** Default: the fragment doesn't consume the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void onSupportInvisible() {
    }

    public void onSupportVisible() {
    }

    public void hideSoftInput() {
        View view = fragment.getView();
        if (view == null && activity != null) {
            view = activity.getWindow().getDecorView();
        }
        if (view != null) {
            SupportHelper.hideSoftInput(view);
        }
    }

    /** Adds the fragments to the child container; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            transaction.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                transaction.hide(to);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows one child root fragment and hides another. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Opens toFragment over this one, in the same container; back comes here again. */
    public void start(ISupportFragment toFragment) {
        SupportHelper.start(fragment.getParentFragmentManager(), fragment.getId(), toFragment);
    }

    /** Opens toFragment in place of this one: back goes to what was shown before this one. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        int containerId = fragment.getId();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            SupportHelper.start(fragmentManager, containerId, toFragment);
        } else {
            Fragment to = (Fragment) toFragment;
            fragmentManager.beginTransaction().remove(fragment).add(containerId, to, to.getClass().getName()).commitAllowingStateLoss();
        }
    }

    /** Closes the fragment on top of this one's container. */
    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }
}
