/*
 * Holds an offset and a limit, both zero at first, with a null Context.
 */
package ui.state

class CountState protected constructor() : ContextHolder(null) {
    var offset: Int = 0; private set
    var limit: Int = 0; private set
}
