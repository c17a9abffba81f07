/*
 * Shows an employee profile page: a header with personal, ID-card and badge details sits above a
 * list of menu groups driven by HomeDataModuleAdapter. onLazyInitView starts four requests on the
 * IO dispatcher at once, waits for all of them, then fills the menu, the header fields, the HRUtil
 * verification flags and the badge strip, in that order. The group whose groupId equals
 * MY_H5_TITLE is kept out of the menu and searched later by two header click handlers for their
 * redirect URLs. onResume and onSupportVisible repeat the verification request to refresh HRUtil,
 * the latter then calling the maintenance dialog, and an event with code 392 redraws the ID-card
 * line.
 */
package com.jalrevio.erp.hr.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.hr.entity.HonourCountBean
import com.jalrevio.erp.hr.entity.StuffInformation
import com.jalrevio.erp.main.adapter.HomeDataModuleAdapter
import com.jalrevio.erp.main.bean.MY_H5_TITLE
import com.jalrevio.erp.main.bean.MY_INFO
import com.jalrevio.erp.main.bean.MY_WORK_EXPERIENCE
import com.jalrevio.erp.utils.MaintainDialogUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.checkIdCardValid
import com.jalrevio.erp.widget.webview.WebViewLauncher
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.fragment_stuff_information.*
import kotlinx.android.synthetic.main.lay_head_stuff_info.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fields are filled from the responses in onLazyInitView through the private setters at the end;
 * click handlers read honourCount, score and idCardVerified at tap time, so before the responses
 * arrive they see 0, 0 and false.
 */
class StuffInformationFragment : BaseFragment() {

    /**
     * Set from totalPoints in the honour response and sent as the score parameter of the badge
     * page URL.
     */
    private var score: Int = 0
    private var awardReceived: Boolean = false

    private var honourCount: Int = 0
    private var headUrl: String? = null
    private var userName: String? = null
    /**
     * Points at the header's tv_id_card so setIdCardInfo can reach it from onEventReceived; it is
     * null until onLazyInitView inflates the header, and then setIdCardInfo changes nothing.
     */
    private var idCardView: TextView? = null
    private var information: StuffInformation? = null
    /**
     * Set only to true, and only when the resume head carries the success code; it drives the
     * adapter's expanded state and the checkIdCardValid check in the two profile handlers.
     */
    private var idCardVerified = false

    /**
     * Created in onLazyInitView; reading it before then throws.
     */
    private lateinit var menuAdapter: HomeDataModuleAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_stuff_information
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The same list object is handed to the adapter, so rows appear by adding to dataList and
        // then calling notifyDataSetChanged.
        val dataList = ArrayList<ModuleGroupBean>()
        RecyclerViewUtil.setup(rcv_stuff_menu)
        menuAdapter = HomeDataModuleAdapter(this, dataList, 2)
        rcv_stuff_menu.adapter = menuAdapter

        // Captured by the click handlers below; it stays null until the resource tree response is
        // processed, so a tap before then falls through to the not-configured toast.
        var selfGroupBean: ModuleGroupBean? = null

        val headView = View.inflate(mContext, R.layout.lay_head_stuff_info, null)
        idCardView = headView.findViewById(R.id.tv_id_card)

