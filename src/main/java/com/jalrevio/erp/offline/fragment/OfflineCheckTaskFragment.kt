/*
 * Shows one offline check task and sends a scanned location QR code on to the next screen.
 * Arguments are read and the task is loaded from the local GreenDao database after the enter
 * animation, and then ExplainToggleListener is attached. A scan result comes back later as an
 * event-bus event with code 269. handleScanResult looks up the location by disclosureId and the
 * scanned id, then shows a dialog. The choice in that dialog starts ReachToStandardFragment or
 * QuestionRectifyFragment, each given a bundle with the same project, disclosure and location ids
 * and the check type.
 */
package com.jalrevio.erp.offline.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.ReachToStandardFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import util.PhoneUtil

/**
 * 离线检查--任务Fragment
 */
class OfflineCheckTaskFragment : BaseSwipeBackFragment() {

  /**
   * Filled from the task's execMemo in loadTaskInfo. It is read only once, when explainView is
   * first inflated, so a later change to it is not shown.
   */
  var explainText = ""
    private set
  var disclosureId = "" //质量交底ID
    private set
  private var taskName = ""//任务名称
  var locationId = ""//区位ID
    private set
  var checkType = 0
    private set
  var projectId = ""//工程ID
    private set

  /**
   * The lazy delegate means the ViewStub is inflated only once, on first access. A ViewStub cannot
   * be inflated a second time.
   */
  private val explainViewLazy = lazy {
    val view = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate()
    view.findViewById<TextView>(R.id.tv_info_explain).text = explainText
    view
  }

  /**
   * Public so ExplainToggleListener can toggle its visibility. Reading it the first time inflates
   * the stub.
   */
  val explainView by explainViewLazy

  private val clickListenerLazy = lazy {
    ExplainToggleListener(this)
  }


  /**
   * One listener instance is shared by the back icon, the explain label and the scan label.
   */
  private val clickListener by clickListenerLazy

  override fun getLayoutId(): Int {
    return R.layout.fragment_engineer_task
  }

  /**
   * The arguments are read here rather than at creation, so the id fields stay "" until the enter
   * animation ends.
   */
  override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
    super.onEnterAnimationEnd(savedInstanceState)
    requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
    requireView().findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.mipmap.ic_scan)
    requireView().findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
    // The cast requires the right title icon to sit inside a RelativeLayout. Assigning
    // layoutParams back is what applies the new margin.
    val params = requireView().findViewById<ImageView>(R.id.iv_title_right).layoutParams as RelativeLayout.LayoutParams
    params.marginEnd = ScreenUtils.dpToPx(12f)
    requireView().findViewById<ImageView>(R.id.iv_title_right).layoutParams = params
    disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
    projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
    // A missing key gives the default 1, and null arguments give 0.
    checkType = arguments?.getInt("ENGINEER_CHECK_TYPE", 1) ?: 0
    taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""

    requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
    requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
    requireView().findViewById<TextView>(R.id.tv_label).text = taskName
    requireView().findViewById<TextView>(R.id.tv_scan_qr).setOnClickListener(clickListener)

    loadTaskInfo()
  }

  override fun initView(view: View, savedInstanceState: Bundle?) {
  }

  override fun isRegisterEventBus(): Boolean {
    return true
  }

  /**
   * Only events with code 269 are handled here, and their date is expected to be the scanned
   * String.
   */
  override fun onEventReceived(event: Event<*>) {
    super.onEventReceived(event)
    if (event.code == 269) {
      val result: String = event.date as String
      handleScanResult(result)
    }
  }

  /**
   * 处理扫码结果
   *
   * @param result 结果
   */
  private fun handleScanResult(result: String) {
    // Keeps the text after the first "=". For example, "a=b=c" gives "b=c". With no "=", indexOf
    // returns -1, so the start index is 0 and the whole string is kept.
    locationId = result.substring(result.indexOf("=") + 1, result.length)
    val location = GreenDaoManager.INSTANCE.daoHelper.getLocationByTaskIdAndLocationId(disclosureId, locationId)
    // No location matches this task, so the user gets a wrong-QR-code toast and nothing else
    // happens.
    if (location == null) {
      ToastUtil.showShort(getString(R.string.engineer_wrong_qr_code))
    } else {
      // Status 0 asks whether the location passes, statuses 1 and 2 ask whether to start a
      // rectification, and any other status does nothing.
      when (location.status) {
        0 -> {
          val unqualifiedText = getString(R.string.unqualified)
          val qualifiedText = getString(R.string.qualified)
          // The positive button is labelled qualified and the negative one unqualified, so
          // onPositive is the pass path.
          DialogUtils.showPositiveNegativeDialog(
            _mActivity,
            getString(R.string.hint),
            qualifiedText,
            unqualifiedText,
            "该区位已完成扫码" + taskName + "，请确认是否达标？",
            true,
            object : DialogUtils.ContactDialogListener {
              // Unqualified sends the user to QuestionRectifyFragment with the location's ids.
              override fun onNegative() {
                // 不达标
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                bundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                bundle.putString("ENGINEER_LOCATION_ID", locationId)
                bundle.putInt("ENGINEER_CHECK_TYPE", checkType)
                start(QuestionRectifyFragment.newInstance(bundle))
              }

              // Qualified opens ReachToStandardFragment with ENGINEER_ONLINE_RECTIFY_OK set to
              // false.
              override fun onPositive() {
                // 达标
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                bundle.putString("ENGINEER_LOCATION_ID", locationId)
                bundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                bundle.putBoolean("ENGINEER_ONLINE_RECTIFY_OK", false)
                bundle.putInt("ENGINEER_CHECK_TYPE", checkType)
                start(ReachToStandardFragment.newInstance(bundle))
              }
            })
        }
        1, 2 -> {
          // 问题整改
          val tip = if (location.status == 1) "该区位当前检查结果为达标，请确认是否发起整改？" else "该区位当前检查结果为不达标，请确认是否发起整改？"
          DialogUtils.showPositiveNegativeDialog(
            _mActivity,
            getString(R.string.hint2),
            getString(R.string.sure),
            getString(R.string.cancel),
            tip,
            true,
            object : DialogUtils.ContactDialogListener {
              // Cancel starts nothing.
              override fun onNegative() {
              }

              override fun onPositive() {
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                bundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                bundle.putString("ENGINEER_LOCATION_ID", locationId)
                bundle.putInt("ENGINEER_CHECK_TYPE", checkType)
                start(QuestionRectifyFragment.newInstance(bundle))
              }
            })
        }
      }
    }

  }

  /**
   * Looks the task up by disclosureId. If there is none, the views keep their layout defaults and
   * explainText stays "".
   */
  private fun loadTaskInfo() {
    val task = GreenDaoManager.INSTANCE.daoHelper.getofflineTaskByTaskId(disclosureId)
    task?.let {
      requireView().findViewById<TextView>(R.id.tv_deadLine).text = task.timeInfo
      // Colours the deadline text by the task's colorLevel.
      PhoneUtil.setTextColorByLevel(requireView().findViewById<TextView>(R.id.tv_deadLine), task.colorLevel)
      requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = task.execMemo
      explainText = task.execMemo
    }

  }

  companion object {
    /**
     * The bundle must carry the QUALITY_DISCLOSURE_ID, ENGINEER_PROJECT_ID, ENGINEER_CHECK_TYPE
     * and ENGINEER_TASK_NAME keys that onEnterAnimationEnd reads.
     */
    fun newInstance(bundle: Bundle): OfflineCheckTaskFragment {
      val fragment = OfflineCheckTaskFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
