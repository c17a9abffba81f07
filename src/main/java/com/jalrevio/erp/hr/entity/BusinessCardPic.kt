/*
 * Gson model for one business card image with its version label.
 */
package com.jalrevio.erp.hr.entity

class BusinessCardPic {
    /**
     * id : 1
     * image : 12121
     * version : 1213
     */

    var id: Int = 0
    var image: String? = null
    var version: String? = null
}
