package com.jalrevio.erp.entity

/**
 * 只带状态码和消息的应答（data 不读）。
 */
class BaseDataBean : ObjectDataBase<Any>()
