/*
 * Supplies a Random and attaches suppressed exceptions to a Throwable through reflection. The
 * method is looked up once, when the private cache object is first used. If no match exists, the
 * safe call skips invoke and nothing is attached.
 */
package util.compat

import random.RandomImpl
import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableHelper {
    open fun createRandom(): Random {
        return RandomImpl()
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    // 使用单例模式的反射缓存
    private object ReflectionCache {
        // 反射方法缓存
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Matches only the overload that takes a single Throwable.
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
