/*
 * Builds and fills one banner page for AdBanner items. createView inflates the page layout and
 * binds its views into a ViewHolder, and updateUI loads the banner's Doc_Path image into the cover
 * view. Each holder keeps only the last view it created, so updateUI needs createView to have run
 * first on the same instance.
 */
package com.jalrevio.erp.widget.looperbanner.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.AdBanner;

import banner.Holder;

import imageloader.ImageLoader;

public class AdBannerHolder implements Holder<AdBanner> {
    private BaseFragment fragment;
    private ViewHolder viewHolder;

    public AdBannerHolder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent; the pager adapter adds the view to its container itself.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.home_banner_item, null);
        viewHolder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void updateUI(Context context, int position, AdBanner data) {

        // Passes the load-fail and load-init mipmaps to the image loader along with the path.
        ImageLoader.load(viewHolder.imgHomeCover,
                data.Doc_Path,
                R.mipmap.bg_banner_load_fail,
                R.mipmap.bg_banner_load_init);

    }

    static class ViewHolder {
        @BindView(R.id.img_home_cover)
        ImageView imgHomeCover;
        @BindView(R.id.fl_home_container)
        FrameLayout flHomeContainer;
        @BindView(R.id.tv_home_banner_hot)
        TextView tvHomeBannerHot;

        ViewHolder(View view) {
            // Fills the annotated fields from the inflated page, so they are ready as soon as the
            // constructor returns.
            ButterKnife.bind(this, view);
        }
    }
}
