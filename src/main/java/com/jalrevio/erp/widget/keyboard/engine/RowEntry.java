/*
 * Holds one keyboard row as a list of keys; the collection constructor copies references into a
 * new list, which newCopy in LayoutEntry relies on for each row.
 */
package com.jalrevio.erp.widget.keyboard.engine;

import keys.KeyEntry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 定义每行按键
 */
public final class RowEntry extends ArrayList<KeyEntry> {

    public RowEntry(int initialCapacity) {
        super(initialCapacity);
    }

    public RowEntry() {
    }

    public RowEntry(@NonNull Collection<? extends KeyEntry> c) {
        super(c);
    }

}
