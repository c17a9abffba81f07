/*
 * Callable interface taking five typed arguments and returning R.
 */
package app.functions

interface FiveArgFunction<A, B, C, D, E, R> : Function<R> {
    operator fun invoke(a: A, b: B, c: C, d: D, e: E): R
}
