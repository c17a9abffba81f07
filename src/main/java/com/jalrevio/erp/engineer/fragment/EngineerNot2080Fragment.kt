/*
 * Shows the project-management page for one Engineer taken from the fragment arguments: a title
 * bar, a row of label icons, the project name, a help-call button and a two-tab pager holding a
 * funding fragment and an overview fragment. All view setup runs in onLazyInitView, which also
 * sends the team-management auth request. The result of that request is stored in SpHelper under
 * IS_AUTH_WORKER_TEAM, and onDestroy resets it to "-1", so the stored value reflects this page
 * only while it lives. Both engineer and pagerAdapter are lazy, so the arguments must be set
 * through newInstance before the view is built.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import phone.PhoneUtil

class EngineerNot2080Fragment : BaseSwipeBackFragment() {

    /**
     *  从Bundle参数中取出实体类
     */
    val engineer: Engineer by lazy {
        // Throws when the arguments are missing or hold no ENGINEER_BEAN entry, because the null
        // result is cast to a non-null Engineer; the first read happens in onLazyInitView.
        arguments?.getParcelable<Engineer>("ENGINEER_BEAN") as Engineer
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_not_2080
    }

    private fun checkWorkerTeamAuth() {
        // Asks for team-management authorization for this project. Code "0" stores the returned
        // data under IS_AUTH_WORKER_TEAM; any other code only shows the server message and leaves
        // the stored value as it was.
        ApiRequest.getTeamManageAuth(currentFragment, engineer.project_id, object : JsonCallback<ObjectDataBase<String>>() {
            override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                if (response?.body()?.code == "0") {
                    SpHelper.put("IS_AUTH_WORKER_TEAM", response.body()?.data)
                } else {
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<String>>?) {
                super.onError(response)
                // On a request failure the message is shown and the page is closed, so the page
                // does not stay open after the auth call fails.
                ToastUtil.toastBottom(response?.exception?.message)
                //返回键
                _mActivity.onBackPressed()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared auth flag so the next page starts from "-1" and not from this
        // project's answer.
        SpHelper.put("IS_AUTH_WORKER_TEAM", "-1")
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "项目管理"

        engineer.labelList?.let {
            if (it.isNotEmpty()) {
                it.forEach { label ->
                    val imageView = ImageView(_mActivity)
                    when (label.id) {
                        "1" -> {
                            // Each known label id picks its normal icon and switches to the red
                            // one only when colorType is exactly 3; a null or any other value
                            // keeps the normal icon. An id outside 1, 2, 5 and 6 still adds an
                            // ImageView, with no image set.
                            if (label.colorType == null || label.colorType != 3) {
                                imageView.setImageResource(R.drawable.project_first_payment)
                            } else {
                                imageView.setImageResource(R.drawable.project_first_payment_red)
                            }
                        }
                        "2" -> {
                            if (label.colorType == null || label.colorType != 3) {
                                imageView.setImageResource(R.drawable.project_risk_control)
                            } else {
                                imageView.setImageResource(R.drawable.project_risk_control_red)
                            }
                        }
                        "5" -> {
                            if (label.colorType == null || label.colorType != 3) {
                                imageView.setImageResource(R.drawable.project_change)
                            } else {
                                imageView.setImageResource(R.drawable.project_change_red)
                            }
                        }
                        "6" -> {
                            if (label.colorType == null || label.colorType != 3) {
                                imageView.setImageResource(R.drawable.project_settlement)
                            } else {
                                imageView.setImageResource(R.drawable.project_settlement_red)
                            }
                        }
                    }
                    view!!.findViewById<LinearLayout>(R.id.ll_project_label).addView(imageView)
                    // The cast works only after addView, because the LinearLayout supplies its own
                    // default LinearLayout.LayoutParams to the new child; the 4dp right margin
                    // spaces the icons.
                    val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(4f), 0)
                    imageView.layoutParams = layoutParams
                }
            }
        }

        // Runs after the labels are built and before the pager is set up, so the request is under
        // way while the rest of the page is wired.
        checkWorkerTeamAuth()

        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { onBackClick() }
        view!!.findViewById<ImageView>(R.id.iv_title_right).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.btn_call_help).setOnClickListener { onCallHelpClick() }
        view!!.findViewById<TextView>(R.id.tv_project_name_detail).text = engineer.project_name


        // A limit of 2 covers both pages of pagerAdapter, so switching tabs keeps the funding and
        // overview fragments alive.
        view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_father).offscreenPageLimit = 2
        view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_father).addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
            }
        })
        // The first access to pagerAdapter happens here and creates both child fragments from
        // engineer.project_id.
        view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_father).adapter = pagerAdapter

        // The tab strip reads its titles from the pager's adapter, so it is bound only after the
        // adapter has been set.
        view!!.findViewById<SlidingTabLayout>(R.id.st_father).setViewPager(view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_father))

        val setCurrentPageId = engineer.page_id
        // 页面id减4即为要选中的Tab位置
        if (setCurrentPageId != -1 && setCurrentPageId <= 5) {
            // For example, page_id 5 selects tab 1 (概览) and page_id 4 selects tab 0 (资金); a
            // page_id of -1 skips the call and keeps the first tab.
            view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_father).setCurrentItem(setCurrentPageId - 4, true)
        }
    }

    private val pagerAdapter by lazy {
        // Titles line up by index with the fragments list below, so the two must stay in the same
        // order.
        val salaryTitle: Array<String> = arrayOf("资金", "概览")

        val fragments = listOf<BaseFragment>(
                FundingOverviewFragment.newInstance(engineer.project_id),
                ProjectOverViewFragment.newInstance(engineer.project_id, engineer.is_manager)
        )
        // Uses childFragmentManager so the pager's fragments are owned by this fragment.
        return@lazy ViewPagerFragmentAdapter(childFragmentManager, fragments, salaryTitle)
    }

    private fun onBackClick() {
        _mActivity.onBackPressed()
    }

    private fun onCallHelpClick() {
        // Dials the engineer's call_phone number through PhoneUtil, using the host activity.
        PhoneUtil.call(_mActivity, engineer.call_phone)
    }

    companion object {
        /**
         * The bundle must carry an ENGINEER_BEAN Engineer, or the first read of engineer throws.
         */
        fun newInstance(bundle: Bundle?): EngineerNot2080Fragment {
            val engineerNot2011Fragment = EngineerNot2080Fragment()
            engineerNot2011Fragment.arguments = bundle
            return engineerNot2011Fragment
        }
    }
}
