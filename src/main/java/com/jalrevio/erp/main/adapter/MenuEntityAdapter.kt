package com.jalrevio.erp.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.main.bean.MenuEntity
import com.jalrevio.erp.utils.ScreenUtils
import imageloader.loadWithPlaceholder

class MenuEntityAdapter(
    dataList: MutableList<MenuEntity>
) : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.item_home_menu,dataList) {

    private val horizontalPadding = ScreenUtils.dpToPx(6f)
    private val verticalPadding = ScreenUtils.dpToPx(1f)

    private val smallSpacing = ScreenUtils.dpToPx(2f)

    private val badgeMargin = ScreenUtils.dpToPx(12f)
    private val badgeEndMargin = ScreenUtils.dpToPx(4f)

    /**
     * Sizes are fixed once, at construction, from the display width. For example, a 1080 px wide
     * display gives an iconWidth of 216 and a rowHeight of 129 (3240 / 25, truncated).
     */
    private val iconWidth = ScreenUtils.getDisplayWidth(mContext) / 5
    private val iconHeight = iconWidth

    private val rowHeight = ScreenUtils.getDisplayWidth(mContext) * 3 / 25

    private val rowHeightAlt = rowHeight

    private val cornerSize = ScreenUtils.dpToPx(16f)

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MenuEntity) {

     // 设置标签
        helper.setText(R.id.tv_menu_name, item.label)

        val ivMenu = helper.getView<ImageView>(R.id.iv_menu)

        val ivMenuCornerMark = helper.getView<ImageView>(R.id.iv_menu_corner_mark)

        if (!item.iconClass.isNullOrBlank()){
            ivMenu.loadWithPlaceholder(url = item.iconClass ,placeholder = R.mipmap.ic_module_default,error = R.mipmap.icon_home_menu_loading)
        }
        
        val tvMenuUnreadNum = helper.getView<TextView>(R.id.tv_menu_unread_num)

    //显示角标
        if (!item.cornerMark.isNullOrBlank() && item.unReadCount == 0) {
            ivMenuCornerMark.visibility = View.VISIBLE
            ivMenuCornerMark.loadWithPlaceholder(item.cornerMark
                ,R.mipmap.ic_icon_new
                , R.mipmap.ic_icon_new)
        }else{
            ivMenuCornerMark.visibility = View.GONE
        }

        // Above 99 the badge shows "99+" with side padding and a 4dp end margin. From 1 to 99 it
        // is a fixed 16dp square with a 12dp end margin. At 0 it is hidden.
        if (item.unReadCount > 99) {
            tvMenuUnreadNum.text = "99+"
            tvMenuUnreadNum.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // The cast requires the badge's parent to be a RelativeLayout. Assigning layoutParams
            // back makes the new margins take effect.
            val layoutParams = tvMenuUnreadNum.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, badgeEndMargin, 0)
            tvMenuUnreadNum.layoutParams = layoutParams
            tvMenuUnreadNum.visibility = View.VISIBLE
        } else if (item.unReadCount > 0) {
            tvMenuUnreadNum.text = "${item.unReadCount}"
            tvMenuUnreadNum.setPadding(0, 0, 0, 0)
            val layoutParams = tvMenuUnreadNum.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, badgeMargin, 0)
            layoutParams.height = cornerSize
            layoutParams.width = cornerSize
            tvMenuUnreadNum.layoutParams = layoutParams
            tvMenuUnreadNum.visibility = View.VISIBLE
        } else {
            // Even when hidden, the badge's text, padding and margins are reset, so a recycled
            // view carries none of the previous row's badge layout.
            tvMenuUnreadNum.visibility = View.GONE
            tvMenuUnreadNum.text = ""
            tvMenuUnreadNum.setPadding(0, verticalPadding, 0, verticalPadding)
            val layoutParams = tvMenuUnreadNum.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            tvMenuUnreadNum.layoutParams = layoutParams
        }

    }
}
