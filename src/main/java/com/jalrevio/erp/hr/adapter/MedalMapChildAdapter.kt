/*
 * Shows one category's medals as tiles with image, name and rule, and opens a single shared
 * bottom-sheet dialog with a medal's full details when its image is tapped. The dialog and its
 * views are built once in init and reused by every row, so each tap overwrites the name, rule,
 * comment, points and image before showing it. The close icon inside the dialog dismisses it.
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
import com.jalrevio.erp.hr.entity.MedalMapBean
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import imageloader.ImageLoader

class MedalMapChildAdapter(private val honours:List<MedalMapBean.HrHonourUserDTOSBean>,
    private val context: Context
) : RecyclerView.Adapter<MedalMapChildAdapter.ViewHolder>() {
    /**
     * There is one dialog per adapter instance, not per row. The lateinit views below point into
     * its content and are assigned in init, before any bind can run.
     */
    private val dialog: CustomBottomSheetDialog
    private val dialogView : View
    private lateinit var medalImage : ImageView
    private lateinit var nameText : TextView
    private lateinit var ruleText : TextView
    private lateinit var detailsText : TextView
    private lateinit var pointText : TextView

    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_medal_details,null)
        val bottomSheetDialog = CustomBottomSheetDialog(context)
        // setContentView must come before the parent lookup below. dialogView was inflated with a
        // null root, so it has no parent until the dialog attaches it, and the cast would fail on
        // null. The container's background is then made transparent.
        bottomSheetDialog.setContentView(dialogView)
        (dialogView.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )
        dialog = bottomSheetDialog
        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissDialog(it)
        }

        medalImage = dialogView.findViewById(R.id.ivMedal)
        nameText = dialogView.findViewById(R.id.tvName)
        ruleText = dialogView.findViewById(R.id.tvDes)
        detailsText = dialogView.findViewById(R.id.tvDetails)
        pointText = dialogView.findViewById(R.id.tvPoint)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val honourBean = honours[position]
        val name = honourBean.honourName
        holder.nameText.text = name
        val rule = honourBean.honourRule
        holder.ruleText.text = rule
        val images = honourBean.honourImg
        // Only the first image is shown. A null or empty list clears the image view.
        if(!images.isNullOrEmpty()){
            ImageLoader.load(holder.medalImage,images[0].url)
        } else {
            holder.medalImage.setImageDrawable(null)
        }
        // The click lambda captures this row's bean and image list, so the dialog shows the medal
        // that was tapped even though its views are shared.
        holder.medalImage.setOnClickListener {
            nameText.text = name
            ruleText.text = honourBean.honourRule
            detailsText.text = honourBean.honourComment
            // For example, honourPoint 20 gives the text 积分：20分.
            pointText.text = "积分：${honourBean.honourPoint}分"
            if(!images.isNullOrEmpty()){
                ImageLoader.load(medalImage,images[0].url)
            } else {
                medalImage.setImageDrawable(null)
            }
            dialog.show()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_medal_wall, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = honours.size
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val medalImage : ImageView = view.findViewById(R.id.ivMedal)
        val nameText : TextView = view.findViewById(R.id.tvName)
        val ruleText : TextView = view.findViewById(R.id.tvDes)
    }

    private fun dismissDialog(view : View){
        dialog.dismiss()
    }


}
