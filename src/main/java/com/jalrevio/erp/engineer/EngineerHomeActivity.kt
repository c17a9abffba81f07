/*
 * Hosts one of three engineer fragments, chosen by the FRAGMENT_ENTRY_TYPE extra, and two
 * evaluation buttons that push an evaluation screen on top of the current top fragment. Fragments
 * report the project and disclosure ids through setIds, and the buttons pass whatever ids were
 * stored last, which is null if setIds was never called. Pressing either button hides both buttons
 * through setEvaluateButtonsVisible(false). Screen capture is blocked unless a stored preference
 * allows it, and permission results are forwarded to CompatPermissionManager.
 */
package com.jalrevio.erp.engineer

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraNativeHelper
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.EngineerDetailFragment
import com.jalrevio.erp.engineer.fragment.EngineerNot2080Fragment
import com.jalrevio.erp.engineer.fragment.EvaluateTaskFragment
import com.jalrevio.erp.engineer.fragment.EvaluationHistoryFragment
import com.jalrevio.erp.offline.fragment.OfflineTaskFragment
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.permission.CompatPermissionManager

class EngineerHomeActivity : BaseActivity() {
    override fun initView(baseView: Bundle?) {
        // 获取传递过来的 fragment 类型
        val bundle = intent.extras
        // A missing extras bundle and a missing key both give 0, which matches no branch, so no
        // root fragment is loaded.
        val fragmentType = bundle?.getInt("FRAGMENT_ENTRY_TYPE") ?: 0
        when (fragmentType) {
            1 -> { // 从本地任务列表跳转过来
                // The fragment is loaded only when no instance of it is already in the fragment
                // manager, so a recreated activity with restored fragments does not get a second
                // root.
                if (findFragment(OfflineTaskFragment::class.java) == null) {
                    // Reaching case 1 means getInt returned 1, which needs a non-null bundle, so
                    // the non-null assertion here holds whenever this branch runs.
                    loadRootFragment(R.id.container, OfflineTaskFragment.newInstance(bundle!!))
                }
            }
            2 -> { // 项目详情
                if (findFragment(EngineerDetailFragment::class.java) == null) {
                    loadRootFragment(R.id.container, EngineerDetailFragment.newInstance(bundle))
                }
            }
            3 -> { // 非2080项目
                if (findFragment(EngineerNot2080Fragment::class.java) == null) {
                    loadRootFragment(R.id.container, EngineerNot2080Fragment.newInstance(bundle))
                }
            }
            else -> {
            }
        }
        //精细化评估
        findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(object : ClickListener() {
            override fun onThrottledClick(v: View?) {
                // The cast requires the top fragment to be a BaseFragment, and starting from it
                // stacks the evaluation screen above the current page.
                if (topFragment != null) {
                    val fragment: BaseFragment = topFragment as BaseFragment
                    val evaBundle = Bundle()
                    evaBundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                    evaBundle.putString("ENGINEER_PROJECT_ID", projectId)
                    fragment.start(EvaluateTaskFragment.newInstance(evaBundle))
                    setEvaluateButtonsVisible(false)
                }
            }
        })
        findViewById<TextView>(R.id.tv_evaluation_history).setOnClickListener(object : ClickListener() {
            override fun onThrottledClick(v: View?) {
                if (topFragment != null) {
                    val fragment: BaseFragment = topFragment as BaseFragment
                    val evaBundle = Bundle()
                    evaBundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                    evaBundle.putString("ENGINEER_PROJECT_ID", projectId)
                    fragment.start(EvaluationHistoryFragment.newInstance(evaBundle))
                    setEvaluateButtonsVisible(false)
                }
            }
        })
    }

    /**
     * Both buttons always change together. This activity only ever hides them, so showing them
     * again is up to callers.
     */
    fun setEvaluateButtonsVisible(visible: Boolean) {
        if (visible) {
            findViewById<TextView>(R.id.tv_evaluate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_evaluation_history).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_evaluate).visibility = View.GONE
            findViewById<TextView>(R.id.tv_evaluation_history).visibility = View.GONE
        }
    }

    private var disclosureId: String? = null
    private var projectId: String? = null
    /**
     * Stores the ids that both evaluation buttons put into their bundles. Later calls overwrite
     * earlier ones.
     */
    fun setIds(
        projectId: String?,
        disclosureId: String?
    ) {
        this.projectId = projectId
        this.disclosureId = disclosureId
    }

    override fun getLayoutId() = R.layout.activity_engineer_home
    override fun initData() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //允许截屏
        val canScreenShot = SpHelper.get("ALLOW_SCREEN_SHOT", false) as Boolean
        // The preference defaults to false, so without a stored value FLAG_SECURE is set, which
        // blocks screenshots and screen recording of this window.
        if (canScreenShot) return
        //如果是false则不允许截屏和录屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        );
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraNativeHelper.release()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
