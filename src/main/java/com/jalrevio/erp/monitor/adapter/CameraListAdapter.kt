/*
 * Binds each camera entity to a list row that shows its name and serial code, with swipe-to-delete
 * enabled only when the adapter was built with canDeleteCamera. Online state switches the name
 * colour, the three button icons and the offline marker. The row's buttons are registered as child
 * clicks for the host to handle.
 */
package com.jalrevio.erp.monitor.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.widget.indexBar.SwipeMenuLayout

class CameraListAdapter(val context: Context, monitorList: List<MonitorEntity>, private val canDeleteCamera: Boolean) : BaseQuickAdapter<MonitorEntity, BaseViewHolder>(R.layout.monitor_item_camera_list, monitorList) {
    /**
     * Colours are resolved from the context once, on first bind, and reused for every row after
     * that.
     */
    private val onlineColor by lazy { ContextCompat.getColor(context, R.color.main_green) }
    private val offlineColor by lazy { ContextCompat.getColor(context, R.color.font_grey_dark) }

    override fun convert(helper: BaseViewHolder, item: MonitorEntity) {
        helper.setText(R.id.device_name, item.cameraName)
        (helper.getView<SwipeMenuLayout>(R.id.swipe_menu)).setSwipeEnable(canDeleteCamera)
        helper.setText(R.id.device_serial_code, item.cameraCode)
        // Only the exact string "1" counts as online, and null or any other value takes the
        // offline branch. Both branches set every styled view, so a recycled row keeps no state
        // from its previous item.
        if (item.onLine == "1") {
            //在线
            helper.setTextColor(R.id.device_name, onlineColor)
            helper.setImageResource(R.id.btn_camera_play, R.mipmap.btn_online)
            helper.setImageResource(R.id.btn_media_play, R.mipmap.btn_vid_play)
            helper.setImageResource(R.id.btn_play_history, R.mipmap.btn_play_history)
            helper.setGone(R.id.view_off_line, false)

        } else {
            helper.setTextColor(R.id.device_name, offlineColor)
            helper.setImageResource(R.id.btn_camera_play, R.mipmap.btn_offline)
            helper.setImageResource(R.id.btn_media_play, R.mipmap.btn_vid_play_off)
            helper.setImageResource(R.id.btn_play_history, R.mipmap.btn_play_history_off)
            helper.setGone(R.id.view_off_line, true)
        }
        helper.addOnClickListener(R.id.btn_delete)
                .addOnClickListener(R.id.btn_camera_play)
                .addOnClickListener(R.id.btn_media_play)
                .addOnClickListener(R.id.btn_play_history)
                .addOnClickListener(R.id.btn_option)
    }

}
