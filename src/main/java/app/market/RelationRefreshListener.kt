/*
 * onRefresh carries no data, so the receiver recomputes from its own state.
 */
package app.market

/**
 * 关系成员变动后通知所在页面重新计算（WinPlanRelationAdapter → WinBidPlanningFragment）。
 */
interface RelationRefreshListener {
    fun onRefresh()
}
