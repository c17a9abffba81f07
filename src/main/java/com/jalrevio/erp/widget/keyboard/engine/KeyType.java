/*
 * Kinds of keys: ordinary character keys plus the delete, OK, more and back function keys.
 */
package com.jalrevio.erp.widget.keyboard.engine;

public enum KeyType {
    /**
     * 普通按键
     */
    GENERAL,
    /**
     * 功能按键--删除
     */
    FUNC_DELETE,
    /**
     * 功能按键--确定
     */
    FUNC_OK,
    /**
     * 功能按键--更多
     */
    FUNC_MORE,
    /**
     * 功能按键--返回
     */
    FUNC_BACK;
}
