/*
 * Shows the read-only details of one fixed asset passed in through the fragment arguments.
 * initView reads the AssetBean from the bundle and sets the title. onLazyInitView, which runs
 * afterwards, fills the text views from that same field. When no bean is found, the user gets a
 * toast and the back action is triggered; the later fill step checks for null, so the labels are
 * left unset.
 */
package com.jalrevio.erp.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.AssetBean;
import com.jalrevio.erp.utils.StringUtil;
import com.jalrevio.erp.utils.ToastUtil;

public class AssetsFragmentDetail extends BaseSwipeBackFragment{

    private AssetBean asset;

    public AssetsFragmentDetail() {
        // Required empty public constructor
    }

    /**
     * Callers must put a Parcelable AssetBean under the ASSET_BEAN key, since that is the only key
     * initView reads.
     */
    public static AssetsFragmentDetail newInstance(Bundle bundle) {
        AssetsFragmentDetail fragment = new AssetsFragmentDetail();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_assets_detail;
    }

    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.tv_page_title)
    TextView mTvPageTitle;
    @BindView(R.id.tv_asset_code)
    TextView mTvAssetCode;
    @BindView(R.id.tv_asset_name)
    TextView mTvAssetName;
    @BindView(R.id.tv_asset_band)
    TextView mTvAssetBand;
    @BindView(R.id.tv_asset_config)
    TextView mTvAssetConfig;
    @BindView(R.id.tv_department)
    TextView mTvDepartment;
    @BindView(R.id.tv_asset_price)
    TextView mTvAssetPrice;
    @BindView(R.id.tv_person_price)
    TextView mTvPersonPrice;
    @BindView(R.id.tv_buy_date)
    TextView mTvBuyDate;
    @BindView(R.id.tv_asset_memo)
    TextView mTvAssetMemo;

    @Override
    protected void initView(View rootView, Bundle bundle) {

        // If the fragment was created without arguments, getArguments() returns null and this call
        // throws.
        asset = getArguments().getParcelable("ASSET_BEAN");

        if (null==asset) {
            ToastUtil.INSTANCE.toastBottom("得不到相关的消息，关闭当前页面");
            activity.onBackPressed();
        }

        mTvPageTitle.setText("固定资产详情");


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);


        if (null!=asset) {
            mTvAssetCode.setText(asset.Code);

            mTvAssetBand.setText(asset.Brand);

            mTvAssetConfig.setText(asset.Description);

            mTvAssetName.setText(asset.TypeName);

            // Both amounts are shown with the fullwidth yen sign in front, joined by
            // StringUtil.concat.
            mTvAssetPrice.setText(StringUtil.concat("\uffe5",asset.Price));

            mTvPersonPrice.setText(StringUtil.concat("\uffe5",asset.PersonAmount));

            mTvBuyDate.setText(asset.BuyDate);

            mTvDepartment.setText(asset.DeptName);

            mTvAssetMemo.setText(asset.Memo);

        }

    }

    @OnClick({R.id.iv_title_left})
    public void onClick() {
        activity.onBackPressed();
    }


}
