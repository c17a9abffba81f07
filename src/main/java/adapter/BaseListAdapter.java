/*
 * Turns a list of items into ListView rows built from one layout. getView inflates a row only when
 * no recycled view is offered, and keeps that row's ViewHolder in the view's tag so a reused row
 * skips the lookup. The subclass fills the row in bindView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import holder.ViewHolder;

/**
 * ListView adapter over one row layout; subclasses fill a row in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final int layoutId;
    protected List<T> datas;
    protected Context context;

    public BaseListAdapter(int layoutId, List<T> datas, Context context) {
        this.layoutId = layoutId;
        this.datas = datas;
        this.context = context;
    }

    public abstract void bindView(ViewHolder holder, T data, int position, ViewGroup parent);

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // gives the row its layout params.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position, parent);
        return convertView;
    }
}
