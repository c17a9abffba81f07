/*
 * Shows the user's certificates grouped by certificate type, with screens to add, edit, delete and
 * submit them. When the enter animation ends, it wires up the buttons and the adapter. It then
 * fetches the workflow status, which can lock editing, and after that loads the certificate
 * groups, saving an MD5 of their JSON as a baseline. An added or edited certificate comes back as
 * an event with code 429 and is merged into the list, using groupPosition and childPosition to
 * find the entry being replaced. The back and submit buttons compare a fresh hash with the
 * baseline, and postData flattens every child certificate into one request.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.CertificateTypeBean
import com.jalrevio.erp.entity.CertificateTypeBean.HrResumeCertificateDTOsBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.hr.adapter.MyCertificateAdapter
import com.jalrevio.erp.hr.adapter.MyCertificateChildAdapter
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.Md5Util
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class MyCertificationNewFragment : BaseFragment() {
	// MD5 of the certificate list as loaded, used to detect unsubmitted changes
	private var savedJson: String? = null
	private val certificates: ArrayList<CertificateTypeBean> = ArrayList()
	/**
	 * Index of the group and of the child being edited, set in onEdit. Both are -1 for a new
	 * certificate, which makes the event handler search by type instead of replacing an entry.
	 */
	private var groupPosition: Int = -1
	private var childPosition: Int = -1
	private lateinit var certificateAdapter: MyCertificateAdapter

	companion object {
		fun newInstance(data: Bundle? = Bundle()): MyCertificationNewFragment {
			val fragment = MyCertificationNewFragment()
			fragment.arguments = data
			return fragment
		}
	}

	override fun usesEventBus(): Boolean {
		return true
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_my_certification_new
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Screenshots are blocked with FLAG_SECURE on the whole activity window unless the stored
		// ALLOW_SCREEN_SHOT flag is true; onDestroy clears the flag in either case.
		val allowScreenShot = SpUtil.get("ALLOW_SCREEN_SHOT", false) as Boolean
		if (allowScreenShot) {
			return
		}
		mActivity.window.setFlags(
			WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
		)
	}

	override fun onDestroy() {
		super.onDestroy()
		mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
	}

	override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
		super.onEnterAnimationEnd(savedInstanceState)
		requireView().findViewById<TextView>(R.id.tv_title).text = "我的证书"
		requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener {
			groupPosition = -1
			childPosition = -1
			// The shared arguments bundle is reused, so the previous DATA_ENTITY must be cleared
			// or the details screen would open with the last edited certificate.
			arguments?.putParcelable("DATA_ENTITY", null)
			start(CertificateDetailsFragment.newInstance(arguments))
		}
		requireView().findViewById<Button>(R.id.sbSubmit).setOnClickListener(clickListener)
		requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
		RecyclerViewUtil.setup(requireView().findViewById(R.id.rcv_my_certification))

		certificateAdapter = MyCertificateAdapter(requireContext(), certificates)
		certificateAdapter.childListener = (object : MyCertificateChildAdapter.OnCertificateActionListener {
			override fun onEdit(
				dataBean: CertificateTypeBean.HrResumeCertificateDTOsBean,
				groupPosition: Int,
				childPosition: Int
			) {
				arguments?.putParcelable("DATA_ENTITY", dataBean)
				start(CertificateDetailsFragment.newInstance(arguments))
				// The positions are stored for onEventReceived, which removes the old child at
				// these indices before inserting the returned bean.
				this@MyCertificationNewFragment.groupPosition = groupPosition
				this@MyCertificationNewFragment.childPosition = childPosition
			}

			override fun onItemClick(dataBean: CertificateTypeBean.HrResumeCertificateDTOsBean) {
			}

			// This only tidies up the group: a group is dropped once its child list is empty. The
			// range update covers the groups after it, e.g. removing index 1 of 5 leaves 4 groups
			// and refreshes 3 items from index 1.
			override fun onDelete(groupPosition: Int, childPosition: Int) {
				val data = certificates[groupPosition].hrResumeCertificateDTOs
				if (data != null && data.isEmpty()) {
					certificates.removeAt(groupPosition)
					certificateAdapter.notifyItemRemoved(groupPosition)
					certificateAdapter.notifyItemRangeChanged(groupPosition, certificates.size - groupPosition)
					if (certificates.size == 0) {
						requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
					}
				}
			}
		})
		requireView().findViewById<RecyclerView>(R.id.rcv_my_certification).adapter = certificateAdapter

		// The two requests run in sequence, so if the status request fails the certificate list is
		// never loaded.
		lifecycleScope.launch {
			showLoading()
			val workFlowStatus = withContext(Dispatchers.IO) {
				ApiRequests.getWorkFlowStatus(currentFragment)
			}
			dismissLoadingDialog()
			if (workFlowStatus.code != "200") {
				ToastUtil.toastBottom(workFlowStatus.message)
				return@launch
			}
			// A running workflow (isRunning == 1) locks the screen: groups can't expand, and the
			// add and submit buttons are hidden. data!! throws if the response has no data.
			if (workFlowStatus.data!!.isRunning == 1) {
				certificateAdapter.expandable = false
				requireView().findViewById<TextView>(R.id.tv_add).visibility = View.GONE
				requireView().findViewById<Button>(R.id.sbSubmit).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.tvTips).text = "注意：有在途流程，证书暂时无法编辑。"
			} else {
				requireView().findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
				requireView().findViewById<Button>(R.id.sbSubmit).visibility = View.VISIBLE
			}


			showLoading()
			val objectDataBase = withContext(Dispatchers.IO) {
				ApiRequests.getCertificateTypes(currentFragment)
			}
			dismissLoadingDialog()
			if (objectDataBase.code == "200") {
				val beans = objectDataBase.content
				certificates.addAll(beans)
				val json = Gson().toJson(certificates)
				// The baseline hash is taken right after loading. Any later change to the list's
				// JSON makes the back and submit checks see unsaved edits.
				savedJson = Md5Util.md5(json)
				certificateAdapter.notifyDataSetChanged()
				if (certificates.isEmpty()) {
					requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
				}
			} else {
				requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
				ToastUtil.toastBottom(objectDataBase.message)
			}
		}
	}

	override fun initView(view: View, savedInstanceState: Bundle?) {
	}

	override fun onEventReceived(event: Event<*>) {
		super.onEventReceived(event)
		// The run block yields true when the bean landed in an existing group; otherwise a new
		// group is created for it below.
		if (event.code == 429) {
			val bean = event.date as HrResumeCertificateDTOsBean
			// true when the certificate was placed into an existing group
			val handled = run {
				// This is the edit path. The old child is removed first. If the type is unchanged,
				// the bean is re-added to the same group and the positions are reset. If the type
				// changed, the old group is dropped when it is now empty, and the bean is added to
				// the first group whose certType matches.
				if (groupPosition >= 0 && childPosition >= 0) {
					val group = certificates[groupPosition].hrResumeCertificateDTOs
					group?.removeAt(childPosition)
					certificateAdapter.notifyItemChanged(groupPosition)
					if (certificates[groupPosition].certType != bean.certType) {
						val data = certificates[groupPosition].hrResumeCertificateDTOs
						if (data != null && data.isEmpty()) {
							certificates.removeAt(groupPosition)
							certificateAdapter.notifyItemRemoved(groupPosition)
							certificateAdapter.notifyItemRangeChanged(groupPosition, certificates.size - groupPosition)
						}
						for (i in certificates.indices) {
							val item = certificates[i]
							if (bean.certType == item.certType) {
								item.hrResumeCertificateDTOs?.add(bean)
								certificateAdapter.notifyItemChanged(i)
								return@run true
							}
						}
						// No group with the new type exists, so the code below builds one.
						return@run false
					}

					certificates[groupPosition].hrResumeCertificateDTOs?.add(bean)
					certificateAdapter.notifyItemChanged(groupPosition)
					groupPosition = -1
					childPosition = -1
					return@run true
				}

				// This is the add path. The bean goes into the first group of its type. If it
				// carries an id, any child with the same id is removed first, so an existing entry
				// is replaced and moved to the end rather than duplicated.
				for (i in certificates.indices) {
					val item = certificates[i]
					if (bean.certType == item.certType) {
						val list = item.hrResumeCertificateDTOs
						if (bean.id != null) {
							for (j in list!!.indices) {
								val data = list[j]
								if (bean.id == data.id) {
									list.removeAt(j)
									break
								}
							}
						}
						list?.add(bean)
						certificateAdapter.notifyItemChanged(i)
						return@run true
					}
				}
				false
			}
			if (handled) return

			// No group matches the bean's certType, so a new group is built holding just this
			// certificate, and the empty view is hidden.
			val dataBean = CertificateTypeBean()
			dataBean.certType = bean.certType
			dataBean.certTypeName = bean.certTypeName
			val dtosBeans = ArrayList<HrResumeCertificateDTOsBean>()
			dtosBeans.add(bean)
			dataBean.hrResumeCertificateDTOs = dtosBeans
			certificates.add(dataBean)
			certificateAdapter.notifyDataSetChanged()
			requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
		}
	}

	/**
	 * Every child of every group is serialised with Gson into the hrBpmCertificateDetailVOList
	 * array. The stored USER_ID string is sent as an integer.
	 */
	private fun postData() {
		lifecycleScope.launch {
			showLoading()
			withContext(Dispatchers.IO) {
				val jsonObject = JSONObject()
				val jsonArray = JSONArray()
				for (i in certificates.indices) {
					val lists = certificates[i].hrResumeCertificateDTOs
					if (lists != null) {
						for (j in lists.indices) {
							val wrap = JSONObject(Gson().toJson(lists[j]))
							jsonArray.put(wrap)
						}
					}
				}
				jsonObject.put("hrBpmCertificateDetailVOList", jsonArray)
				val userId = SpUtil.get("USER_ID", "") as String
				jsonObject.put("userId", userId.toInt())
				val json = jsonObject.toString()
				val any = ApiRequests.submitPersonnelCertificate(currentFragment, json)
				// The result is handled on the main thread. A "200" code shows the message and
				// leaves the screen, and any other code only shows the message.
				withContext(Dispatchers.Main) {
					dismissLoadingDialog()
					if (any.code == "200") {
						ToastUtil.showShort(any.message)
						mActivity.onBackPressed()
					} else {
						ToastUtil.showShort(any.message)
					}
				}
			}
		}
	}

	/**
	 * Handles back and submit through ThrottledClickListener, so rapid repeat taps are dropped.
	 */
	private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
		override fun onThrottledClick(v: View?) {
			when (v?.id) {
				R.id.img_back -> {
					val now = Gson().toJson(certificates)
					// The prompt appears only when the list is non-empty and its hash differs from
					// the baseline. In the dialog, cancel leaves without saving and confirm
					// submits. An emptied list leaves without asking.
					if (certificates.isNotEmpty() && Md5Util.md5(now) != savedJson) {
						DialogUtils.showPositiveNegativeDialog(mActivity, "提示", "确认提交", "返回",
							"您的证书信息有编辑/新增，为保留此次修改，请【提交】后再离开！", true,
							object : DialogUtils.ContactDialogListener {
								override fun onCancel() {
									mActivity.onBackPressed()
								}

								override fun onConfirm() {
									postData()
								}
							})
						return
					}
					mActivity.onBackPressed()
				}

				R.id.sbSubmit -> {
					val json = Gson().toJson(certificates)
					// An equal hash means nothing changed since loading. If loading failed,
					// savedJson stays null, so it never matches and submission goes ahead.
					if (Md5Util.md5(json) == savedJson) {
						ToastUtil.showShort("无内容可提交！")
						return
					}
					postData()
				}
			}
		}
	}
}
