// Stand-in for Fragmentation(x) (me.yokeyword.fragmentation): what an activity hosting support fragments offers.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator onCreateFragmentAnimator();

    /** Back press that no visible fragment consumed: pops the deepest fragment back stack or finishes. */
    void onBackPressedSupport();
}
