package com.jalrevio.erp.widget.flowlayout;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tags of a TagFlowLayout: subclasses make each tag's view in getView (or createView). The
 * setSelected* methods pick the selected positions (the layout shows them at once and tells no
 * listener); the listener given to setOnDataChangedListener hears the selected items whenever the
 * user changes the selection.
 */
public abstract class TagAdapter<T> {
    protected List<T> mTagDatas;
    /** The same list as mTagDatas. */
    protected List<T> mDatas;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnDataChangedListener<T> onDataChangedListener;
    private TagFlowLayout layout;

    public interface OnDataChangedListener<T> {
        void onChanged(List<T> selectedList);
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
        mDatas = mTagDatas;
    }

    public View getView(FlowLayout parent, int position) {
        return createView(parent, position);
    }

    /** A plain text tag; subclasses override this or getView. */
    public View createView(FlowLayout parent, int position) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public List<T> getTagDatas() {
        return mTagDatas;
    }

    public void setOnDataChangedListener(OnDataChangedListener<T> listener) {
        onDataChangedListener = listener;
    }

    public void setSelectedList(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int position : positions) list.add(position);
        setSelectedPositions(list);
    }

    /** null or an empty set clears the selection. */
    public void setSelectedList(Set<Integer> positions) {
        setSelectedPositions(positions);
    }

    public void setSelectedSet(Set<Integer> positions) {
        setSelectedPositions(positions);
    }

    public void setSelectedPositions(Collection<Integer> positions) {
        selectedPositions.clear();
        if (positions != null) selectedPositions.addAll(positions);
        notifyDataChanged();
    }

    public void setSelectedPosition(int position) {
        setSelectedList(position);
    }

    public void setSelectedIndex(int index) {
        setSelectedList(index);
    }

    public void selectItem(int position) {
        setSelectedList(position);
    }

    /** Rebuilds the tags of the layout showing this adapter (after the data or selection changed). */
    public void notifyDataChanged() {
        if (layout != null) layout.onAdapterChanged();
    }

    Set<Integer> getPreselected() {
        return selectedPositions;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    void onSelectionChanged(Set<Integer> positions) {
        selectedPositions.clear();
        selectedPositions.addAll(positions);
        if (onDataChangedListener != null) {
            List<T> items = new ArrayList<>();
            for (int position : positions) items.add(getItem(position));
            onDataChangedListener.onChanged(items);
        }
    }
}
