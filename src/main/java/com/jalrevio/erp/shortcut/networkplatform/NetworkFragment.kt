/*
 * Runs a two-tab contact-resource screen. A pager hosts two NetworkItemFragment pages built with
 * resource types "my" and "granted", and resourceType tracks the active tab so that filter,
 * refresh and search actions reach the matching presenter. A lazily inflated bottom-sheet filter
 * combines worker-type tags from getFilterData with either a fixed city tag list or a three-level
 * region picker, whose data getAddress reshapes on a background coroutine. On the first tab, the
 * camera icon picks an image, uploads it, sends it for card recognition and opens InfoEditFragment
 * prefilled with the result. onLazyInitView must run before any click or page change, because the
 * handlers dereference the views and fragments it sets up.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.team_management.WorkerSearchFragment
import com.jalrevio.erp.entity.ContactDetailBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CardAnalysisResult
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.lzy.okgo.model.Response
import com.bigkoo.pickerview.OptionsPickerView
import api.ApiRequest
import callback.JsonCallback
import app.contact.SimpleTagAdapter
import app.contact.StringTagAdapter
import kotlinx.android.synthetic.main.layout_fragment_network.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 人脉平台
 */
class NetworkFragment : BaseFragment() {

    companion object{
        /**
         * The given bundle becomes the fragment's arguments. The search and contact-edit
         * navigation later write extra keys into this same bundle and pass it on.
         */
        fun newInstance(bundle: Bundle? =null)=NetworkFragment().apply { arguments=bundle }
    }

    /**
     * These hold the last region chosen in the region picker. When a higher level is enough, the
     * lower levels are reset to null.
     */
    private var provinceCityBean: ProvinceCityBean?=null
    private var cityBean: ProvinceCityBean?=null
    private var districtBean: ProvinceCityBean?=null
    /**
     * Created on the first region tap and reused afterwards, so setPicker runs only once with
     * whatever region data existed at that moment.
     */
    private var cityPicker: OptionsPickerView<ProvinceCityBean>?=null

    /**
     * Assigned by getFragmentList, which runs when fragmentAdapter is first read in
     * onLazyInitView; any earlier access throws.
     */
    private lateinit var myResourceFragment:NetworkItemFragment
    private lateinit var authResourceFragment:NetworkItemFragment

    private var searchView:CustomEditTextClearView?=null

    private var topTagLayout:TagFlowLayout?=null
    private var bottomTagLayout:TagFlowLayout?=null
    /**
     * Becomes true only after getAddress has filled cityBeans and districtBeans. The searchView
     * click checks it before opening the picker.
     */
    private var addressMap:Boolean=false  //判断地区集合下载状态
    /**
     * Holds the children of the area node whose id is "0". It is readable from outside but written
     * only by getAddress.
     */
    var provinceBeans:List<ProvinceCityBean>?=null
        private set

    /**
     * Either "my" or "granted". It starts as "my" because page 0 is shown first, and
     * onPageSelected updates it.
     */
    private var resourceType:String="my"
    /**
     * Filled by getFilterData. The indices in topTagLayout.selectedList are positions in this
     * list.
     */
    private val workers:MutableList<SimpleBean> = mutableListOf()
    /**
     * Position i here pairs with cityIds[i]. The bottom tag listener and the page-switch
     * preselection read both lists by the same index, so their order and length must match.
     */
    private val cityNames:MutableList<String> = mutableListOf("北京", "上海", "苏州", "南京","杭州","武汉","西安","盐城","深圳","广州")
    private val cityIds:List<String> = listOf("1","3","328","89","229","243","346","308","272","178")

    private val workerAdapter by lazy { SimpleTagAdapter(_mActivity, 3,workers) }
    private val cityAdapter by lazy { StringTagAdapter(_mActivity, 4,cityNames) }

    private val tabTitles by lazy { arrayOf("我的资源","授权资源") }
    private val fragmentAdapter by lazy { ViewPagerFragmentAdapter(childFragmentManager,getFragmentList(),tabTitles) }

    /**
     * Index-aligned with provinceBeans: cityBeans[p] holds the cities of province p, and
     * districtBeans[p][c] holds the districts of city c. The picker callback resolves its three
     * indices through these lists.
     */
    val cityBeans:MutableList<List<ProvinceCityBean>> = mutableListOf()  //地市
    val districtBeans:MutableList<List<List<ProvinceCityBean>>> = mutableListOf()  //区县

