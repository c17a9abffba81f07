package state

/**
 * Whether the map tab was the last one the user tapped.
 */
object MapTabState {
    var isClickTabMapFragment = false
}
