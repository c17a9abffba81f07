/*
 * Callable interface taking four typed arguments and returning R.
 */
package app.functions

interface FourArgFunction<A, B, C, D, R> : Function<R> {
    operator fun invoke(a: A, b: B, c: C, d: D): R
}
