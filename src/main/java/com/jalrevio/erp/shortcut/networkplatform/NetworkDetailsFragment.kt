/*
 * Shows one contact's details and their contact history, and leads on to the card image, history
 * entry, info edit, experience and full user list screens. onLazyInitView wires one shared
 * throttled click listener to seven views and sets the user section's visibility from the resource
 * type. It then starts both loadContactDetail and the ContactHistoryList presenter. A successful
 * detail response fills the text views and stores contactDetail and cardUrl, which the click
 * handlers read later, and it shows at most two contact users. Event 425 refreshes the history
 * list and event 426 reloads the details. The edit and experience clicks write extra keys into
 * this fragment's own arguments bundle before passing it on.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import app.contact.ContactHistoryList
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ContactDetailBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.photoBrowse.PhotoSingleBrowseFragment
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.lzy.okgo.model.Response

/**
 * 人脉详情
 */
class NetworkDetailsFragment : BaseFragment() {

    /**
     * Stays null until the first response with code "200" arrives. While it is null, the edit and
     * experience clicks do nothing and the phone dialog gets a null name and number.
     */
    private var contactDetail: ContactDetailBean? = null

    /**
     * Contact history presenter bound to the refresh layout, created on first use
     */
    val presenter by lazy {
        // Built on first use from the view and the arguments, so it has the same precondition as
        // any getView()!! or requireArguments call.
        ContactHistoryList(
            _mActivity,
            getView()!!.findViewById<BetterSwipeRefreshLayout>(R.id.bsrlComm),
            requireArguments()
        )
    }

    /**
     * Throws on first read if the argument is missing or is not a String.
     */
    val contactId: String by lazy { requireArguments().get("TYPE_CONTACT_ID") as String }
    /**
     * Only "granted" and "my" are matched below; with any other value or null, the layout keeps
     * its default visibility until the response arrives.
     */
    val resourceType: String? by lazy { requireArguments().getString("EXTRA_RESOURCE_TYPE") }

    override fun getLayoutId(): Int {
        return R.layout.activity_network_details
    }

