/*
 * Routes throttled clicks on the task page to one handler keyed by view id, acting on the
 * SingleTaskCommonFragment it was built with. The back icon pops the activity. The commit button
 * needs at least one picked image before it opens a confirm dialog, whose positive choice reaches
 * startUpload through ConfirmDialogListener. The explain and template links each switch between 全部
 * and 收起, with matching arrow icons, and show or hide their content.
 */
package com.jalrevio.erp.engineer.fragment.common

import android.view.View
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.PictureSelectRecyclerView

class TaskClickListener(
    private val fragment: SingleTaskCommonFragment
) : ThrottledClickListener(200) {

    /**
     * Views with any other id fall through the when and are ignored.
     */
    override fun onThrottledClick(v: View) {
        when (v.id) {
            R.id.iv_title_left -> {
                fragment.requireActivity().onBackPressed()
            }

            R.id.sb_planning_commit -> {
                // An empty media list stops here with a toast, so the upload flow is not started
                // without images.
                if (fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list)
                        .getMediaList().isEmpty()
                ) {
                    ToastUtil.toastBottom("请至少上传一张图片")
                    return
                }
                // isApprove 0 warns that the item cannot be changed after completion; any other
                // value warns that submitting goes straight into approval.
                val msg = if (fragment.planningBean?.isApprove == 0) {
                    "工作项完成后不可修改，是否继续？"
                } else {
                    "请确认信息的准确性，一旦提交直接进入审批流程，是否继续？"
                }
                DialogUtils.showPositiveNegativeDialog(
                    fragment.requireActivity(),
                    "确认提交",
                    "继续",
                    "取消",
                    msg,
                    true,
                    ConfirmDialogListener(fragment)
                )
            }

            R.id.tv_task_explain -> {
                // The state lives in the label itself: text 全部 means collapsed, and anything else
                // counts as expanded. Either branch reads explainView, so the first tap inflates
                // its stub.
                val text = fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString()
                if (text == "全部") {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0)
                    fragment.explainView.visibility = View.VISIBLE
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0)
                    fragment.explainView.visibility = View.GONE
                }
            }

            R.id.tv_view_template -> {
                // The template toggle keeps its state in fragment.expanded, which starts false,
                // and hides or shows the recycler and its container together.
                if (fragment.expanded) {
                    fragment.templateToggle?.text = "全部"
                    fragment.templateToggle?.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.icon_arrow_down, 0
                    )
                    fragment.expanded = false
                    fragment.templateRecycler?.visibility = View.GONE
                    fragment.templateLayout?.visibility = View.GONE
                } else {
                    fragment.templateToggle?.text = "收起"
                    fragment.templateToggle?.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.icon_arrow_up, 0
                    )
                    fragment.expanded = true
                    fragment.templateRecycler?.visibility = View.VISIBLE
                    fragment.templateLayout?.visibility = View.VISIBLE
                }
            }
        }
    }
}
