/*
 * Callable interface taking six typed arguments and returning R.
 */
package app.functions

interface SixArgFunction<A, B, C, D, E, F, R> : Function<R> {
    operator fun invoke(a: A, b: B, c: C, d: D, e: E, f: F): R
}
