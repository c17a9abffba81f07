/*
 * Supplies the stored USER_ID preference as a string, defaulting to empty.
 */
package com.jalrevio.erp.main.fragment

import com.jalrevio.erp.utils.SpHelper

object UserIdProvider : (() -> String) {
    override fun invoke(): String {
        return SpHelper.get("USER_ID", "") as String
    }
}
