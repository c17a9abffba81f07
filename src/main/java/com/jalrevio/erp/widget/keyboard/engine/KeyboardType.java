/*
 * Names three keyboard kinds; no behavior is attached to them here.
 */
package com.jalrevio.erp.widget.keyboard.engine;

/**
 * 键盘类型
 */
public enum KeyboardType {

    FULL,
    LAYOUT,
    CIVIL_SPEC;

}
