/*
 * Callable interface taking one typed argument and returning R.
 */
package app.functions

interface OneArgFunction<A, R> : Function<R> {
    operator fun invoke(a: A): R
}
