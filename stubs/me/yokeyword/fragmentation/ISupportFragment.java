// Stand-in for Fragmentation(x) (me.yokeyword.fragmentation): the callbacks and state of a support fragment.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    boolean isSupportVisible();

    /** @return true when the fragment consumed the back press. */
    boolean onBackPressedSupport();

    /** The animations of the transaction that starts this fragment; null for none. */
    FragmentAnimator onCreateFragmentAnimator();

    /** Once, after the fragment's view is up and its enter transition is done. */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Once, the first time the fragment becomes visible. */
    void onLazyInitView(Bundle savedInstanceState);

    void onNewBundle(Bundle args);

    void onSupportInvisible();

    void onSupportVisible();
}
