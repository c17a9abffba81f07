package com.jalrevio.erp.utils;

/**
 * The throttled click listener under the name part of the callers use.
 */
public abstract class ClickListener extends ThrottledClickListener {

    public ClickListener() {
    }

    public ClickListener(int minClickInterval) {
        super(minClickInterval);
    }
}
