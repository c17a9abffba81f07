/*
 * Holds one keyboard's layout as a list of rows; newCopy builds a new list for every row, so
 * adding or removing keys in the copy leaves the original's rows unchanged.
 */
package com.jalrevio.erp.widget.keyboard.engine;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 定义某种键盘的所有按键
 */
public final class LayoutEntry extends ArrayList<RowEntry> {

    public LayoutEntry(int initialCapacity) {
        super(initialCapacity);
    }

    public LayoutEntry() {
    }

    public LayoutEntry(@NonNull Collection<? extends RowEntry> c) {
        super(c);
    }

    /**
     * Only the row lists are new; the KeyEntry objects inside are shared with the original layout.
     */
    public LayoutEntry newCopy() {
        LayoutEntry newLayoutEntry = new LayoutEntry(this.size());

        // 逐行创建副本
        for (RowEntry rowEntry : this) {
            newLayoutEntry.add(new RowEntry(rowEntry));
        }

        return newLayoutEntry;
    }
}
