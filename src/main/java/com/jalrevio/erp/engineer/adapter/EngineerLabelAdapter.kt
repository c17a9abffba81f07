/*
 * Shows one icon per EngineerLabel through the project's CommonAdapter. The image is chosen from
 * the label's id together with whether its colorType equals 3, which selects between a plain
 * variant and an "on" variant of the same image set.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.widget.ImageView

import com.jalrevio.erp.R
import com.jalrevio.erp.entity.EngineerLabel
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder

class EngineerLabelAdapter(context: Context, val labels: MutableList<EngineerLabel>) : CommonAdapter<EngineerLabel>(context, R.layout.item_label, labels) {
    override fun convert(holder: ViewHolder, engineerLabel: EngineerLabel) {
        val ivLabel = holder.getView<ImageView>(R.id.iv_label)
        // Only the ids "1", "2", "5" and "6" map to images, using the warehouse sets 1 to 4 in
        // that order. Any other id leaves the ImageView untouched, so a recycled holder keeps
        // whatever image it showed before.
        when (engineerLabel.id) {
            "1" -> if (null == engineerLabel.colorType || engineerLabel.colorType != 3) {
                ivLabel.setImageResource(R.mipmap.warehouse_1)
            } else {
                ivLabel.setImageResource(R.mipmap.warehouse_on_1)
            }

            "2" -> if (null == engineerLabel.colorType || engineerLabel.colorType != 3) {
                ivLabel.setImageResource(R.mipmap.warehouse_2)
            } else {
                ivLabel.setImageResource(R.mipmap.warehouse_on_2)
            }

            "5" -> if (null == engineerLabel.colorType || engineerLabel.colorType != 3) {
                ivLabel.setImageResource(R.mipmap.warehouse_3)
            } else {
                ivLabel.setImageResource(R.mipmap.warehouse_on_3)
            }

            "6" -> if (null == engineerLabel.colorType || engineerLabel.colorType != 3) {
                ivLabel.setImageResource(R.mipmap.warehouse_4)
            } else {
                ivLabel.setImageResource(R.mipmap.warehouse_on_4)
            }
        }
    }
}
