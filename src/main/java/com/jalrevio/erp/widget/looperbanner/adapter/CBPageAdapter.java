/*
 * Supplies pages to a looping banner pager. With looping on, it reports the item count times 300
 * and maps each page back to a data index by modulo. Each page's view is built through a holder
 * from the supplied creator. After every update it moves the attached CBLoopViewPager off the
 * first or last page, so setViewPager must be called before the pager first updates.
 */
package com.jalrevio.erp.widget.looperbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.looperbanner.view.CBLoopViewPager;

import banner.Holder;
import banner.HolderCreator;

import java.util.List;

/**
 * 无限循环Adapter
 */
public class CBPageAdapter<T> extends PagerAdapter {
    protected HolderCreator<T> holderCreator;
    protected List<T> data;
    private boolean loop = true;
    /**
     * Multiplier for the page count while looping; with 3 items the pager sees 3 * 300 = 900
     * pages.
     */
    private final int loopCount = 300;

    public CBPageAdapter(HolderCreator<T> holder, List<T> data) {
        this.holderCreator = holder;
        this.data = data;
    }

    /**
     * Reuses the holder kept in the view's tag when a view is passed in; otherwise it creates the
     * holder and its view together and tags the view. Position here is already a data index.
     */
    public View getView(int position, View view, ViewGroup container) {
        Holder holder;
        if (view == null) {
            holder = holderCreator.createHolder();
            view = holder.createView(container.getContext());
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (Holder) view.getTag(R.id.cb_item_tag);
        }
        // With no data the view is returned without any binding.
        if (data != null && !data.isEmpty()) {
            holder.updateUI(container.getContext(), position, data.get(position));
        }
        return view;
    }

    /**
     * Runs after each pager update. On page 0 or the last page it jumps, without animation, to the
     * position the pager gives for its first or last item. Any IllegalStateException from that
     * jump is ignored.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        int current = viewPager.getCurrentItem();
        int position;
        if (current == 0) {
            position = viewPager.getFirstItem();
        } else if (current == getCount() - 1) {
            position = viewPager.getLastItem();
        } else {
            position = current;
        }
        try {
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Always passes a null view, so each page gets a fresh holder; the pager position is
        // reduced to a data index first.
        View view = getView(getRealPosition(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // With looping off the pager sees exactly the data size.
        return loop ? getRealCount() * loopCount : getRealCount();
    }

    public int getRealCount() {
        return data == null ? 0 : data.size();
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        // Returns 0 for empty data, which avoids a modulo by zero; with 3 items, page 7 maps to 7
        // % 3 = 1.
        return realCount == 0 ? 0 : position % realCount;
    }

    private CBLoopViewPager viewPager;

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setLoop(boolean canLoop) {
        this.loop = canLoop;
    }

}
