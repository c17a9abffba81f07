/*
 * Hands out input filter arrays for text fields, and all of them share one emoji filter instance.
 * Android applies filters in array order, so the length limit counts what is left after the emoji
 * filter, and the special-character filter where present, have run.
 */
package com.jalrevio.erp.utils;

import android.text.InputFilter;

public enum EmojiManager {
  INSTANCE;
  private static EmojiInputFilter mEmojiFilter = new EmojiInputFilter();

  public EmojiInputFilter getEmojiFilter() {
    return mEmojiFilter;
  }

  public static InputFilter[] getEmojiFilter(int maxLength) {
    return new InputFilter[]{mEmojiFilter, new InputFilter.LengthFilter(maxLength)};
  }

  public InputFilter[] getEmojiAndSpecialFilter(int maxLength) {
    return new InputFilter[]{mEmojiFilter,new SpecialCharInputFilter(),new InputFilter.LengthFilter(maxLength)};
  }

}