    /**
     * An empty value means there is no card. Each successful response sets it again, and the
     * ivCard click checks it.
     */
    var cardUrl: String = ""

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.tv_title).text = "人脉详情"
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        getView()!!.findViewById<ImageView>(R.id.ivCard).setOnClickListener(clickListener)
        getView()!!.findViewById<ImageView>(R.id.ivInfoEdit).setOnClickListener(clickListener)
        getView()!!.findViewById<ImageView>(R.id.ivExperience).setOnClickListener(clickListener)
        getView()!!.findViewById<TextView>(R.id.tvAdd).setOnClickListener(clickListener)
        getView()!!.findViewById<TextView>(R.id.tvUserMore).setOnClickListener(clickListener)
        getView()!!.findViewById<ImageView>(R.id.ivPhone).setOnClickListener(clickListener)
        // Sets the visibility before the response arrives. loadContactDetail decides it again, and
        // even for "granted" it hides the section when there are no users.
        when (resourceType) {
            "granted" -> {
                getView()!!.findViewById<RelativeLayout>(R.id.rlContactUser).visibility = View.VISIBLE
                getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).visibility = View.VISIBLE
            }
            "my" -> {
                getView()!!.findViewById<RelativeLayout>(R.id.rlContactUser).visibility = View.GONE
                getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).visibility = View.GONE
            }
        }

        // The layout manager is set up here, and the adapter is only attached once the detail
        // response arrives.
        getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).layoutManager =
            LinearLayoutManager(context)
        loadContactDetail()
        presenter.retryLoad()
    }

    private fun loadContactDetail() {
        showLoading()
        ApiRequest.getGroundContactDetail(currentFragment, contactId,
            object : JsonCallback<ObjectDataBase<ContactDetailBean>>() {
                override fun onSuccess(response: Response<ObjectDataBase<ContactDetailBean>>?) {
                    dismissLoadingDialog()
                    // With any code other than "200", only the loading dialog is dismissed, and
                    // the views and any earlier contactDetail stay as they were.
                    if ("200" == response!!.body().code) {
                        contactDetail = response.body().data
                        getView()!!.findViewById<TextView>(R.id.tvName).text = contactDetail?.contactName
                        getView()!!.findViewById<TextView>(R.id.tvPromotion).text = contactDetail?.contactJob
                        getView()!!.findViewById<TextView>(R.id.tvPhone).text = contactDetail?.contactMobile
                        getView()!!.findViewById<TextView>(R.id.tvArea).text = contactDetail?.contactUnit
                        getView()!!.findViewById<TextView>(R.id.tvType).text = contactDetail?.contactTypeName
                        val cardUrls: List<JavaPicture>? = contactDetail?.files
                        if (cardUrls != null && cardUrls.size > 0) {
                            // Only the first file is used as the card. With no files, cardUrl
                            // is reset to "". The ivCard
                            // check relies on that.
                            cardUrl = cardUrls.get(0).url!!
                        } else {
                            cardUrl = ""
                        }
                        var users = contactDetail?.getGroundContactUsers()
                        getView()!!.findViewById<TextView>(R.id.tvUserMore).visibility = View.GONE
                        // On a nullable String, Kotlin's equals returns false for null, so the
                        // users are shown only for "granted" with at least one user, and in every
                        // other case the section is hidden.
                        if (users != null && users.size > 0 && resourceType.equals("granted")) {
                            getView()!!.findViewById<RelativeLayout>(R.id.rlContactUser).visibility = View.VISIBLE
                            getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).visibility = View.VISIBLE
                            // Shows at most two users. For example, 5 users show the first 2 and
                            // reveal tvUserMore, which opens the full list. tvUserMore is
                            // hidden on each load before this check.
                            if (users.size > 2) {
                                users = users.subList(0, 2)
                                getView()!!.findViewById<TextView>(R.id.tvUserMore).visibility = View.VISIBLE
                            }
                            val contactAdapter = ContactListAdapter(users, _mActivity)
                            getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).adapter = contactAdapter
                        } else {
                            getView()!!.findViewById<RelativeLayout>(R.id.rlContactUser).visibility = View.GONE
                            getView()!!.findViewById<RecyclerView>(R.id.rvCompanyContact).visibility = View.GONE
                        }

                    }
                }

                override fun onError(response: Response<ObjectDataBase<ContactDetailBean>>?) {
                    // On failure it shows the response message and leaves the screen. This also
                    // applies to a reload triggered by event 426.
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response!!.message())
                    _mActivity.onBackPressed()
                }
            })
    }

    override fun onEventReceived(event: Event<*>) {
        super<BaseFragment>.onEventReceived(event)
        // 425 refreshes only the history list. 426 reloads the details, which shows the loading
        // dialog again and, on error, pops the screen.
        when (event.code) {
            425 -> presenter.refreshData()
            426 -> loadContactDetail()
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    companion object Factory {
        fun newInstance(bundle: Bundle?): NetworkDetailsFragment {
            val fragment = NetworkDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * One listener serves all seven views wired in onLazyInitView and dispatches on the clicked
     * view's id.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(100) {
            override fun onThrottledClick(view: View) {
                val id = view.id
                when (id) {
                    R.id.img_back -> _mActivity.onBackPressed()
                    R.id.ivCard -> {
                        // This is also empty if the card is tapped before the first successful
                        // response.
                        if (TextUtils.isEmpty(cardUrl)) {
                            ToastUtil.showShort("请确定是否有名片")
                            return
                        }

                        openPhoto(cardUrl)
                    }
                    R.id.tvAdd -> {
                        //新增联系人
                        start(
                            AddContactHistoryFragment.newInstance(
                                arguments
                            )
                        )
                    }
                    R.id.ivInfoEdit -> {
                        //编辑
                        if (contactDetail != null) {
                            val bundle = Bundle()
                            bundle.putSerializable("TYPE_CONTACT_DETAIL_BEAN", contactDetail)
                            // The detail is wrapped in a nested Bundle and stored in this
                            // fragment's own arguments. Because the same bundle object is handed
                            // on, the key stays there, and later tvAdd or tvUserMore navigations
                            // carry it too.
                            arguments!!.putBundle("TYPE_CONTACT_DETAIL_BEAN", bundle)
                            start(InfoEditFragment.newInstance(arguments))
                        }
                    }
                    R.id.ivExperience -> {
                        if (contactDetail != null) {
                            // Adds the name and mobile to the shared arguments bundle, overwriting
                            // the values from any earlier click.
                            arguments!!.putString("TYPE_CONTACT_PARAM1", contactDetail?.contactName)
                            arguments!!.putString("TYPE_CONTACT_PARAM2", contactDetail?.contactMobile)
                            start(
                                PromotionExperienceFragment.newInstance(
                                    arguments
                                )
                            )
                        }
                    }
                    R.id.ivPhone -> {
                        // The dialog shows the name and number read at click time, but onConfirm
                        // reads contactDetail again. If a reload replaces the detail in between,
                        // the newer number is dialed.
                        var phone = contactDetail?.contactMobile
                        var userName: String? = contactDetail?.contactName
                        DialogUtils.showPositiveNegativeDialog(context, userName, "立即拨打", "取消", phone, true, object : DialogUtils.ContactDialogListener {
                            override fun onConfirm() {
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${contactDetail?.contactMobile}"))
                                startActivity(intent)
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                    R.id.tvUserMore -> {
                        // The full list gets this fragment's arguments, which its ContactList
                        // presenter reads through requireArguments.
                        start(ContactUserListFragment.newInstance(arguments))
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Opens the single photo browser on the given URL, and the ivCard branch only calls this when
     * cardUrl is not empty.
     */
    private fun openPhoto(url: String) {
        start(PhotoSingleBrowseFragment.newInstance(url))
    }
}