    /**
     * The region id sent with the filter. It is "" until the first reset, then "0" after a reset
     * or an emptied tag selection; otherwise it holds the id of the chosen tag or picker entry.
     */
    private var selectedId: String?=""

    private val bottomView by lazy {  LayoutInflater.from(_mActivity).inflate(R.layout.dialog_filter_network, null) }
    /**
     * The transparent background goes on bottomView's parent, which exists only after
     * setContentView has placed the view in the dialog, so this order is required.
     */
    private val pickerDialog by lazy {  CustomBottomSheetDialog(_mActivity).apply {
        setContentView(bottomView)
        (bottomView.parent as View).setBackgroundColor(ContextCompat.getColor(_mActivity,android.R.color.transparent)) }
    }

    private val clickListener by lazy {
        object : ClickListener(100) {
            override fun onThrottledClick(view : View) {
                when (view.id) {
                    R.id.tv_search -> {
                        // These keys are written into this fragment's own arguments, so the search
                        // screen receives the resource type of the active tab together with the
                        // hint text.
                        arguments?.putString("EXTRA_WORKER_TYPE","EXTRA_RESOURCE_TYPE")
                        arguments?.putString("EXTRA_WORKER_SEARCH_HINT_KEY",getString(R.string.network_search_hint))
                        arguments?.putString("EXTRA_RESOURCE_TYPE",resourceType)
                        start(WorkerSearchFragment.newInstance(arguments))
                    }
                    R.id.img_back -> requireActivity().onBackPressed()
                    R.id.iv_selection -> { //筛选
                        if(!pickerDialog.isShowing) {
                            pickerDialog.show()
                        }
                    }
                    R.id.ivTakePhoto -> openPicSelector()
                    R.id.btn_clear_network -> resetParams()
                    R.id.btn_confirm_network -> { //确定
                        var mediaType=""
                        // Example: selected indices {0, 2} with info1 values "a" and "c" build
                        // "a,c,", and the trim below leaves "a,c". With nothing selected,
                        // mediaType stays "".
                        if(topTagLayout!!.selectedList.size>0){
                            topTagLayout!!.selectedList.forEach { i->
                                mediaType += "${workers[i].info1},"
                            }
                        }
                        if(mediaType.endsWith(",")) mediaType=mediaType.substring(0,mediaType.length-1)
                        if(resourceType=="my"){
                            // Only the presenter of the visible tab gets the filter. The other tab
                            // keeps its own state until the next page switch resets it.
                            myResourceFragment.presenter.setFilter(mediaType,selectedId!!)
                        }else if(resourceType=="granted"){
                            authResourceFragment.presenter.setFilter(mediaType,selectedId!!)
                        }
                        if(pickerDialog.isShowing) pickerDialog.dismiss()
                    }
                    R.id.clearStoreTV -> {
                        if(pickerDialog.isShowing) pickerDialog.dismiss()
                    }
                    R.id.searchView->{ //城市选择
                        if(addressMap){
                            // The first tap builds the picker; later taps reuse the existing
                            // instance and show it with searchView passed to show().
                            if(cityPicker==null) showAddressSelector() else cityPicker?.show(searchView)
                        }else{
                            ToastUtil.showShort("地区数据加载中。。。")
                        }
                    }
                }
            }
        }
    }

    override fun initView(view : View, savedInstanceState : Bundle?) {}

    override fun getLayoutId(): Int = R.layout.layout_fragment_network

    override fun usesEventBus(): Boolean = true

    override fun onEventReceived(event : Event<*>) {
        super.onEventReceived(event)
        when(event.code){
            // Reloads only the list of the tab that is currently active.
            426 ->{
                if(resourceType=="my"){
                    myResourceFragment.presenter.refreshData()
                }else if(resourceType=="granted"){
                    authResourceFragment.presenter.refreshData()
                }
            }
        }
    }

