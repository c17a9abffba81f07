/*
 * Ties each menu entry to a fixed digit-string resource id, which callers read through resId.
 */
package com.jalrevio.erp.market

enum class MenuEnum(val resId: String) {
    ThreeElements("10000053421960550"),
    ChangeHolder("10000053421960551"),
    MasterDataTandem("10000053421960552"),
    CreateBusinessOppo("10000053421960553"),
    ExtendInfo("10000053421960554"),
    RiskInfo("10000053421960555"),
    TeamInfo("10000053421960556"),
    CreateConstruct("10000053421960557"),
    MarketManager("10000053421960574")
}
