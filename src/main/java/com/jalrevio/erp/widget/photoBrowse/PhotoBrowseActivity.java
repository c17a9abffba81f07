/*
 * Full-screen photo browser. It reads image URLs, an optional list of captions and a start index
 * from the launching intent, and pages through the images with one PhotoSingleBrowseFragment per
 * URL. A page listener keeps the "n of total" indicator and the caption in step with the current
 * page. The current page is saved with the instance state and restored on recreation in place of
 * the intent index.
 */
package com.jalrevio.erp.widget.photoBrowse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.jalrevio.erp.R;
import com.bilibili.boxing_impl.view.HackyViewPager;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.ThrottledClickListener;

import java.util.ArrayList;

public class PhotoBrowseActivity extends BaseActivity {

    @BindView(com.jalrevio.erp.R.id.hackyViewPager)
    HackyViewPager hackyViewPager;
    @BindView(com.jalrevio.erp.R.id.indicator)
    TextView indicator;
    @BindView(com.jalrevio.erp.R.id.tv_pic_content)
    TextView tvPicContent;
    @BindView(com.jalrevio.erp.R.id.img_dowload)
    ImageView imgDowload;
    @BindView(com.jalrevio.erp.R.id.img_back)
    ImageView imgBack;

    private int index;

    private boolean hasDescribes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status and theme are set before super.onCreate, so the base activity is created with
        // them in place.
        AppStatusManager.INSTANCE.setAppStatus(2);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_browse;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts at the first image when no index extra is passed.
        index = getIntent().getIntExtra("image_index", 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager(), imageUrls);
        hackyViewPager.setAdapter(photoPagerAdapter);
        // Shows position 1 at first; when the start index differs, the later setCurrentItem
        // updates it through the listener added below.
        CharSequence text = getString(R.string.viewpager_indicator,
                (1),
                hackyViewPager.getAdapter().getCount());
        indicator.setText(text);
        final ArrayList<String> describes = getIntent().getStringArrayListExtra("image_describes");
        // Captions are used only when there is exactly one per image; otherwise the caption view
        // stays hidden on every page.
        if (describes == null || describes.isEmpty() || imageUrls.size() != describes.size()) {
            hasDescribes = false;
            tvPicContent.setVisibility(View.GONE);
        } else {
            hasDescribes = true;
            // An empty caption for the start image leaves the text unset while the view is made
            // visible.
            if (!TextUtils.isEmpty(describes.get(index))) {
                tvPicContent.setText(describes.get(index));
            }
            tvPicContent.setVisibility(View.VISIBLE);
        }


        hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator,
                        (position + 1),
                        hackyViewPager.getAdapter().getCount());
                indicator.setText(text);
                // A page with an empty caption hides the caption view instead of showing the
                // previous text.
                if (hasDescribes && !TextUtils.isEmpty(describes.get(position))) {
                    tvPicContent.setText(describes.get(position));
                    tvPicContent.setVisibility(View.VISIBLE);
                } else {
                    tvPicContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A saved position takes precedence over the intent index, so recreation returns to the
        // image that was showing.
        if (savedInstanceState != null) {
            index = (savedInstanceState.getInt("STATE_POSITION"));
        }
        hackyViewPager.setCurrentItem(index);
        // Closes the browser from the back icon; the listener is constructed with 300.
        imgBack.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View view) {
                activity.finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> imageUrls;

        public PhotoPagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing URL list yields an empty pager.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created per position on demand; FragmentStatePagerAdapter may destroy
            // and recreate them as the user pages.
            return PhotoSingleBrowseFragment.newInstance(imageUrls.get(position));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView under the same key.
        outState.putInt("STATE_POSITION", hackyViewPager.getCurrentItem());
    }
}