    override fun onLazyInitView(savedInstanceState : Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_title.text= "人脉平台库"

        getAddress()
        img_back.setOnClickListener(clickListener)
        ivTakePhoto.setOnClickListener(clickListener)
        iv_selection.setOnClickListener(clickListener)
        tv_search.setOnClickListener(clickListener)
        // Both pages stay attached, so switching tabs does not recreate the child fragments or
        // their presenters.
        vp_network.offscreenPageLimit=2
        vp_network.adapter=fragmentAdapter
        st_work_statistic.setViewPager(vp_network)
        vp_network.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Every page switch clears the dialog selections and both presenters' filters, so
                // a filter never carries over to the other tab.
                resetParams() //切换页面 清除条件
                myResourceFragment.presenter.resetFilters()
                authResourceFragment.presenter.resetFilters()
                when (position) {
                    0 -> {
                        resourceType="my"
                        ivTakePhoto.setVisibility(View.VISIBLE)
                    }
                    1 -> {
                        resourceType="granted"
                        ivTakePhoto.setVisibility(View.GONE)
                        val spAddress = SpUtil.get("address_cache","") as String
                        // If the cached id is not one of cityIds, indexOf returns -1 and no city
                        // tag is preselected.
                        val index: Int = cityIds.indexOf(spAddress)
                        if (index>=0) cityAdapter.setSelectedIndex(index)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The worker tags load asynchronously. bindAddressLayout attaches the adapters right away,
        // and the tags appear once notifyDataChanged runs.
        getFilterData()
        bindAddressLayout() //城市选择
    }


    /**
     * 获取fragmentList
     */
    private fun getFragmentList(): List<Fragment>{
        // Each child page reads its resource type from its own bundle, which decides which data
        // set its presenter serves.
        val bundleMy= Bundle()
        bundleMy.putString("EXTRA_RESOURCE_TYPE", "my")
        val bundleAuth= Bundle()
        bundleAuth.putString("EXTRA_RESOURCE_TYPE", "granted")
        myResourceFragment = NetworkItemFragment.newInstance(bundleMy)
        authResourceFragment=NetworkItemFragment.newInstance(bundleAuth)
        return mutableListOf(myResourceFragment, authResourceFragment)
    }

    /**
     * 筛选 工种
     */
    private fun getFilterData(){
        ApiRequest.getCpcValuesN61(mFragment,object : JsonCallback<ListDataBase<SimpleBean>>(_mActivity) {
            override fun onSuccess(response : Response<ListDataBase<SimpleBean>>?) {
                val dataBase= response?.body()
                // The list is appended only when the code is "200" and the content is non-empty.
                // In every case the adapter is notified so the tag layout redraws.
                if (dataBase?.code == "200" && !dataBase.content.isNullOrEmpty()) {
                    workers.addAll(dataBase.content);
                    workerAdapter.notifyDataChanged()
                } else {
                    ToastUtil.toastBottom(dataBase?.message)
                    workerAdapter.notifyDataChanged()
                }
            }
        })
    }

    /**
     * 获取地址
     */
    private fun getAddress(){
        ApiRequest.getSysAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onSuccess(response : Response<ListDataBase<ProvinceCityBean>>?) {
                val dataBase= response?.body()
                if (dataBase?.code == "200") {
                    // Parsing runs on an IO coroutine. Only the first top-level node with id "0"
                    // is used, and its children become the provinces.
                    CoroutineScope(Dispatchers.IO).launch {
                        for(province: ProvinceCityBean in response!!.body().content){
                            if(province.id=="0"){
                                val provinceList: List<ProvinceCityBean>?=province.children
                                // An empty province list ends the coroutine with addressMap still
                                // false, so the picker stays unavailable and taps only show the
                                // loading toast.
                                if(provinceList.isNullOrEmpty()) return@launch
                                provinceBeans=provinceList
                                provinceList.forEach {  province1 ->  //省
                                    val cList:MutableList<ProvinceCityBean> = mutableListOf()
                                    val dList:MutableList<List<ProvinceCityBean>> = mutableListOf()
                                    val cityList: List<ProvinceCityBean>? =province1.children
                                    // A province without cities gets one placeholder city with an
                                    // empty name, and cList itself serves as that province's
                                    // district column, so all three picker columns have an entry.
                                    // Example: for such a province p, cityBeans[p][0].name is "",
                                    // which sends the picker callback down the province-level
                                    // branch.
                                    if(cityList.isNullOrEmpty()){  //直辖市
                                        val tempCity:MutableList<ProvinceCityBean> = mutableListOf()
                                        tempCity.add(ProvinceCityBean("","", null))
                                        cList.add(ProvinceCityBean("","", tempCity))
                                        dList.add(cList)
                                    }else {//非直辖市
                                        cList.addAll(cityList)
                                        cityList.forEach{ city->
                                            val districts:MutableList<ProvinceCityBean> = mutableListOf()
                                            val districtList: List<ProvinceCityBean>? =city.children
                                            // A city without districts gets one district with an
                                            // empty name, so the picker callback treats that pick
                                            // as city-level.
                                            if(districtList.isNullOrEmpty()){
                                                districts.add(ProvinceCityBean("","", null))
                                            }else {
                                                districts.addAll(districtList)
                                            }
                                            dList.add(districts)
                                        }
                                    }
                                    // Adding to both lists once per province, in order, keeps them
                                    // index-aligned with provinceBeans.
                                    districtBeans.add(dList)
                                    cityBeans.add(cList)
                                }
                                addressMap=true
                                return@launch
                            }
                        }
                    }
                } else {
                    ToastUtil.showShort(dataBase?.message);
                }
            }

            override fun onError(response : Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                val dataBase= response?.body()
                ToastUtil.showShort(dataBase?.message);
            }
        });
    }

