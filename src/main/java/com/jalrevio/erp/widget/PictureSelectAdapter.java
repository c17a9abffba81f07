/*
 * A RecyclerView adapter that shows picked photos in cells of a fixed size. In edit mode it adds
 * one extra "add" cell after the photos while the list is below maxCount. getItemCount decides
 * whether that cell exists, and onBindViewHolder uses the position to choose between a photo cell
 * and the add cell. Taps on a cell and on its delete button are passed to the listeners along with
 * the position.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ThrottledClickListener;
import imageloader.ImageLoader;

import java.util.List;

/**
 * 图片选择适配器
 */
public class PictureSelectAdapter extends RecyclerView.Adapter<PictureSelectAdapter.ViewHolder>
{
    /**
     * 照片列表
     */
    private List<BaseMedia> mediaList;

    /**
     * 适配单元的宽度
     */
    private final int itemWidth;

    /**
     * 适配单元的高度
     */
    private final int itemHeight;

    /**
     * 布局解析器，用于生成每个item的视图
     */
    private LayoutInflater inflater;

    /**
     * 点击监听器
     */
    private OnItemClickListener clickListener;

    /**
     * 照片最大限制
     */
    public int maxCount;

    /**
     * 删除按钮点击监听器
     */
    private OnItemRemoveListener removeListener;

    /**
     * 是否是仅读模式
     */
    private boolean readOnly;

    /**
     * @param mediaList 需要显示的照片列表
     * @param context   上下文对象
     * @param width     适配单元的宽度
     * @param height    适配单元的高度
     * @param maxCount  照片最大数量限制
     */
    public PictureSelectAdapter(List<BaseMedia> mediaList, Context context, int width, int height, int maxCount)
    {

        // The list is kept by reference, not copied, so changes the caller makes appear once the
        // adapter is notified.
        this.mediaList = mediaList;
        this.itemWidth = width;
        this.itemHeight = height;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PictureSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with the parent but not attaching it gives the view layout params, which are
        // then replaced by the fixed cell size.
        View convertView = inflater.inflate(R.layout.pick_picture_item, parent, false);
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        convertView.setLayoutParams(layoutParams);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(PictureSelectAdapter.ViewHolder holder, int position)
    {
        if (readOnly)
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(holder.imageView, mediaList.get(position).getPath());
        } else if (position == mediaList.size())
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.goods_picker_add_btn);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(holder.imageView, "file://" + mediaList.get(position).getPath());
        }
        // Both listeners receive the position captured at bind time; the add cell reports
        // mediaList.size(), which lets the click listener tell it apart from a photo.
        final int layoutPosition = holder.getLayoutPosition();
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (removeListener != null)
                    removeListener.remove(layoutPosition);
            }
        });
        // Taps on the cell go through ThrottledClickListener, built with 1000, and reach
        // clickListener through onThrottledClick.
        holder.rootView.setOnClickListener(new ThrottledClickListener(1000)
        {
            @Override
            public void onThrottledClick(View view)
            {
                if (clickListener != null)
                    clickListener.onItemClick(view, layoutPosition);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // With maxCount 9: 9 photos give 9 cells and no add cell; 4 photos give 5 cells in edit
        // mode and 4 in read-only mode.
        if (maxCount == mediaList.size())
        {
            return maxCount;
        }
        if (readOnly)
        {
            return mediaList.size();
        }
        return mediaList.size() + 1;
    }

    /**
     * Caches the photo view, the delete button and the root view so binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;
        private ImageView deleteButton;
        private View rootView;


        public ViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(R.id.holder_photo);
            deleteButton = rootView.findViewById(R.id.holder_delete);
        }

    }

    public void setClickListener(OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setRemoveListener(OnItemRemoveListener removeListener)
    {
        this.removeListener = removeListener;
    }

    /**
     * 图片选择控件Item的点击监听器
     */
    public interface OnItemClickListener
    {
        /**
         * 点击方法
         *
         * @param view     被点击的视图
         * @param position 被点击的位置
         */
        void onItemClick(View view, int position);
    }

    /**
     * Receives the position whose delete button was tapped; the adapter does not change mediaList
     * itself.
     */
    public interface OnItemRemoveListener
    {
        void remove(int position);
    }

    /**
     * 设置是否仅仅是查看，不能编辑
     */
    public void setReadOnly(boolean readOnly)
    {
        // The new value takes effect only when RecyclerView next asks for the count and rebinds
        // cells.
        this.readOnly = readOnly;
    }
}
