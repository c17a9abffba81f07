/*
 * Callable interface taking two typed arguments and returning R.
 */
package app.functions

interface TwoArgFunction<A, B, R> : Function<R> {
    operator fun invoke(a: A, b: B): R
}
