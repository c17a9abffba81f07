/*
 * Binds FunctionBean entries through BaseQuickAdapter by loading each entry's photo URL into the
 * row's photo view. A null or empty URL leaves that view as it was.
 */
package com.jalrevio.erp.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.bean.FunctionBean;

import imageloader.ImageLoader;

@Deprecated
public class HomeFunctionAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected HomeFunctionAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        if (!TextUtils.isEmpty(item.getPhoto_Url())) {
            ImageLoader.load((ImageView) helper.getView(R.id.iv_home_fragment_functions_photo), item.getPhoto_Url());
        }
    }
}
