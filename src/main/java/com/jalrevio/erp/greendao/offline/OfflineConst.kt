/*
 * Constants shared by the offline check code: the two check-type labels, the parent and child
 * codes for security and quality items, role codes, and scan states.
 */
package com.jalrevio.erp.greendao.offline

object OfflineConst {
    const val DEPARTMENT: Int = 6
    const val CHECK_SECURITY: String = "安全检查"
    const val CHECK_QUALITY: String = "质量检查"
    const val SECURITY_PARENT: Int = 1
    const val SECURITY_CHILD: Int = 3
    const val QUALITY_PARENT: Int = 0
    const val QUALITY_CHILD: Int = 2
    const val SUPPORTER: Int = 5
    const val TEAM: Int = 4
    /**
     * The scan-state codes run 0 to 2. The other code groups reuse the same small integers, so a
     * value only has meaning alongside its group.
     */
    const val SCAN_INIT: Int = 0
    const val SCAN_OK: Int = 1
    const val SCAN_REDO: Int = 2
}
