/*
 * Lists locally stored entries of one type for a project and sends the chosen one back to the
 * previous screen through the event bus. The type argument picks the database query, the page
 * title, the item layout and the event code. Types 2 and 3 also get a free-text footer, and its
 * submit posts a new entry under the same code as a picked item. Each path that posts a result
 * then calls onBackPressed, so the screen closes right after posting.
 */
package com.jalrevio.erp.offline.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineDataBean
import com.jalrevio.erp.offline.adapter.OfflineDataBeanAdapter
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton

/**
 * 问题类别/隐患类别/问题描述/隐患描述/指派人/整改责任人选取Fragment
 */
class OfflineDataBeanFragment : BaseSwipeBackFragment() {

  /**
   * 类型
   */
  private val typeLazy = lazy {
    // getInt returns 0 when the key is missing, so -1 only appears when there are no arguments at
    // all.
    arguments?.getInt("ENGINEER_OFFLINE_TYPE") ?: -1
  }
  private val type: Int by typeLazy

  private val projectIdLazy = lazy {
    arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
  }

  /**
   * 工程ID
   */
  private val projectId: String by projectIdLazy

  override fun getLayoutId(): Int {
    return R.layout.fragment_diary_data_bean
  }

  @SuppressLint("InflateParams")
  override fun onLazyInitView(savedInstanceState: Bundle?) {
    super.onLazyInitView(savedInstanceState)
    RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rcv_offline_data))
    val beanList = GreenDaoManager.INSTANCE.daoHelper.getDataBeanList(projectId, type)

    // Type 4 uses its own item layout and drops the list's bottom margin.
    val offlineDataBeanAdapter = if (type == 4) {
      val lp = requireView().findViewById<RecyclerView>(R.id.rcv_offline_data).layoutParams as FrameLayout.LayoutParams
      lp.bottomMargin = 0
      requireView().findViewById<RecyclerView>(R.id.rcv_offline_data).layoutParams = lp
      OfflineDataBeanAdapter(beanList, type, R.layout.adapter_item_offline_remain)
    } else OfflineDataBeanAdapter(beanList, type)
    //问题描述/隐患描述
    if (type == 2 || type == 3) {
      // An empty description list still gets one "其他" entry, so the user always has an item to
      // pick.
      if (beanList.isEmpty()) {
        val bean = OfflineDataBean()
        bean.projectId = projectId
        bean.name = "其他"
        beanList.add(bean)
        offlineDataBeanAdapter.notifyDataSetChanged()
      }
      val footerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_problem_desc_footer, null)
      val etDesc = footerView.findViewById<EditText>(R.id.et_memo)
      //表情过滤器
      val emojiInputFilter = EmojiManager.INSTANCE.emojiFilter
      // Assigning filters replaces any set in the layout. Input is limited to emoji filtering plus
      // a 150-character cap.
      etDesc.filters = arrayOf(emojiInputFilter, InputFilter.LengthFilter(150))

      offlineDataBeanAdapter.addFooterView(footerView)
      val bottomSubmitLayout = requireView().findViewById<ViewStub>(R.id.view_stub_bottom_submit).inflate()
      // The submit button comes from a ViewStub, so it exists only for types 2 and 3.
      bottomSubmitLayout.findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener { onSubmitClick(etDesc, this@OfflineDataBeanFragment, it) }

    }
    val parentRecycler = requireView().findViewById<RecyclerView>(R.id.rcv_offline_data).parent as ViewGroup
    // The empty view goes into the recycler's parent and is shown when beanList has no items.
    offlineDataBeanAdapter.setEmptyView(R.layout.adapter_item_empty, parentRecycler)

    requireView().findViewById<RecyclerView>(R.id.rcv_offline_data).adapter = offlineDataBeanAdapter

    // The position indexes beanList directly, so the adapter must keep using that same list.
    offlineDataBeanAdapter.setOnItemClickListener { adapter, view, position ->
      onItemClick(beanList, this@OfflineDataBeanFragment, adapter, view, position)
    }
    requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackClick(this@OfflineDataBeanFragment, it) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    var tag = ""
    when (type) {
      0 -> tag = "问题类别"
      1 -> tag = "隐患类别"
      2 -> tag = "问题描述"
      3 -> tag = "隐患描述"
      4, 5, 6 -> {
        // Elvis binds tighter than ==, so this reads (value ?: 0) == 0. Missing arguments or 0
        // give "指派人", and any other value gives "整改责任人".
        tag = if (arguments?.getInt("RECTIFY_SECURITY_QUALITY") ?: 0 == 0) "指派人" else "整改责任人"
      }
    }
    // Types outside 0 to 6 leave the title empty.
    requireView().findViewById<TextView>(R.id.tv_title).text = tag

  }

  override fun initView(view: View, savedInstanceState: Bundle?) {
  }

  companion object {

    /**
     * Whitespace-only input is trimmed to empty and rejected with a toast, and the screen stays
     * open. Otherwise the text becomes an entry with id "0". It is posted with code 285, the same
     * code a picked description uses, so the receiver handles both the same way.
     */
    private fun onSubmitClick(etDesc: EditText, fragment: OfflineDataBeanFragment, it: View) {
      val description = etDesc.text.toString().trim()
      if (TextUtils.isEmpty(description)) {
        ToastUtil.toastBottom("问题内容不能为空!")
        return
      }
      val bean = OfflineDataBean()
      bean.id = "0"
      bean.name = description
      val event = Event<Any>(285)
      event.date = bean
      EventBus.post(event)
      fragment._mActivity.onBackPressed()
    }


    /**
     * The event code depends on type: 0 and 1 post 284, 2 and 3 post 285, and 4 to 6 post 286. Any
     * other type keeps whatever code the no-argument Event constructor sets.
     */
    private fun onItemClick(beanList: MutableList<OfflineDataBean>, fragment: OfflineDataBeanFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
      val itemBean = beanList[position]
      val event = Event<Any>()
      event.date = itemBean
      when (fragment.type) {
        0, 1 -> {
          event.code = 284
        }
        2, 3 -> {
          event.code = 285
        }
        4, 5, 6 -> {
          event.code = 286
        }
      }

      EventBus.post(event)
      fragment._mActivity.onBackPressed()
    }

    private fun onBackClick(fragment: OfflineDataBeanFragment, it: View) {
      fragment._mActivity.onBackPressed()
    }

    /**
     * The bundle should carry ENGINEER_OFFLINE_TYPE and ENGINEER_PROJECT_ID, and
     * RECTIFY_SECURITY_QUALITY for types 4 to 6. A null bundle leaves type at -1 and projectId at
     * "".
     */
    fun newInstance(bundle: Bundle?): OfflineDataBeanFragment {
      val fragment = OfflineDataBeanFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
