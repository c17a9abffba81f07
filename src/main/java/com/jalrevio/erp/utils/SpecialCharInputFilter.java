package com.jalrevio.erp.utils;

/**
 * Drops symbols (maths, currency and modifier signs) from typed or pasted text, the way
 * {@link EmojiInputFilter} drops emoji.
 */
public class SpecialCharInputFilter extends EmojiInputFilter {

    @Override
    protected boolean isRemoved(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.MATH_SYMBOL || type == Character.CURRENCY_SYMBOL
                || type == Character.MODIFIER_SYMBOL;
    }
}
