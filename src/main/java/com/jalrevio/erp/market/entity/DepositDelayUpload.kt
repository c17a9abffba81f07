/*
 * Groups a deposit id, delay deadline, memos and an optional attachment list, with is_mobile
 * defaulting to 1.
 */
package com.jalrevio.erp.market.entity

import com.jalrevio.erp.entity.Attachment

data class DepositDelayUpload(var deposit_id: String? = null, var delay_dead_line: String? = null,
    var bid_memo: String? = null, var is_mobile: Int = 1, var memo: String? = null, var attachment_list: List<Attachment>? = null) {

}
