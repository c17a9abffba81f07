/*
 * Binds each string of the list as an image source into the img_display_wrap view of every
 * item_project_reward row, using the generic placeholder and error drawables.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ActivityStack
import imageloader.ImageLoader

/**
 * 项目奖牌
 */
class ProjectRewardAdapter(private val context: Context,
                           dataList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_project_reward, dataList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val reward: ImageView = helper.getView(R.id.img_display_wrap)
        // No load is started once ActivityStack reports the context's activity as destroyed, so
        // the recycled view keeps whatever it last showed.
        if (!ActivityStack.isActivityDestroyed(context)) {
            ImageLoader.load(reward, item, R.drawable.base_placeholder_image_placeholder
                    , R.drawable.base_placeholder_image_placeholder_error)
        }
    }

}
