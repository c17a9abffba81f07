/*
 * Gives onAnimationCancel and onAnimationRepeat empty bodies, so subclasses only implement start
 * and end.
 */
package com.jalrevio.erp.utils

import android.animation.Animator

abstract class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
