package com.jalrevio.erp.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jalrevio.erp.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * FlowLayout of selectable tags made by a TagAdapter. A tap selects or unselects a tag (a
 * selected tag view is in the selected state); with max_select 1 a tap moves the selection, with a
 * larger max_select taps past the limit are ignored, and -1 (the default) has no limit. Each
 * change goes to the OnSelectListener (positions) and to the adapter's listener (items).
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private final int maxSelect;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        onAdapterChanged();
    }

    /** The selected positions, in ascending order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    void onAdapterChanged() {
        removeAllViews();
        selected.clear();
        for (int position : adapter.getPreselected()) {
            if (position >= 0 && position < adapter.getCount()) selected.add(position);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, position);
            tagView.setSelected(selected.contains(position));
            tagView.setOnClickListener(v -> onTagClick(v, position));
            addView(tagView);
        }
    }

    private void onTagClick(View tagView, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            tagView.setSelected(false);
        } else if (maxSelect == 1) {
            for (int old : selected) getChildAt(old).setSelected(false);
            selected.clear();
            selected.add(position);
            tagView.setSelected(true);
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        } else {
            selected.add(position);
            tagView.setSelected(true);
        }
        adapter.onSelectionChanged(selected);
        if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
    }
}
