// Stand-in for Fragmentation(x) (me.yokeyword.fragmentation): fragment lookups and the transactions shared by the delegates.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportHelper {

    /** Fragments are added under their class name, so this finds the latest one of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        return (T) fragmentManager.findFragmentByTag(fragmentClass.getName());
    }

    /** The support fragment added last to this manager. */
    public static ISupportFragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Adds toFragment to the container on the back stack and hides the fragment shown there, so a
     * pop shows that one again. The transaction takes toFragment's animations.
     */
    static void start(FragmentManager fragmentManager, int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        if (to.getArguments() == null) {
            to.setArguments(new android.os.Bundle()); // a started fragment always has arguments (Fragmentation keeps its container there)
        }
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentAnimator animator = toFragment.onCreateFragmentAnimator();
        if (animator != null) {
            transaction.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
        }
        transaction.add(containerId, to, tag);
        Fragment shown = shownIn(fragmentManager, containerId);
        if (shown != null) {
            transaction.hide(shown);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** The fragment on top of the container that is not hidden. */
    static Fragment shownIn(FragmentManager fragmentManager, int containerId) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getId() == containerId && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The visible support fragments from the top of the activity's manager down to the deepest child. */
    static List<Fragment> visibleChain(FragmentManager fragmentManager) {
        List<Fragment> chain = new ArrayList<>();
        for (FragmentManager manager = fragmentManager; manager != null; ) {
            Fragment visible = null;
            List<Fragment> fragments = manager.getFragments();
            for (int i = fragments.size() - 1; i >= 0 && visible == null; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).isSupportVisible()) {
                    visible = fragment;
                }
            }
            if (visible != null) {
                chain.add(visible);
            }
            manager = visible == null ? null : visible.getChildFragmentManager();
        }
        return chain;
    }
}
