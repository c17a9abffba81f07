/*
 * Callable interface taking seven typed arguments and returning R.
 */
package app.functions

interface SevenArgFunction<A, B, C, D, E, F, G, R> : Function<R> {
    operator fun invoke(a: A, b: B, c: C, d: D, e: E, f: F, g: G): R
}