    /**
     * 重置参数
     */
    private fun resetParams(){
        // The selected sets are cleared in place and handed back to the adapters so the tags
        // redraw unselected. selectedId becomes "0" and the search field is emptied.
        selectedId="0"
        val selectedWorkers= topTagLayout!!.selectedList
        selectedWorkers.clear()
        workerAdapter.setSelectedList(selectedWorkers)
        val selectedAddress= bottomTagLayout!!.selectedList
        selectedAddress.clear()
        cityAdapter.setSelectedList(selectedAddress)
        searchView!!.setTextViewString("")
    }


    /**
     * 绑定布局控件
     */
    private  fun bindAddressLayout(){
        topTagLayout=bottomView.findViewById(R.id.tag1)
        bottomTagLayout=bottomView.findViewById(R.id.tag2)
        topTagLayout!!.adapter=workerAdapter
        bottomTagLayout!!.adapter=cityAdapter
        searchView=bottomView.findViewById<CustomEditTextClearView>(R.id.searchView).apply {
            setOnClickListener(clickListener)
        }
        val btnCancleSelectionDialog= bottomView.findViewById<ImageView>(R.id.clearStoreTV)
        btnCancleSelectionDialog.setOnClickListener(clickListener)
        bottomView.findViewById<ShapeButton>(R.id.btn_clear_network)?.setOnClickListener(clickListener)
        bottomView.findViewById<ShapeButton>(R.id.btn_confirm_network)?.setOnClickListener(clickListener)
        // The set holds the selected tag positions. An empty set clears the field and sets
        // selectedId to "0"; otherwise each position in turn writes its name and id, so the last
        // position iterated wins. Example: picking position 1 shows cityNames[1] and sets
        // selectedId to cityIds[1].
        bottomTagLayout!!.setOnSelectListener{ selectPosSet-> //城市选择
            if(selectPosSet.isEmpty()){
                searchView!!.setTextViewString("")
                selectedId="0"
            }
            selectPosSet.forEach { i->
                searchView!!.setTextViewString(cityNames[i])
                selectedId=cityIds[i]
            }
        }
    }
    /**
     * 展示城市选择对话框
     */
    private  fun showAddressSelector() {
        // The result is resolved from the most specific non-empty level. An empty city name uses
        // the province id, an empty district name uses the city id, and otherwise the district id
        // is used; the label joins the names with no separator.
        val builder = OptionsPickerView.Builder(_mActivity) { provinceIndex : Int,  cityIndex : Int, districtIndex : Int,view : View ->
            val city = cityBeans[provinceIndex][cityIndex].name
            if (TextUtils.isEmpty(city)) { //直辖市
                provinceCityBean= provinceBeans?.get(provinceIndex)
                cityBean=null
                districtBean=null
                selectedId=provinceCityBean?.id
                searchView!!.setTextViewString(provinceCityBean?.name)
            }else{
                val district = districtBeans[provinceIndex][cityIndex][districtIndex].name
                if (TextUtils.isEmpty(district)) { //统计市
                    cityBean=cityBeans[provinceIndex][cityIndex]
                    provinceCityBean= provinceBeans?.get(provinceIndex)
                    districtBean=null
                    selectedId=cityBean?.id
                    searchView!!.setTextViewString(provinceCityBean?.name+cityBean?.name)
                }else{//统计区县
                    districtBean=districtBeans[provinceIndex][cityIndex][districtIndex]
                    cityBean=cityBeans[provinceIndex][cityIndex]
                    provinceCityBean= provinceBeans?.get(provinceIndex)
                    selectedId=districtBean?.id
                    searchView!!.setTextViewString(provinceCityBean?.name+cityBean?.name+districtBean?.name)
                }
            }
            // Choosing a region clears any city tag selection, so selectedId comes only from the
            // picker.
            val selectedAddressSet= bottomTagLayout!!.selectedList
            selectedAddressSet.clear()
            cityAdapter.setSelectedList(selectedAddressSet)
        }
                .setTitleText("城市选择")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setCyclic(true)
                .setSubmitColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
                .setCancelColor(ContextCompat.getColor(_mActivity, R.color.text_color_light))
                .setBgColor(ContextCompat.getColor(_mActivity, R.color.white))
                .setDividerColor(ResourcesCompat.getColor(_mActivity.resources, R.color.picker_divider,null))

        cityPicker=OptionsPickerView<ProvinceCityBean>(builder)
        // Receives the three aligned lists built in getAddress. The order of the lists must match
        // the order of the callback indices.
        cityPicker?.setPicker(provinceBeans,cityBeans,districtBeans)
        cityPicker?.show()
    }

