package com.jalrevio.erp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            if (isRemoved(codePoint)) {
                removed = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // null keeps the input as it was typed.
        return removed ? kept : null;
    }

    /**
     * Emoji are pictographic symbols, most of them outside the basic plane.
     */
    protected boolean isRemoved(int codePoint) {
        return (Character.getType(codePoint) == Character.OTHER_SYMBOL && codePoint > 0xFF)
                || (codePoint >= 0x1F000 && codePoint < 0x20000);
    }
}
