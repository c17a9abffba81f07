/*
 * Binds each DeviceRecord row with its model and last-login line, its name and the visibility of
 * its pop image. The owner sets isMaster to choose between the two display modes. It must assign
 * the lateinit currentDeviceId before any row binds.
 */
package com.jalrevio.erp.setting.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.DeviceRecord
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtils

/**
 * 设备登陆记录适配器 Adapter
 *
 */
class DeviceRecordAdapter(
    private val baseFragment: BaseFragment,
    list: List<DeviceRecord>
) : BaseQuickAdapter<DeviceRecord, BaseViewHolder>(
    R.layout.adapter_device_record,
    list
) {
    /**
     * When true, every row hides the pop image and shows the plain alias.
     */
    var isMaster: Boolean = false
    lateinit var currentDeviceId: String

    override fun convert(helper: BaseViewHolder, item: DeviceRecord) {
        helper.setText(
            R.id.tv_device_info,
            StringUtils.concat(
                "设备型号：",
                item.deviceType,
                "\n最近登录：",
                item.lastLoginDate
            )
        )
        if(isMaster) {
            helper.setGone(R.id.img_pop, true)
            helper.setText(R.id.tv_device_name, item.alias)
        } else {
            // The row for this phone shows the pop image only when isOtherMaster is non-empty. Its
            // name is a dark alias plus an accent-colored suffix, both at 14sp converted to
            // pixels. Every other row shows the pop image.
            if(currentDeviceId == item.deviceId) {
                if(TextUtils.isEmpty(item.isOtherMaster)) {
                    helper.setGone(R.id.img_pop, true)
                } else {
                    helper.setGone(R.id.img_pop, false)
                }
                helper.setText(
                    R.id.tv_device_name,
                    SpanTextBuilder.buildColoredText(
                        item.alias,
                        R.color.span_text_dark,
                        ScreenUtils.spToPx(14f),
                        "（当前设备）",
                        R.color.colorAccent,
                        ScreenUtils.spToPx(14f)))
            } else {
                helper.setGone(R.id.img_pop, false)
                helper.setText(R.id.tv_device_name, item.alias)
            }
        }
    }
}
