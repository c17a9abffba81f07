package com.jalrevio.erp.net.bean;

/**
 * description: 中国人类子类
 */
class Chinese extends Human {
}