        // The header is attached before the requests start, so it shows its layout defaults while
        // loading.
        menuAdapter.setHeaderView(headView)
        lifecycleScope.launch {
            //创建异步任务
            val asyncTask1 = async(Dispatchers.IO) {
                ApiRequests.getResourceTree(mFragment, "10000053421960740")
            }
            val asyncTask2 = async(Dispatchers.IO) {
                ApiRequests.getResumeHead(mFragment)
            }
            val asyncTask3 = async(Dispatchers.IO) {
                ApiRequests.verifyOthers(mFragment)
            }
            val asyncTask4 = async(Dispatchers.IO) { ApiRequests.getHonourCount(mFragment) }
            //等待请求结果
            val request1 = asyncTask1.await()
            val request2 = asyncTask2.await()
            val request3 = asyncTask3.await()
            val bean = asyncTask4.await()
            //setContent
            if ("200" == request1.code) {
                if (request1.content.isNotEmpty()) {
                    request1.content.forEach {
                        if (MY_H5_TITLE == it.groupId) {
                            selfGroupBean = it
                        } else {
                            dataList.add(it)
                        }
                    }
                    menuAdapter.notifyDataSetChanged()
                }
            }
            if ("200" == request2.code) {
                // Stored first so the block below reads it through information; null data leaves
                // every header field at its layout default.
                setInformation(request2.data)
                information?.let { stuffInformation ->
                    headView.tv_stuff_entry_data.text = stuffInformation.entryDate
                    headView.tv_stuff_entry_days.text = stuffInformation.entryDays + "天"
                    headView.tv_stuff_code.text = stuffInformation.jobNumber
                    headView.tv_stuff_org.text = stuffInformation.orgHrName
                    headView.tv_stuff_qualification.text = stuffInformation.qualificationName
                    setUserName(stuffInformation.userName)
                    headView.tv_stuff_name.text = userName
                    headView.tv_stuff_position.text = stuffInformation.jobName
                    headView.tv_stuff_level.text = stuffInformation.jobLevel

                    // Chooses the ID-card icon from idCardCode; the code checked just below maps
                    // to ic_success, and a null or unlisted code maps to error.
                    this@StuffInformationFragment.setIdCardInfo(
                        stuffInformation.idCardName,
                        stuffInformation.idCardCode
                    )
                    headView.tv_id_card.text = stuffInformation.idCardName
                    // Only this code sets the verified flag, which is then copied to the adapter's
                    // expanded property.
                    if ("N0001181207" == stuffInformation.idCardCode) {
                        setIdCardVerified(true)
                    }
                    menuAdapter.expanded = idCardVerified
                    setHeadUrl(stuffInformation.headUrl)

                    // Both placeholder arguments are the default avatar.
                    ImageLoader.load(headView.img_stuff_avatar, headUrl, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar)
                }
            }

            if ("200" == request3.code) {
                // Null data skips the loop and passes a null certificate name to HRUtil.
                val info = request3.data
                // Each entry updates one HRUtil flag by type; education, emergency and transfer
                // entries also store the URL of their maintenance page, the ID-card entry stores
                // only its flag, and other types are skipped.
                info?.typeList?.forEach { infoStatus ->
                    when (infoStatus.type) {
                        HRUtil.VERIFY_EDUCATION -> {
                            //教育经历
                            HRUtil.setEducationNormal(infoStatus.flag)
                            HRUtil.setMaintainEduUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_EMERGENCY -> {
                            //紧急联系人
                            HRUtil.setEmergencyNormal(infoStatus.flag)
                            HRUtil.setMaintainEmergencyUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_TRANSFER -> {
                            HRUtil.setTransferNormal(infoStatus.flag)
                            HRUtil.setMaintainTransferUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_ID_CODE -> {
                            HRUtil.setIdCardNormal(infoStatus.flag)
                        }
                    }
                }
                HRUtil.setCertificateNormal(info?.hrResumeOverdueCertificateDto?.certNameName)
            }
            if ("200" == bean.code) {
                // The cast needs data to be a HonourCountBean; any other type throws
                // ClassCastException inside the coroutine.
                val response = bean.data as HonourCountBean
                val list = response.hrHonourUserDTOS
                setHonourCount(response.honourCount)
                setTotalPoints(response.totalPoints)
                // For example a count of 3 shows 共3 枚徽章.
                tvHonorCount.text = "共" + getHonourCount() + " 枚徽章"
                setAwardReceived(response.awardIsReceived)
                // A null or empty badge list, like a failed request below, falls back to
                // addEmptyHonourView.
                if (list?.isNotEmpty() == true) {
                    for (i in 0..list.lastIndex) {
                        val awardBean = list[i]
                        val honourImg = awardBean.honourImg
                        // Only the first image of each badge is shown, and a badge with a null or
                        // empty image list adds nothing to the strip.
                        if (honourImg != null && honourImg.isNotEmpty()) {
                            val img = ImageView(mContext)
                            llHonor.addView(img)
                            // The view is added before its layout params are touched because
                            // addView gives it default params; before that img.layoutParams is
                            // null. Full height with adjustViewBounds lets each badge scale to the
                            // strip's height while keeping its aspect ratio.
                            img.setPadding(0, 0, 8, 0)
                            img.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            img.adjustViewBounds = true
                            ImageLoader.load(img, honourImg[0].url)
                        }
                    }
                } else {
                    addEmptyHonourView()
                }
            } else {
                addEmptyHonourView()
            }
        }

        /*设置*/
        headView.img_setting_info.setOnClickListener {
            // Opens the account settings page through the parent fragment.
            startInParent(MyAccountFragment.newInstance())
        }

        /*员工信息*/
        headView.tv_stuff_information.setOnClickListener {
            // Walks the held group's modules for the one whose Module_Id is MY_INFO. If
            // checkIdCardValid returns true the tap ends there; otherwise a non-blank redirectUrl
            // opens in a web view titled with the module name, and a blank one shows a toast. With
            // no matching module or no group, the loop ends and the not-configured toast is shown.
            if (selfGroupBean != null) {
                if (selfGroupBean?.group != null) {
                    for (i in selfGroupBean?.group?.indices!!) {
                        if (MY_INFO == selfGroupBean?.group?.get(i)?.Module_Id) {
                            if (checkIdCardValid(idCardVerified, mFragment))
                                return@setOnClickListener
                            if (selfGroupBean?.group?.get(i) != null) {
                                if (!selfGroupBean?.group?.get(i)?.redirectUrl.isNullOrBlank()) {
                                    WebViewLauncher.Builder()
                                            .url(selfGroupBean?.group?.get(i)?.redirectUrl)
                                            .title(selfGroupBean?.group?.get(i)?.moduleName ?: "").fragment(
                                                    mFragment).mainPage(true).build().launchWithToken()
                                } else ToastUtil.toastBottom("url为空，请联系后台配置url")
                                return@setOnClickListener
                            }
                        }
                    }
                }
            }
            ToastUtil.toastBottom("未配置H5这个标题，请联系1000")
        }

        /*工作经历*/
        headView.work_experience.setOnClickListener {
            // Same lookup and outcomes as the profile button, but for the module whose Module_Id
            // is MY_WORK_EXPERIENCE.
            if (selfGroupBean != null) {
                if (selfGroupBean?.group != null) {
                    for (i in selfGroupBean?.group?.indices!!) {
                        if (MY_WORK_EXPERIENCE == selfGroupBean?.group?.get(i)?.Module_Id) {
                            if (checkIdCardValid(idCardVerified, mFragment))
                                return@setOnClickListener
                            if (selfGroupBean?.group?.get(i) != null) {
                                if (!selfGroupBean?.group?.get(i)?.redirectUrl.isNullOrBlank()) {
                                    WebViewLauncher.Builder()
                                            .url(selfGroupBean?.group?.get(i)?.redirectUrl)
                                            .title(selfGroupBean?.group?.get(i)?.moduleName ?: "").fragment(
                                                    mFragment).mainPage(true).build().launchWithToken()
                                } else ToastUtil.toastBottom("url为空，请联系后台配置url")
                                return@setOnClickListener
                            }
                        }
                    }
                }
            }
            ToastUtil.toastBottom("未配置H5这个标题，请联系1000")
        }

        /*身份证状态*/
        headView.tv_id_card.setOnClickListener {
            // The userId value comes from the USER_ID preference, or an empty string when it is
            // not stored.
            val url = "https://app.example/webcs/#/idcardinfo?userId=" + SpUtil.getString("USER_ID", "")
            WebViewLauncher.Builder().url(url).fragment(mFragment).showTitle(false).mainPage(true).build()
                    .launchWithToken()
        }

        /*徽章数量*/
        headView.rlMedal.setOnClickListener {
            // Count and score are read at tap time, so they match the latest honour response, or 0
            // before one arrives; for example 3 badges and 120 points give count=3&score=120.
            val url = "https://app.example/webcs/#/myhonour?userId=" + SpUtil.getString("USER_ID",
                    "") + "&count=" + getHonourCount() + "&score=" + score
            WebViewLauncher.Builder().url(url).fragment(mFragment).showTitle(false).mainPage(true).build()
                .launchWithToken()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the request while HRUtil reports the ID card normal; otherwise each resume re-runs
        // the verification request and rewrites the HRUtil flags.
        if (HRUtil.isIdCardNormal()) return
        lifecycleScope.launch {
            val request3 = withContext(Dispatchers.IO) { ApiRequests.verifyOthers(mFragment) }
            if ("200" == request3.code) {
                val info = request3.data
                // Same per-type handling as in onLazyInitView, with the same handling of null
                // data.
                info?.typeList?.forEach { infoStatus ->
                    when (infoStatus.type) {
                        HRUtil.VERIFY_EDUCATION -> {
                            //教育经历
                            HRUtil.setEducationNormal(infoStatus.flag)
                            HRUtil.setMaintainEduUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_EMERGENCY -> {
                            //紧急联系人
                            HRUtil.setEmergencyNormal(infoStatus.flag)
                            HRUtil.setMaintainEmergencyUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_TRANSFER -> {
                            HRUtil.setTransferNormal(infoStatus.flag)
                            HRUtil.setMaintainTransferUrl(infoStatus.url)
                        }
                        HRUtil.VERIFY_ID_CODE -> {
                            HRUtil.setIdCardNormal(infoStatus.flag)
                        }
                    }
                }
                HRUtil.setCertificateNormal(info?.hrResumeOverdueCertificateDto?.certNameName)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Nothing is requested once HRUtil reports the dialog cancelled, or while it reports no
        // dialog is needed.
        if (HRUtil.isThreeDialogCancel()) return
        if (HRUtil.getNeedShowMaintainDialog()) {
            lifecycleScope.launch {
                val request3 = withContext(Dispatchers.IO) { ApiRequests.verifyOthers(mFragment) }
                if ("200" == request3.code) {
                    val info = request3.data
                    val typeList = info?.typeList
                    val certificateDto = info?.hrResumeOverdueCertificateDto
                    // A null typeList skips the flags, but the certificate name below is still
                    // written, as null when the DTO is missing.
                    if (typeList != null) {
                        for (infoStatus in typeList) {
                            when (infoStatus.type) {
                                HRUtil.VERIFY_EDUCATION -> {
                                    //教育经历
                                    HRUtil.setEducationNormal(infoStatus.flag)
                                    HRUtil.setMaintainEduUrl(infoStatus.url)
                                }
                                HRUtil.VERIFY_EMERGENCY -> {
                                    //紧急联系人
                                    HRUtil.setEmergencyNormal(infoStatus.flag)
                                    HRUtil.setMaintainEmergencyUrl(infoStatus.url)
                                }
                                HRUtil.VERIFY_TRANSFER -> {
                                    HRUtil.setTransferNormal(infoStatus.flag)
                                    HRUtil.setMaintainTransferUrl(infoStatus.url)
                                }
                                HRUtil.VERIFY_ID_CODE -> {
                                    HRUtil.setIdCardNormal(infoStatus.flag)
                                }
                            }
                        }
                    }
                    HRUtil.setCertificateNormal(certificateDto?.certNameName)
                    // The dialog need is cleared only when education, emergency and transfer are
                    // all normal and no overdue certificate name is stored.
                    if (HRUtil.isEducationNormal() && HRUtil.isEmergencyNormal() && HRUtil.isTransferNormal()
                            && HRUtil.isCertificateNormal().isNullOrEmpty()) {
                        HRUtil.setNeedShowMaintainDialog(false)
                    }
                }
                // Called after the request whatever its code, so on failure it works from the
                // flags HRUtil already holds.
                MaintainDialogUtil.showMaintainDialog(mFragment)
            }
        }
    }

    /**
     * 身份证状态
     */
    @Suppress("SpellCheckingInspection")
    private fun setIdCardInfo(name: String?, code: String?) {
        // Two codes map to warning, one to ic_success, and null or any other code to error.
        val img = when (code) {
            "N0001181206" -> R.drawable.warning
            "N0001181207" -> R.drawable.ic_success
            "N0001181208" -> R.drawable.warning
            else -> R.drawable.error
        }
        idCardView?.let { idCard ->
            idCard.text = name
            // The status icon goes on the left and the right arrow is always drawn.
            idCard.setCompoundDrawablesWithIntrinsicBounds(img, 0, R.drawable.right_arrow, 0)
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Only events with code 392 are handled; the date payload is cast to a nullable
        // StuffInformation, so a null payload sets empty text and the error icon.
        if (392 == event.code) {
            val informationObject = event.date as StuffInformation?
            setIdCardInfo(informationObject?.idCardName, informationObject?.idCardCode)
        }
    }

    /**
     * Used both for an empty badge list and for a failed honour request; besides the placeholder
     * text it replaces the count line's text and colour.
     */
    private fun addEmptyHonourView() {
        val text = TextView(mContext)
        text.text = "暂无勋章，加油呀！"
        text.setTextColor(Color.parseColor("#333333"))
        llHonor.addView(text)
        tvHonorCount.text = "看看荣誉地图"
        tvHonorCount.setTextColor(Color.parseColor("#666666"))
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Read for the badge count text and the badge page URL.
     */
    fun getHonourCount(): Int {
        return honourCount
    }

    fun setHonourCount(count: Int) {
        this.honourCount = count
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments as given, null included; nothing in this
         * class reads them.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): StuffInformationFragment {
            val fragment = StuffInformationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the awardIsReceived flag from the honour response.
     */
    private fun setAwardReceived(b: Boolean) {
        this.awardReceived = b
    }

    private fun setHeadUrl(k: String?) {
        this.headUrl = k
    }

    private fun setTotalPoints(h: Int) {
        score = h
    }

    private fun setIdCardVerified(o: Boolean) {
        idCardVerified = o
    }

    private fun setInformation(n: StuffInformation?) {
        information = n
    }

    private fun setUserName(l: String?) {
        userName = l
    }
}
