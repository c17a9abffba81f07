package com.jalrevio.erp.widget.refreshRecyclerView;

import android.content.Context;
import android.content.res.TypedArray;

import com.jalrevio.erp.widget.DividerItemDecoration;

/**
 * DividerItemDecoration with the theme's list divider and the given orientation
 * (LinearLayoutManager.HORIZONTAL or VERTICAL).
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }
}
