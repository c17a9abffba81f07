/*
 * Shows a list of FunctionBean entries as editable rows, each with a photo, a name and an action
 * icon. onCreateViewHolder inflates the row layout and the ViewHolder looks up its three views
 * once. onBindViewHolder fills a row from the list entry at its position. It also wires a long
 * press on the whole row and a throttled tap on the action icon to the two listener fields, which
 * stay inert while null. The adapter only reads the list and never changes it.
 */
package com.jalrevio.erp.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.bean.FunctionBean;
import com.jalrevio.erp.utils.ThrottledClickListener;
import imageloader.ImageLoader;

import java.util.List;

@Deprecated
public class FunctionEditAdapter extends RecyclerView.Adapter<FunctionEditAdapter.ViewHolder> {
    /**
     * The constructor's list is stored as given, not copied. Binding and getItemCount read it
     * directly, so a caller that edits it must notify the adapter for rows to match.
     */
    private List<FunctionBean> items;

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public FunctionEditAdapter(List<FunctionBean> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        /**
         * position is the adapter position captured when the row was last bound.
         */
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        /**
         * Receives the holder instead of an index, so the handler can read the holder's current
         * position itself at the time of the press.
         */
        void onItemLongClick(View view, ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivAction;
        private final ImageView ivPhoto;
        private final TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ivAction = view.findViewById(R.id.iv_item_home_function_edit_action);
            ivPhoto = view.findViewById(R.id.iv_item_home_function_edit_photo);
            tvName = view.findViewById(R.id.tv_item_home_function_edit_name);
        }
    }

    @NonNull
    @Override
    public FunctionEditAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_function_edit, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionEditAdapter.ViewHolder holder, int position) {
        // The RecyclerView only asks for positions below getItemCount, so get stays inside the
        // list.
        FunctionBean item = items.get(position);
        // A null or empty photo URL skips loading and clears the image a reused holder showed
        // last.
        if (!TextUtils.isEmpty(item.getPhoto_Url())) {
            ImageLoader.load(holder.ivPhoto, item.getPhoto_Url());
        } else {
            holder.ivPhoto.setImageDrawable(null);
        }
        holder.tvName.setText(item.getModule_Name());

        // A new listener is set on every bind, so a recycled row always reports the holder it
        // currently shows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, holder);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click is delivered after it.
                return true;
            }
        });
        // 仅对按钮进行点击事件的处理
        holder.ivAction.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (clickListener != null) {
                    // Sends the position captured at bind time, not a position read again when the
                    // tap happens.
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list, so an empty list shows no rows.
        return items.size();
    }

}
