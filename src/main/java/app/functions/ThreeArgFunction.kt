/*
 * Callable interface taking three typed arguments and returning R.
 */
package app.functions

interface ThreeArgFunction<A, B, C, R> : Function<R> {
    operator fun invoke(a: A, b: B, c: C): R
}
