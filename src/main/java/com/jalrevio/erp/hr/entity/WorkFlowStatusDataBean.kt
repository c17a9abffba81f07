/*
 * Mutable bean pairing a key id with an integer running flag.
 */
package com.jalrevio.erp.hr.entity

/**
 * 流程状态
 */

class WorkFlowStatusDataBean {
    var keyId = 0

    var isRunning = 0 //状态

}
