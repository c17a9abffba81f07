/*
 * Names the three device configuration modes.
 */
package com.jalrevio.erp.monitor.fragment

enum class ConfigStatus {
    query,
    wifipair,
    wired
}
