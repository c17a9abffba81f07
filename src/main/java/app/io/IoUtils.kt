/*
 * Closes a resource after a block that may have failed. With no earlier throwable, any close error
 * propagates. Otherwise the error is passed to ExceptionUtils.addSuppressed with that throwable
 * and is not thrown.
 */
package app.io

import exceptions.ExceptionUtils
import java.io.Closeable
import java.io.IOException

object IoUtils {

     @JvmStatic
     @Throws(IOException::class)
     fun closeSuppressing(closeable: Closeable?, throwable: Throwable?) {
        // A null closeable is ignored.
        if (closeable != null) {
            if (throwable == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (e:Throwable) {
                    ExceptionUtils.addSuppressed(throwable,e)
                }
            }
        }
    }
}