    private fun seletPicAndUpload(mediaList: ArrayList<BaseMedia>) {
        // The work starts on IO, switches to Main to show loading, waits for the upload, then
        // returns to Main to hide loading. A null or empty result shows the failure toast;
        // otherwise the pictures go to uploadCard.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) { showLoading() }
            val uploadResult = async {uploadMediaAsPictures(mFragment, mediaList)}.await()
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                if (uploadResult.isNullOrEmpty())
                    ToastUtil.showShort("上传名片失败，请重试！")
                else uploadCard(uploadResult)
            }
        }
    }

    /**
     * 选择图片
     */
    private fun openPicSelector() {
        // The picked media list is passed to seletPicAndUpload.
        requestPickImages(true, 1) { seletPicAndUpload(it) }
    }
    /**
     * 识别名片
     */
    private fun uploadCard(pictures: List<JavaPicture>) {
        showLoading()
        // Only the first picture is sent for recognition. The caller calls this only with a
        // non-empty list.
        ApiRequest.analyzeBusinessCard(mFragment, pictures[0].fileName,pictures[0].url, object : JsonCallback<ObjectDataBase<CardAnalysisResult>>() {
            override fun onSuccess(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                dismissLoadingDialog()
                val dataBase= response?.body()
                if (dataBase?.code == "200") {
                    if(dataBase.data!=null){
                        // The contact editor opens only when the code is "200" and data is
                        // present; any other response just shows the server message.
                        this@NetworkFragment.openContactEdit(dataBase.data!!,pictures)
                    }else{
                        ToastUtil.showShort(dataBase.message)
                    }
                } else {
                    ToastUtil.showShort(dataBase?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                super.onError(response)
                dismissLoadingDialog()
                val dataBase= response?.body()
                ToastUtil.showShort(dataBase?.message)
            }
        })
    }

    /**
     * 打开名片编辑
     */
    private fun openContactEdit(cardAnalysisResult: CardAnalysisResult,pictures: List<JavaPicture>){
        // Each recognized field arrives as a list, and only its first entry is copied. Null or
        // empty lists leave the field unset, while every uploaded picture is attached as a file.
        dismissLoadingDialog()
        val contactDetailBean= ContactDetailBean()
       contactDetailBean.contactName= cardAnalysisResult.userName
        val companyName=cardAnalysisResult.companyName
        if (!companyName.isNullOrEmpty()) contactDetailBean.contactUnit =companyName[0]
        val contactMobile=cardAnalysisResult.phoneNumber
        if (!contactMobile.isNullOrEmpty()) contactDetailBean.contactMobile =contactMobile[0]
        val contactJob=cardAnalysisResult.job
        if (!contactJob.isNullOrEmpty()) contactDetailBean.contactJob =contactJob[0]
        val mail=cardAnalysisResult.emailAddress
        if (!mail.isNullOrEmpty()) contactDetailBean.mail =mail[0]
        val contactOtherMobile=cardAnalysisResult.officePhoneNumbers
        if (!contactOtherMobile.isNullOrEmpty()) contactDetailBean.contactOtherMobile =contactOtherMobile[0]
        val contactCompleteAddress=cardAnalysisResult.addresses
        if (!contactCompleteAddress.isNullOrEmpty()) contactDetailBean.contactCompleteAddress = contactCompleteAddress[0]
        contactDetailBean.files=pictures
        val bundle=Bundle()
        bundle.putSerializable("TYPE_CONTACT_DETAIL_BEAN",contactDetailBean)
        // The bean is nested in its own bundle under the same key and stored in this fragment's
        // arguments, which are then passed whole to InfoEditFragment. requireArguments throws if
        // the fragment was created without a bundle.
        requireArguments().putBundle("TYPE_CONTACT_DETAIL_BEAN",bundle)
        start(InfoEditFragment.newInstance(arguments))
    }
}
