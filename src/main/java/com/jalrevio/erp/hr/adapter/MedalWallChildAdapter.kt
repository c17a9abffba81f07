/*
 * Shows a list of honour records as medal tiles with an image, a name and a rule text, and opens a
 * details bottom sheet when a tile's image is tapped. The sheet and its views are built once in
 * init and shared by every tile. Each tap makes showDetails overwrite all of the sheet's fields
 * before showing it, so no content from an earlier tap remains.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.MedalWallBean
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import imageloader.ImageLoader

class MedalWallChildAdapter(
    private val list: List<MedalWallBean.HrHonourUserDTOSBean>,
    private val context: Context
) : RecyclerView.Adapter<MedalWallChildAdapter.ViewHolder>() {

    /**
     * One dialog for the whole adapter: it is inflated once here rather than on each tap, and each
     * tap refills it.
     */
    private val dialog: CustomBottomSheetDialog
    private val bottomView: View

    private val nameView: TextView
    private val desView: TextView
    private val detailsView: TextView
    private val pointView: TextView
    private val medalImage: ImageView


    init {
        bottomView = LayoutInflater.from(context).inflate(R.layout.dialog_medal_details, null)
        // 创建BottomSheetDialog
        dialog = CustomBottomSheetDialog(context)
        dialog.setContentView(bottomView)

        // 获取BottomSheetDialog的根视图
        val parent = bottomView.parent as View
        // The cast throws if setContentView has not yet given bottomView a parent, so this step
        // must stay after the setContentView call.
        parent.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

        // The method reference fits View.OnClickListener because dismissDialog takes a View, which
        // it ignores.
        bottomView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this::dismissDialog)

        medalImage = bottomView.findViewById(R.id.ivMedal)
        nameView = bottomView.findViewById(R.id.tvName)
        desView = bottomView.findViewById(R.id.tvDes)
        detailsView = bottomView.findViewById(R.id.tvDetails)
        pointView = bottomView.findViewById(R.id.tvPoint)
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    /**
     * The view argument is not read. The point label wraps the value in fixed text, so an
     * honourPoint of 5 shows as 积分：5分.
     */
    private fun showDetails(
        name: CharSequence?,
        des: CharSequence?,
        hrHonourUserDTOSBean: MedalWallBean.HrHonourUserDTOSBean,
        honourImg: List<MedalWallBean.HrHonourUserDTOSBean.HonourImgBean>?,
        view: View
    ) {


        nameView.text = name
        desView.text = des
        detailsView.text = hrHonourUserDTOSBean.honourComment
        // The string template turns a null honourPoint into the text null rather than failing.
        pointView.text = "积分：${hrHonourUserDTOSBean.honourPoint}分"

        // Only the first image is used; a null or empty list clears the image.
        if (!honourImg.isNullOrEmpty()) {
            ImageLoader.load(medalImage, honourImg[0].url)
        } else {
            medalImage.setImageDrawable(null)
        }

        dialog.show()
    }

    /**
     * Looks up ids with the same names as the sheet's views, but inside each item's own layout, so
     * the two sets of views are separate.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medalImage: ImageView = itemView.findViewById(R.id.ivMedal)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val desView: TextView = itemView.findViewById(R.id.tvDes)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hrHonourUserDTOSBean = list[position]
        holder.apply {
            val name = hrHonourUserDTOSBean.honourName
            nameView.text = name
            val des = hrHonourUserDTOSBean.honourRule
            desView.text = des

            val honourImg = hrHonourUserDTOSBean.honourImg
            if (!honourImg.isNullOrEmpty()) {
                ImageLoader.load(medalImage, honourImg[0].url)
            } else {
                medalImage.setImageDrawable(null)
            }

            // Set again on every bind, so a recycled holder's listener captures the record now at
            // this position and not an earlier one.
            medalImage.setOnClickListener { showDetails(name, des, hrHonourUserDTOSBean, honourImg, it) }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val background = LayoutInflater.from(context).inflate(R.layout.item_medal, parent, false)
        return ViewHolder(background)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
