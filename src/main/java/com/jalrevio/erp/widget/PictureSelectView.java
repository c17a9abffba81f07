/*
 * A horizontal LinearLayout that inflates a title, a hint and a RecyclerView, and takes title,
 * hint and maximum count (default 9) from XML attributes. init must be called with a fragment
 * before either getter. It also creates the empty selection list, and the getters throw a
 * RuntimeException until it has run. getGalleryFiles turns the selected media paths into File
 * objects.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择控件
 */
public class PictureSelectView extends LinearLayout
{

    /**
     * Set only by init; checkInitialized treats a null value as "not initialized".
     */
    private BaseFragment fragment;
    private Context context;

    private RecyclerView recyclerView;
    /**
     * Maximum picture count, default 9; in this class it is used only as the initial capacity of
     * the file list.
     */
    private int maxCount;
    private TextView hintView;
    /**
     * 选择的图片地址
     */
    private List<BaseMedia> mediaList;

    public PictureSelectView(Context context)
    {
        this(context, null);
    }

    public PictureSelectView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PictureSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        setOrientation(HORIZONTAL);
        // Indexes 0, 1 and 2 are title, hint and maximum count, in the order of
        // R.styleable.PictureSelectView.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PictureSelectView, 0, 0);
        String title = attributes.getString(0);
        String hint = attributes.getString(1);
        maxCount = attributes.getInt(2, 9);
        attributes.recycle();
        // With attachToRoot true the inflated children are added straight to this layout, and the
        // call returns this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pick_picture_layout, this, true);
        TextView titleText = rootView.findViewById(R.id.picture_label);
        hintView = rootView.findViewById(R.id.picture_hint);
        recyclerView = rootView.findViewById(R.id.picture_list);
        titleText.setText(title);
        hintView.setHint(hint);
    }

    public void init(BaseFragment fragment)
    {
        this.fragment = fragment;
        // Each call replaces the list with a new empty one, so an earlier selection is dropped.
        this.mediaList = new ArrayList<>();
    }

    /**
     * Returns null rather than an empty list when nothing is selected; entries with an empty path
     * are skipped, so the result can be shorter than mediaList.
     */
    public List<File> getGalleryFiles()
    {
        checkInitialized(fragment);
        if (mediaList.isEmpty())
            return null;

        List<File> files = new ArrayList<>(maxCount);
        int size = mediaList.size();
        for (int i = 0; i < size; i++)
        {
            String photoPath = mediaList.get(i).getPath();
            if (!TextUtils.isEmpty(photoPath))
            {
                File file = new File(photoPath);
                files.add(file);
            }
        }
        return files;
    }


    /**
     * Returns the live list rather than a copy, so changes made by the caller change this view's
     * selection.
     */
    public List<BaseMedia> getGalleryMediaList()
    {
        checkInitialized(fragment);
        return mediaList;
    }


    /**
     * Fails fast for any getter called before init.
     */
    static void checkInitialized(BaseFragment fragment)
    {
        if (fragment == null)
            throw new RuntimeException("必须先调用init()方法初始化这个类！");
    }

}
