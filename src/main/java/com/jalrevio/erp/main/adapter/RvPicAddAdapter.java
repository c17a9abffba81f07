/*
 * Shows a grid of picked pictures read from the shared list Base64Util.selectedMedia. After the
 * last picture it adds an "add" cell, except in read-only mode or once three pictures are picked.
 * Each cell is a square a quarter of the screen width less 20dp. Taps on the delete icon or on a
 * cell report a position to the optional listeners. The adapter never edits selectedMedia, so the
 * caller must update it and notify the adapter.
 */
package com.jalrevio.erp.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.Base64Util;
import com.jalrevio.erp.utils.DisplayUtil;
import imageloader.ImageLoader;

public class RvPicAddAdapter extends RecyclerView.Adapter<RvPicAddAdapter.ViewHolder> {
    /**
     * Assigned from the parent's context the first time onCreateViewHolder runs.
     */
    private LayoutInflater inflater;
    private PicRemoveListener removeListener;
    private PicClickListener clickListener;

    /**
     * When true, no add cell is counted and every cell hides its delete icon.
     */
    private boolean readOnly;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private ImageView deleteView;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            picView = itemView.findViewById(R.id.pic_add_adapter_image_view);
            deleteView = this.itemView.findViewById(R.id.pic_add_adapter_delete_view);
        }
    }

    public interface PicRemoveListener {
        void remove(int pos);
    }

    public interface PicClickListener {
        void onPicClick(View view, int pos);
    }

    @NonNull
    @Override
    public RvPicAddAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.pic_add_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Example: a 1080 px screen with dpToPx(20) = 60 gives (1080 - 60) / 4 = 255 px per side,
        // so four cells fill one row.
        params.height = (DisplayUtil.screenWidth - DisplayUtil.dpToPx(20)) / 4;
        params.width = (DisplayUtil.screenWidth - DisplayUtil.dpToPx(20)) / 4;
        itemView.setLayoutParams(params);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RvPicAddAdapter.ViewHolder holder, int position) {
        // Both listeners below capture this bind-time position and report it even if the row moves
        // later.
        final int layoutPosition = holder.getLayoutPosition();
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.remove(layoutPosition);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPicClick(v, layoutPosition);
                }
            }
        });
        // Every read-only cell is a picture, which holds because getItemCount then returns the
        // list size, or 3 at the cap.
        if (readOnly) {
            holder.deleteView.setVisibility(View.GONE);
            ImageLoader.load(holder.picView,
                    Base64Util.selectedMedia.get(position).getPath());
        } else if (position == Base64Util.selectedMedia.size()) { // 位置 == 照片总数
            // The cell one past the last picture is the add button, so it shows an icon resource
            // and no delete control.
            holder.picView.setImageResource(R.mipmap.icon_write_off_approval_add_normal);
            holder.deleteView.setVisibility(View.GONE);
            if (position == 3) {
                holder.picView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader.load(holder.picView, Base64Util.selectedMedia.get(position).getPath());
        }
    }

    @Override
    public int getItemCount() {
        // Three pictures is the cap, so the count stays 3 and no add cell appears. Examples: 2
        // pictures give 3 cells (two pictures plus add), 3 give 3 cells, and read-only with 2
        // gives 2.
        if (Base64Util.selectedMedia.size() == 3) { //限制不超过三张
            return 3;
        }
        if (readOnly) {
            return Base64Util.selectedMedia.size();
        }
        return Base64Util.selectedMedia.size() + 1;
    }
}
