package listener

import android.animation.Animator
import com.jalrevio.erp.utils.EmptyAnimatorListener

/**
 * Animator listener that runs the lambda given to setOnAnimationEnd when the animation ends.
 */
class CallbackAnimatorListener : EmptyAnimatorListener() {
    private var animationEnd: (() -> Unit)? = null

    fun setOnAnimationEnd(callback: () -> Unit) {
        animationEnd = callback
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        animationEnd?.invoke()
    }
}
