package com.jalrevio.erp.utils

/**
 * The menu resIds of the four clue tabs (private pool, public pool, subordinates' clues, clues to
 * allocate), as the server's menu authorisations name them.
 */
object ClueMenuIds {
    val TAB_RES_IDS = arrayOf("10000053421960560", "10000053421960561", "10000053421960562", "10000053421960563")
}
