package com.jalrevio.erp.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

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
     * The bundle must carry an AssetBean parcelable under "ASSET_BEAN", which initView reads from
     * the arguments.
     */
    public static AssetsFragmentDetail newInstance(Bundle bundle) {
        AssetsFragmentDetail fragment = new AssetsFragmentDetail();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return 2131558589;
    }

    @BindView(2131363430)
    ImageView mIvTitleLeft;
    @BindView(2131365393)
    TextView mTvPageTitle;
    @BindView(2131364897)
    TextView mTvAssetCode;
    @BindView(2131364901)
    TextView mTvAssetName;
    @BindView(2131364896)
    TextView mTvAssetBand;
    @BindView(2131364898)
    TextView mTvAssetConfig;
    @BindView(2131365151)
    TextView mTvDepartment;
    @BindView(2131364902)
    TextView mTvAssetPrice;
    @BindView(2131365410)
    TextView mTvPersonPrice;
    @BindView(2131364956)
    TextView mTvBuyDate;
    @BindView(2131364900)
    TextView mTvAssetMemo;

    @Override
    protected void initView(View rootView, Bundle bundle) {

        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance with a non-null bundle.
        asset = getArguments().getParcelable("ASSET_BEAN");

        // Without an asset the page closes, but this method still goes on to set the title.
        // onLazyInitView then skips filling the fields because asset stays null.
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

            // Both amounts are shown with the currency sign prepended by StringUtil.concat.
            mTvAssetPrice.setText(StringUtil.concat("\uffe5",asset.Price));

            mTvPersonPrice.setText(StringUtil.concat("\uffe5",asset.PersonAmount));

            mTvBuyDate.setText(asset.BuyDate);

            mTvDepartment.setText(asset.DeptName);

            mTvAssetMemo.setText(asset.Memo);

        }

    }

    @OnClick({2131363430})
    public void onClick() {
        activity.onBackPressed();
    }


}
