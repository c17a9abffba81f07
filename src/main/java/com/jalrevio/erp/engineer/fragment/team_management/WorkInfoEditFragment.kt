/*
 * Drives a form for entering or editing a worker's basic record. ID card photos taken through
 * CameraActivity are uploaded together and read back as card data, which either blocks entry,
 * loads an existing worker from the server, or fills a blank form for a new one. Choices made in
 * other fragments (worker or leader type, labels, education, ethnicity, bank, handled projects)
 * come back as events and are written both into the views and into fields such as workerType,
 * labelText, ethnicity and bankNo. Qualification cards live in qaCardList, which is shared with
 * qaCardAdapter, and the two date pickers edit the card at clickedIndex. On commit, the view
 * contents and those fields are merged into workerInfo, each card image is uploaded in turn when
 * qualifications apply, and only then is the record posted.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.baidu.ocr.ui.camera.CameraActivity
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.WorkerPerformanceListAdapter
import com.jalrevio.erp.engineer.adapter.WorkerQaCardAdapter
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.QualificationInfo
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.entity.WorkerInProject
import com.jalrevio.erp.engineer.entity.WorkerInfoBean
import com.jalrevio.erp.engineer.entity.WorkerStatus
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QaCardSource
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.utils.AttachmentLoader
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.utils.analysisBankCard
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.utils.wrapPathAsMediaList
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.lzy.okgo.model.Response
import callback.JsonCallback
import api.ApiRequest
import api.ApiRequests
import imageloader.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar

/**
 * 工人基本信息录入修改
 */
class WorkInfoEditFragment : BaseSwipeBackFragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments as given; projectId is the only member here
         * that reads from them.
         */
        fun newInstance(bundle: Bundle): WorkInfoEditFragment {
            return WorkInfoEditFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Set from the server record in fillWorkerInfo and cleared by resetForm; commitAuth copies it
     * into the posted id, so a null value posts a record without an id.
     */
    var workerId: String? = null
    /**
     * Created on the first commit and reused by later ones, so any bean field that commitAuth does
     * not overwrite keeps its value from the earlier commit.
     */
    var workerInfo: WorkerInfoBean? = null
    /**
     * Replaced by an empty list on every commitAuth, then filled by pickQaCardImage with one entry
     * per uploaded card before submitWorkerInfo attaches it.
     */
    var qualifications: MutableList<QualificationInfo>? = null
    /**
     * Local file paths from the camera result. Both must be non-empty before uploadIdCardImages
     * runs or commitAuth accepts the form, and the delete buttons set them back to null.
     */
    var frontImagePath: String? = null
    var backImagePath: String? = null
    /**
     * Comma-joined type codes of the chosen labels, built by the 334 event, cleared whenever the
     * type changes, and sent as workerTagType.
     */
    var labelText: String? = null
    //亲属关系选择
    var relativesPosition = 0
    //工人类型选择
    var workerTypePosition = 0
    //工人类型标签
    var labelList: MutableList<MultiSimpleBean>? = null
    /**
     * Set only after both the ID card upload and the recognition call succeed.
     */
    var pictures: List<JavaPicture>? = null
    /**
     * Decides whether commitAuth uploads the cards first and whether submitWorkerInfo sends the
     * uploaded qualifications or an empty list. Type events, onWorkerTypeSelected, fillWorkerInfo
     * and resetForm keep it in step with the card section's visibility.
     */
    var useQualifications = false
    /**
     * Mutated in place and never reassigned, because qaCardAdapter was built with this same list;
     * every change is followed by a notify call so the adapter redraws.
     */
    var qaCardList: MutableList<QaCardSource> = ArrayList()
    /**
     * Follows whether the label field is visible, as set by loadWorkerLabels and
     * onWorkerTypeSelected.
     */
    private var hasLabels = false
    //文化程度选择
    var educationDegree: String? = null
    //民族选择
    var ethnicity: String? = null
    //上传图片计数
    var uploadIndex = 0
    //项目主键
    val projectId by lazy {
        // Read once, on first access, from the "ENGINEER_PROJECT_ID" argument; it is null when
        // there are no arguments.
        arguments?.getString("ENGINEER_PROJECT_ID")
    }
    //日期选择下标
    private var clickedIndex = 0

    /**
     * Built on first use and reused for every card. clickedIndex, set by onQaCardItemChildClick
     * just before show, tells the callback which card to change.
     */
    private val startDatePickerHolder by lazy {
        // The dialog opens on the date taken when it is first created.
        val instance = Calendar.getInstance()
        DatePickerDialog(
            mActivity,
            R.style.MyDatePickerDialog,
            { _: DatePicker, year: Int, month: Int, day: Int ->
                val startDate = DateUtil.formatYmd(year, month, day)
                qaCardList[clickedIndex].startDate = startDate
                val endDate = qaCardList[clickedIndex].endDate
                // Keeps start strictly before end: a start on or after the card's end date clears
                // the end date. For example, if the end is the 10th, picking the 10th or the 12th
                // as start blanks the end.
                if (!TextUtils.isEmpty(endDate)) {
                    val startTime = DateUtil.ymdFormat.parse(startDate)
                    val endTime = DateUtil.ymdFormat.parse(endDate)
                    if (startTime != null && (startTime.after(endTime) || startTime == endTime)) {
                        qaCardList[clickedIndex].endDate = ""
                    }
                }
                // A full refresh is used because the callback may have changed both dates of the
                // card.
                qaCardAdapter.notifyDataSetChanged()
            },
            instance.get(Calendar.YEAR),
            instance.get(Calendar.MONTH),
            instance.get(Calendar.DAY_OF_MONTH)
        )
    }
    /**
     * Same flow as the start picker, but for the end date of the card at clickedIndex.
     */
    private val endDatePickerHolder by lazy {
        val instance = Calendar.getInstance()
        DatePickerDialog(
            mActivity,
            R.style.MyDatePickerDialog,
            { _: DatePicker, year: Int, month: Int, day: Int ->
                val endDate = DateUtil.formatYmd(year, month, day)
                qaCardList[clickedIndex].endDate = endDate
                val startDate = qaCardList[clickedIndex].startDate
                if (!TextUtils.isEmpty(startDate)) {
                    val endTime = DateUtil.ymdFormat.parse(endDate)
                    val startTime = DateUtil.ymdFormat.parse(startDate)
                    // An end on or before the start clears the start, so the pair stays strictly
                    // ordered. If the start is the 10th, picking the 9th or the 10th as end leaves
                    // only the end filled.
                    if (endTime != null && (endTime.before(startTime) || endTime == startTime)) {
                        qaCardList[clickedIndex].startDate = ""
                    }
                }
                qaCardAdapter.notifyDataSetChanged()
            },
            instance.get(Calendar.YEAR),
            instance.get(Calendar.MONTH),
            instance.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     *负责工程的adapter
     */
    private val performanceAdapter: WorkerPerformanceListAdapter? by lazy {
        // Holds workerProjects itself. That list is a val, so fillWorkerInfo and the event
        // handlers change it with clear, add and removeAt and then notify this adapter.
        WorkerPerformanceListAdapter(workerProjects)
    }
    val workerProjects: MutableList<WorkerInProject>? by lazy {
        mutableListOf<WorkerInProject>()
    }
    /**
     *资格证书的adapter
     */
    val qaCardAdapter by lazy {
        // Reads qaCardList directly, so the positions reported by its child clicks index straight
        // into that list.
        WorkerQaCardAdapter(qaCardList)
    }
    private val footerView: View by lazy {
        // Inflated once, with no parent, and attached as the adapter footer; tapping it adds a
        // blank card.
        LayoutInflater.from(mActivity).inflate(R.layout.layout_item_qa_card_footer, null)
    }
    /**
     * Bank code taken from the bank search event, kept apart from the bank name shown in
     * cec_bank_name; commitAuth sends both.
     */
    var bankNo: String? = ""
    /**
     * Code of the chosen worker type. It is not cleared when the selector switches to leader, and
     * commitAuth sends whatever it holds.
     */
    var workerType: String? = ""
    var leaderType: String? = ""

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        //电话设置
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.inputType = InputType.TYPE_CLASS_PHONE
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_phone).editText.inputType = InputType.TYPE_CLASS_PHONE
        // The label texts of these four fields are set to fixed values at startup;
        // onWorkerTypeSelected later does the same for cec_worker_type.
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_id_name).setTvLeftLabel("")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_sex).setTvLeftLabel("")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_age).setTvLeftLabel("")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_phone_num).setTvLeftLabel("")
        //监听设置
        view!!.findViewById<ImageView>(R.id.img_back_card).setOnClickListener(clickListener)
        view!!.findViewById<ImageView>(R.id.img_front_delete).setOnClickListener(clickListener)
        view!!.findViewById<ImageView>(R.id.img_back_delete).setOnClickListener(clickListener)
        view!!.findViewById<ImageView>(R.id.img_front_card).setOnClickListener(clickListener)
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        view!!.findViewById<ImageView>(R.id.iv_scan_bank_code).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_education).setOnClickListener(clickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(clickListener)
        view!!.findViewById<LinearLayout>(R.id.ll_add_performance).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_nation).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels).textView.setSingleLine(true)
        view!!.findViewById<TextView>(R.id.tv_page_title).text = ""
        // Restoring the stored positions keeps the selectors in step with workerTypePosition and
        // relativesPosition. commitAuth reads workerTypePosition to decide isLeader.
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_type).setPositionSelect(workerTypePosition)
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_relatives).setPositionSelect(relativesPosition)
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_relatives).setButtonSelectListener {
            onRelativesSelected(it)
        }
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_type).setButtonSelectListener {
            onWorkerTypeSelected(it)
        }
        //设置管理资格证书的adapter
        qaCardList.add(QaCardSource())
        footerView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // Caps the list at three cards. With three present, size 3 > 2, so a toast is
                // shown instead of an add.
                if (qaCardList.size > 2) {
                    ToastUtil.showShort("最多添加3张证书！")
                    return
                }
                qaCardList.add(QaCardSource())
                qaCardAdapter.notifyDataSetChanged()
            }
        })
        qaCardAdapter.addFooterView(footerView)
        RecyclerHelper.setupList(view!!.findViewById<RecyclerView>(R.id.rv_qa_card))
        RecyclerHelper.setupNestedList(view!!.findViewById<RecyclerView>(R.id.rv_performance))
        // Child clicks carry the card position, which onQaCardItemChildClick uses as an index into
        // qaCardList.
        qaCardAdapter.setOnItemChildClickListener { adapter, view, position ->
            onQaCardItemChildClick(adapter, view, position)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_qa_card).adapter = qaCardAdapter
        //管理负责工程的adapter
        performanceAdapter?.setOnItemClickListener { adapter, view, position ->
            onPerformanceItemClick(adapter, view, position)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_performance).adapter = performanceAdapter
    }

    /**
     * 拍摄身份证反面
     */
    fun openFrontCamera() {
        // Asks CameraActivity for the card's back side (CONTENT_TYPE_ID_CARD_BACK) and is called
        // from img_back_card. Both ID methods use request code 203, so onActivityResult tells the
        // sides apart by the content type that comes back.
        val intent = Intent(mActivity, CameraActivity::class.java)
        // The temp file path is handed to the camera as its output target; if createTempImageFile
        // returns null, the extra is null.
        val tempImage = createTempImageFile(ErpApp.getInstance().application)
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, tempImage?.absolutePath)
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK)
        startActivityForResult(intent, 203)
    }

    /**
     * 拍摄身份证正面
     */
    fun openBackCamera() {
        // Asks for the front side (CONTENT_TYPE_ID_CARD_FRONT) and is called from img_front_card;
        // the result arrives under the same request code 203.
        val intent = Intent(mActivity, CameraActivity::class.java)
        val tempImage = createTempImageFile(ErpApp.getInstance().application)
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, tempImage?.absolutePath)
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT)
        startActivityForResult(intent, 203)
    }

    /**
     * 显示点击的照片
     */
    fun showPhotoBrowse(pos: Int) {
        // Builds the list from whichever paths are set, front first. When both exist, pos 0 is the
        // front and pos 1 the back.
        val images = arrayListOf<String>()
        if (!TextUtils.isEmpty(frontImagePath)) {
            images.add(frontImagePath!!)
        }
        if (!TextUtils.isEmpty(backImagePath)) {
            images.add(backImagePath!!)
        }
        val intent = Intent(mActivity, PhotoBrowseActivity::class.java)
        intent.putExtra("image_urls", images)
        intent.putExtra("image_index", pos)
        startActivity(intent)
    }

    /**
     * 保存工人基本信息
     */
    fun submitWorkerInfo() {
        // When qualifications do not apply, an empty list replaces any the bean held from the
        // loaded record or an earlier commit.
        if (useQualifications) {
            workerInfo?.qualificationInfo = qualifications
        } else {
            workerInfo?.qualificationInfo = ArrayList()
        }
        // Posts workerInfo as JSON. It expects commitAuth to have filled workerInfo first, either
        // directly or at the end of the card upload chain.
        ApiRequest.postWorker(
            this,
            GsonUtil.toJson(workerInfo),
            object : JsonCallback<ObjectDataBase<WorkerInfoBean>>(mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<WorkerInfoBean>>?) {
                    val baseBean = response?.body()
                    // On "200" the dialog offers to go on to an entry application and hands the
                    // returned bean to WorkerEntryDialogListener; any other code shows the server
                    // message at the bottom.
                    if (baseBean?.code == "200") {
                        DialogUtils.showPositiveNegativeDialog(mActivity, "", "", "", "您的基本信息录入完成," +
                                "是否立刻申请进场。", false, WorkerEntryDialogListener(this@WorkInfoEditFragment, baseBean))
                    } else {
                        ToastUtil.toastBottom(baseBean?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<WorkerInfoBean>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * 同时上传身份证的正反面图片
     */
    private fun uploadIdCardImages() {
        // Both paths are asserted non-null, so this must run only after both sides are captured,
        // which onActivityResult checks before calling it.
        val mediaList = arrayListOf<BaseMedia>()
        val frontPath = File(frontImagePath!!).path
        // Each local path is wrapped as an ImageMedia so that uploadMediaAsPictures can take it.
        mediaList.add(ImageMedia("", frontPath).apply {
            setPath(frontPath)
        })
        val backPath = File(backImagePath!!).path
        mediaList.add(ImageMedia("", backPath).apply {
            setPath(backPath)
        })
        // Runs on the IO dispatcher and switches to Main for each UI step. The upload and the
        // recognition run in sequence, and the recognition receives the uploaded pictures as JSON.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading()
            }
            //将本地文件转成线上图片
            val list = mFragment.uploadMediaAsPictures(mediaList)
            val toJson = GsonUtil.toJson(list)
            val result = ApiRequests.getIdCardInfo(mFragment, toJson)
            withContext(Dispatchers.Main) {
                hideLoading()
                // On success the uploaded pictures are kept and the recognized card data goes to
                // fillCertificationInfo; on failure the pictures are dropped and the message is
                // shown.
                if (result?.code == "200") {
                    pictures = list
                    fillCertificationInfo(result.data)
                } else {
                    ToastUtil.toastBottom(result?.message)
                }
            }
        }
    }

    /**
     * 上传资格证书
     */
    fun pickQaCardImage() {
        // Uploads the card at uploadIndex, and its callback moves on to the next card. The chain
        // ends with submitWorkerInfo once uploadIndex reaches qaCardList.size. With two cards:
        // upload 0, index becomes 1, upload 1, index becomes 2, which equals the size, so the
        // record is submitted. commitAuth must reset uploadIndex to 0 and qualifications to a new
        // list beforehand.
        val source = qaCardList[uploadIndex]
        // picUrl is the local path set by the image picker in onQaCardItemChildClick;
        // wrapPathAsMediaList turns it into the upload input.
        val mediaList = wrapPathAsMediaList(source.picUrl)
        val uploadHelper: UploadHelper = UploadHelper.Builder(mFragment)
            .setType(4)
            .setJavaPictureCallback { list ->
                qualifications?.add(
                    QualificationInfo(
                        source.endDate + "",
                        source.startDate + "",
                        list,
                        source.isSure,
                        source.qaName
                    )
                )
                // The increment follows the add, so each card's QualificationInfo is recorded
                // before the next upload starts, and the list order matches qaCardList.
                uploadIndex++
                if (uploadIndex == qaCardList.size) {
                    submitWorkerInfo()
                } else {
                    pickQaCardImage()
                }
            }.build()
        uploadHelper.compressAndUpload(mediaList)
    }

    /**
     * 填写身份证信息
     */
    fun fillCertificationInfo(bean: CertificationEntity?) {
        // Checks the recognized card number against the server before touching the form; an empty
        // number only shows a toast.
        bean?.let { c ->
            val name = c.name
            val address = c.address
            val birth = c.birthDate
            val sex = c.sex
            val cardNumber = c.idCardNumber
            val sign = c.signOrganization
            if (!TextUtils.isEmpty(cardNumber)) {
                // The status reply leads to one of four outcomes. A known, enabled worker who is
                // on a site gets a tip naming the project and safety contact, and nothing is
                // filled. A known, enabled worker not on site has the full record loaded through
                // fetchWorkerInfo. A known but disabled worker gets a tip. An unknown id resets
                // the form and fills it from the card.
                ApiRequest.getWorkerStatusByCard(
                    this,
                    cardNumber,
                    object : JsonCallback<ObjectDataBase<WorkerStatus>>(mActivity) {
                        override fun onError(response: Response<ObjectDataBase<WorkerStatus>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }

                        override fun onSuccess(response: Response<ObjectDataBase<WorkerStatus>>?) {
                            val workerStatus = response?.body()
                            // Success for this call is code "0", while the other calls in this
                            // class test for "200".
                            if (workerStatus?.code == "0") {
                                val w = workerStatus.data
                                // An empty id in the reply marks a card number that has no worker
                                // record.
                                if (!TextUtils.isEmpty(w.id)) {
                                    if (w.enabled == 1) {
                                        //判断是否施工中
                                        if (w.is_on == 1) {
                                            val builder = SpanTextBuilder.buildThreeSegmentText(
                                                "" + w.build_worker_type + w.real_name + "" +
                                                        w.project_name + "",
                                                "如果疑问，请联系" + w.safe_name + w.safe_tel,
                                                R.color.span_text_dark, ScreenUtils.spToPx(15.0f),
                                                "暂不能做进场申请,", R.color.alert_red, ScreenUtils.spToPx(15.0f)
                                            )
                                            DialogUtils.showTipDialog(mActivity, "", builder, "", false) { _ ->
                                            }
                                        } else {
                                            //不在施工中
                                            fetchWorkerInfo(cardNumber, c)
                                        }
                                    } else {
                                        DialogUtils.showTipDialog(mActivity, "", "已禁用不可申请进场！", "", false) { _ ->
                                        }
                                    }
                                } else {
                                    //用户不存在
                                    resetForm()
                                    // These fields are filled after resetForm, so nothing from a
                                    // previously loaded worker carries over into the new record.
                                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_card_number)
                                        .setTextViewString(cardNumber)
                                    view!!.findViewById<LinearLayout>(R.id.ll_card_info).visibility = View.VISIBLE
                                    if (!TextUtils.isEmpty(name)) {
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_id_name)
                                            .setTextViewString(name)
                                    }
                                    if (!TextUtils.isEmpty(address)) {
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_detial_address)
                                            .setTextViewString(address)
                                    }
                                    if (!TextUtils.isEmpty(birth)) {
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_birthday)
                                            .setTextViewString(birth)
                                        // Age counts calendar years only. A birth year two years
                                        // before the current one gives 2, even if the birthday has
                                        // not yet come this year.
                                        val date = DateUtil.ymdFormat.parse(birth)
                                        val birthCalendar = Calendar.getInstance()
                                        birthCalendar.timeInMillis = date.time
                                        val age = Calendar.getInstance()
                                            .get(Calendar.YEAR) - birthCalendar
                                            .get(Calendar.YEAR)
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_age)
                                            .setTextViewString(age.toString())
                                    }
                                    if (!TextUtils.isEmpty(sex)) {
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_sex)
                                            .setTextViewString(sex)
                                    }
                                    if (!TextUtils.isEmpty(sign)) {
                                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_sign_organization)
                                            .setTextViewString(sign)
                                    }
                                }
                            }
                        }
                    })
            } else {
                ToastUtil.showShort("")
            }
        }
    }

    /**
     * 重置表单
     */
    private fun resetForm() {
        // Returns the form to a new-worker state: id, education, ethnicity, phone, type, labels,
        // qualification cards (back to one blank card), relatives, bank and projects are cleared.
        // The ID card photos and their paths are left as they are.
        workerId = null
        educationDegree = null
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_education).setTextViewString("")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_nation).setTextViewString("")
        ethnicity = null
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.setText("")
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_type).setPositionSelect(0)
        labelText = null
        workerType = null
        leaderType = null
        labelList?.clear()
        useQualifications = false
        view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.GONE
        qaCardList.clear()
        qaCardList.add(QaCardSource())
        qaCardAdapter.notifyDataSetChanged()
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_name).editText.setText("")
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_relatives).setPositionSelect(0)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_phone).editText.setText("")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString("")
        bankNo = ""
        view!!.findViewById<EditText>(R.id.et_bank_number).setText("")
        workerProjects?.clear()
        performanceAdapter?.notifyDataSetChanged()
    }

    /**
     * Request 203 brings back one ID card side and request 204 a bank card photo; results that are
     * not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            203 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { d ->
                        val type = d.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
                        // The content type returned by the camera decides which side was captured.
                        // Once the other side already has a path, both are uploaded together, so
                        // retaking one side runs the whole upload and recognition again.
                        if (!TextUtils.isEmpty(type)) {
                            if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT == type) {
                                frontImagePath = d.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)
                                view!!.findViewById<ImageView>(R.id.img_front_card).loadImage(frontImagePath)
                                view!!.findViewById<ImageView>(R.id.img_front_delete).visibility = View.VISIBLE
                                if (!TextUtils.isEmpty(backImagePath)) {
                                    uploadIdCardImages()
                                }
                            } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK == type) {
                                backImagePath = d.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)
                                view!!.findViewById<ImageView>(R.id.img_back_card).loadImage(backImagePath)
                                view!!.findViewById<ImageView>(R.id.img_back_delete).visibility = View.VISIBLE
                                if (!TextUtils.isEmpty(frontImagePath)) {
                                    uploadIdCardImages()
                                }
                            }
                        }
                    }
                }
            }
            204 -> {
                //解析银行卡号
                if (resultCode == Activity.RESULT_OK) {
                    // The bank card photo path goes to recognition; a null path or a failed
                    // recognition leaves the bank fields unchanged.
                    val path = data?.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)
                    uploadAnalysisBankCard(path)
                }
            }
        }
    }

    /**
     * 填入用户信息
     */
    private fun fillWorkerInfo(bean: WorkerInfoBean?, entity: CertificationEntity) {
        // Fills the form from an existing server record; entity supplies only the issuing
        // organization.
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_card_number).setTextViewString(bean?.identityCard)
        // Server files tagged cardPos or cardBack are shown in the photo views. frontImagePath and
        // backImagePath are not changed here, so commitAuth still checks the camera paths.
        bean?.files?.forEach { picture ->
            val tag = picture.tag
            if (tag == "cardPos") {
                view!!.findViewById<ImageView>(R.id.img_front_card).loadImage(picture.url)
                view!!.findViewById<ImageView>(R.id.img_front_delete).visibility = View.VISIBLE
            } else if (tag == "cardBack") {
                view!!.findViewById<ImageView>(R.id.img_back_card).loadImage(picture.url)
                view!!.findViewById<ImageView>(R.id.img_back_delete).visibility = View.VISIBLE
            }
        }
        workerId = bean?.id
        view!!.findViewById<LinearLayout>(R.id.ll_card_info).visibility = View.VISIBLE
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_id_name).setTextViewString(bean?.realName)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_detial_address).setTextViewString(bean?.address)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_sign_organization)
            .setTextViewString(entity.signOrganization)
        if (bean != null && bean.birthday != null) {
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_birthday)
                .setTextViewString(DateUtil.formatDate(bean.birthday!!.toLong(), "yyyy-MM-dd"))
        }
        if (bean?.sex == 0) {
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_sex).setTextViewString("")
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_sex).setTextViewString("")
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_age).setTextViewString(bean?.age)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.setText(bean?.phoneNumber)
        // The cards are cleared here and rebuilt asynchronously from the server qualifications
        // when they apply; for leaders the list stays empty.
        qaCardList.clear()
        // isLeader 0 selects worker position 1; commitAuth maps the position back the same way.
        if (bean != null && bean.isLeader == 0) {
            //工人
            view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_type).setPositionSelect(1)
            workerTypePosition = 1
            workerType = bean.workerType
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type)
                .setTextViewString(bean.workerTypeName)
            // Stored label codes are split on commas into selected MultiSimpleBean entries. With
            // none stored, labels for the type are requested without clearing anything.
            if (!TextUtils.isEmpty(bean.workerTagType)) {
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels)
                    .setTextViewString(bean.workerTagTypeName)
                if (labelList == null) {
                    labelList = ArrayList()
                }
                labelList?.clear()
                bean.workerTagType?.split(",")?.forEach { s ->
                    labelList?.add(MultiSimpleBean(null, s, null, null, null, true))
                }
            } else if (!TextUtils.isEmpty(workerType)) {
                loadWorkerLabels(workerType, false)
            }
            // This comparison chain on workerType chooses between hiding the cards and showing
            // them loaded from the record, like the matching chain in the 294/295 event handler.
            if (workerType != "" && workerType != "" && workerType != "" && workerType != "") {
                useQualifications = false
                view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.VISIBLE
                useQualifications = true
                val files = ArrayList<JavaPicture>()
                val qualificationList = bean.qualificationList
                if (!qualificationList.isNullOrEmpty()) {
                    // Only the first file of each qualification is loaded as its picture.
                    qualificationList.forEach { info ->
                        val fileList = info.fileList
                        if (!fileList.isNullOrEmpty()) {
                            files.add(fileList[0])
                        }
                    }
                    AttachmentLoader.loadAsMedia(files) { mediaList ->
                        mediaList.forEachIndexed { index, media ->
                            val info = qualificationList.filter { !it.fileList.isNullOrEmpty() }[index]
                            val start = DateUtil.formatDate(info.effectiveStart!!.toLong(), "yyyy-MM-dd")
                            val end = DateUtil.formatDate(info.effectiveEnd!!.toLong(), "yyyy-MM-dd")
                            qaCardList.add(
                                QaCardSource(info.qualificationName, start, end, info.isConfirm, media.path)
                            )
                        }
                        qaCardAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            //班组长
            view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_type).setPositionSelect(0)
            workerTypePosition = 0
            leaderType = bean?.leaderType
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type)
                .setTextViewString(bean?.leaderTypeName)
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_nation).setTextViewString(bean?.ethnicityName)
        ethnicity = bean?.ethnicity
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_education)
            .setTextViewString(bean?.educationDegreeName)
        educationDegree = bean?.educationDegree
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_name).editText.setText(bean?.relativesName)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_phone).editText.setText(bean?.relativesPhone)
        // The relation string is mapped to a selector position; an unmatched value keeps the
        // previous relativesPosition and applies it again.
        bean?.relativesRelation?.let { relation ->
            when (relation) {
                "" -> relativesPosition = 0
                "" -> relativesPosition = 1
                "" -> relativesPosition = 2
            }
            view!!.findViewById<SingleSelectLayout>(R.id.ssl_worker_relatives).setPositionSelect(relativesPosition)
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString(bean?.bankName)
        view!!.findViewById<EditText>(R.id.et_bank_number).setText(bean?.bankCardNo)
        bankNo = bean?.bankNo
        // The project list is replaced only when the record has projects; otherwise the earlier
        // entries stay.
        if (!bean?.workerProjectList.isNullOrEmpty()) {
            workerProjects?.clear()
            workerProjects?.addAll(bean?.workerProjectList!!)
            performanceAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Recognition runs on IO. Loading is shown before and hidden on Main afterwards, and the
     * fields are filled only when a result came back.
     */
    private fun uploadAnalysisBankCard(path: String?) {
        //识别银行卡
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                val bankInfo = path?.analysisBankCard()
                withContext(Dispatchers.Main) {
                    hideLoading()
                    bankInfo?.let {
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name)
                            .setTextViewString(it.bankName)
                        view!!.findViewById<EditText>(R.id.et_bank_number).setText(it.bankCardNumber)
                    }
                }
            }
        }
    }

    /**
     * A single listener serves the header, photos, pickers and buttons and dispatches on the view
     * id.
     */
    private val clickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        pop()
                    }
                    // An empty slot opens the camera, while a captured front opens the viewer at
                    // index 0.
                    R.id.img_front_card -> {
                        if (TextUtils.isEmpty(frontImagePath)) {
                            openBackCamera()
                        } else {
                            showPhotoBrowse(0)
                        }
                    }
                    // An empty back slot opens the camera, while a captured back opens the viewer
                    // at index 1.
                    R.id.img_back_card -> {
                        if (TextUtils.isEmpty(backImagePath)) {
                            openFrontCamera()
                        } else {
                            showPhotoBrowse(1)
                        }
                    }
                    R.id.iv_scan_bank_code -> {
                        val intent = Intent(mActivity, CameraActivity::class.java)
                        val tempImage = createTempImageFile(ErpApp.getInstance().application)
                        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, tempImage?.absolutePath)
                        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD)
                        startActivityForResult(intent, 204)
                    }
                    // Deleting clears the path and restores the placeholder, so the next tap on
                    // the slot opens the camera again.
                    R.id.img_front_delete -> {
                        frontImagePath = null
                        view!!.findViewById<ImageView>(R.id.img_front_card)
                            .setImageResource(R.mipmap.submit_material_sfz_z_small)
                        view!!.findViewById<ImageView>(R.id.img_front_delete).visibility = View.GONE
                    }
                    R.id.img_back_delete -> {
                        backImagePath = null
                        view!!.findViewById<ImageView>(R.id.img_back_card)
                            .setImageResource(R.mipmap.submit_material_sfz_f_small)
                        view!!.findViewById<ImageView>(R.id.img_back_delete).visibility = View.GONE
                    }
                    R.id.ll_add_performance -> {
                        //添加负责工程
                        start(WorkerEditPerformanceFragment.newInstance(Bundle()))
                    }
                    R.id.sb_commit -> {
                        commitAuth()
                    }
                    R.id.cec_worker_type, R.id.cec_worker_type_labels -> {
                        // The type field and the label field are both handled by
                        // ButtonClickHandler, which is given this fragment.
                        ButtonClickHandler(this@WorkInfoEditFragment).onThrottledClick(v)
                    }
                    R.id.cec_bank_name -> {
                        //选择银行
                        start(SearchRecyclerviewFragment.newInstance(Bundle().apply {
                            putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO)
                        }))
                    }
                    R.id.cec_worker_education, R.id.cec_nation -> {
                        //选择文化程度(8)或民族(9)
                        start(SimpleBeanFragment.newInstance(Bundle().apply {
                            putInt("SIMPLE_BEAN_TYPE", if (v.id == R.id.cec_worker_education) 8 else 9)
                        }))
                    }
                }
            }
        }
    }

    /**
     * 提交按钮点击
     */
    private fun commitAuth() {
        // Both camera paths are required. A worker loaded from the server still needs fresh
        // photos, because fillWorkerInfo sets no path.
        if (TextUtils.isEmpty(frontImagePath) || TextUtils.isEmpty(backImagePath)) {
            ToastUtil.showShort("请拍摄身份证正反面照片。")
            return
        }
        //合并属性
        val info = workerInfo ?: WorkerInfoBean()
        info.id = workerId
        info.identityCard =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_card_number).textView.text.toString()
        info.realName = view!!.findViewById<CustomEditTextClearView>(R.id.cec_id_name).textView.text.toString()
        info.address =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_detial_address).textView.text.toString()
        info.phoneNumber =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.text.toString()
        // Position 1 means worker (isLeader 0); any other position marks a leader.
        info.isLeader = if (workerTypePosition == 1) 0 else 1
        info.workerType = workerType
        info.workerTagType = labelText
        info.leaderType = leaderType
        info.ethnicity = ethnicity
        info.educationDegree = educationDegree
        info.relativesName =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_name).editText.text.toString()
        info.relativesPhone =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_relation_phone).editText.text.toString()
        info.bankName = view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name).textView.text.toString()
        info.bankCardNo = view!!.findViewById<EditText>(R.id.et_bank_number).text.toString()
        info.bankNo = bankNo
        info.workerProjectList = workerProjects
        workerInfo = info
        // Reset before the upload chain, so a second commit neither appends to the previous list
        // nor starts at an old index.
        qualifications = ArrayList()
        uploadIndex = 0
        // When qualifications apply, the post waits for every card upload; an empty card list goes
        // straight to submit.
        if (useQualifications && qaCardList.isNotEmpty()) {
            pickQaCardImage()
        } else {
            submitWorkerInfo()
        }
    }

    /**
     * 获取用户详情
     */
    private fun fetchWorkerInfo(cardNumber: String?, entity: CertificationEntity) {
        // Loads the full record by card number. Only "200" fills the form; other codes show the
        // server message.
        ApiRequest.getWorkerDetailByCardId(mFragment, cardNumber,
            object : JsonCallback<ObjectDataBase<WorkerInfoBean>>(mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<WorkerInfoBean>>?) {
                    if (response?.body()?.code == "200") {
                        //存在
                        fillWorkerInfo(response.body().data, entity)
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<WorkerInfoBean>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }
            })
    }

    /**
     * Each event code carries one selection back from another fragment and writes it into both the
     * view and the field that commitAuth later sends.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            294, 295 -> {
                //修改了班组类型
                val bundle = event.date as SimpleBean
                // Changing the type always drops the chosen labels and labelText, since they
                // belonged to the old type.
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setTextViewString(bundle.name)
                labelList?.clear()
                labelText = ""
                //资格证书
                if (workerTypePosition != 0) {
                    workerType = bundle.info1
                    // Depending on info1, the cards are either hidden and emptied or shown with
                    // one new blank card; either way the earlier cards are discarded.
                    if (bundle.info1 != "" &&
                        bundle.info1 != "" &&
                        bundle.info1 != "" &&
                        bundle.info1 != "") {
                        useQualifications = false
                        view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.GONE
                        qaCardList.clear()
                        qaCardAdapter.notifyDataSetChanged()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.VISIBLE
                        useQualifications = true
                        qaCardList.clear()
                        qaCardList.add(QaCardSource())
                        qaCardAdapter.notifyDataSetChanged()
                    }
                    //选择了工人类型重新请求
                    loadWorkerLabels(bundle.info1, true)
                } else {
                    //选择了班组长类型
                    leaderType = bundle.info1
                    // For leaders the cards are hidden but qaCardList keeps its entries; with
                    // useQualifications false, commitAuth ignores them.
                    useQualifications = false
                    view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.GONE
                }
            }
            333 -> {
                //修改了文化程度
                val bundle = event.date as SimpleBean
                educationDegree = bundle.info1
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_education)
                    .setTextViewString(bundle.name)
            }
            334 -> {
                //添加了工人类型标签
                labelList = event.date as MutableList<MultiSimpleBean>
                labelText = labelList?.joinToString(",") { m -> m.typeCode ?: "" }
                var s = ""
                labelList?.forEach { m ->
                    s += m.typeName + ","
                }
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels)
                    .setTextViewString(s.substring(0, s.length - 1))
            }
            454 -> {
                // Closes the page 100 ms later through the activity's back press.
                Handler().postDelayed({
                    mActivity.onBackPressed()
                }, 100L)
            }
            2930 -> {
                //选中了银行
                val s = event.date as SearchBase
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString(s.name)
                // bankNo takes the code from extraOne, while the field shows the name.
                bankNo = s.extraOne
            }
            336 -> {
                //修改了负责工程
                val project = event.date as WorkerInProject
                // An index of -1 means a new project; any other value is the position stamped by
                // onPerformanceItemClick. An edit copies the fields into the existing item, so the
                // adapter keeps the same object.
                if (project.index != -1) {
                    //修改
                    val p = workerProjects?.get(project.index!!)
                    p?.awards = project.awards
                    p?.constructionArea = project.constructionArea
                    p?.constructionUnitName = project.constructionUnitName
                    p?.constructionYear = project.constructionYear
                    p?.contractAmount = project.contractAmount
                    p?.projectFileList = project.projectFileList
                    p?.projectName = project.projectName
                    p?.teamId = project.teamId
                    p?.teamName = project.teamName
                    p?.teamBossName = project.teamBossName
                    performanceAdapter?.notifyItemChanged(project.index!!)
                } else {
                    //添加
                    workerProjects?.add(project)
                    // The new item is the last one, so only that position is notified.
                    performanceAdapter?.notifyItemInserted(workerProjects!!.size - 1)
                }
            }
            337 -> {
                //修改了民族
                val bundle = event.date as SimpleBean
                ethnicity = bundle.info1
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_nation).setTextViewString(bundle.name)
            }
            338 -> {
                //删除了工程
                val p = event.date as WorkerInProject
                // Removes by the index stored on the event object; a null index does nothing.
                p.index?.let { i ->
                    workerProjects?.removeAt(i)
                    performanceAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The labels are requested only to decide whether the label field is shown, and the returned
     * content is not stored. With clear set to true, the current label choice is also wiped, as
     * happens after picking a new type.
     */
    private fun loadWorkerLabels(type: String?, clear: Boolean) {
        //请求工人类型标签
        ApiRequest.getWorkerTags(mFragment, type,
            object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
                override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                    val code = response?.body()?.code
                    if (code == "200") {
                        val content = response.body()?.content
                        if (content.isNullOrEmpty()) {
                            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels)
                                .visibility = View.GONE
                            hasLabels = false
                        } else {
                            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels)
                                .visibility = View.VISIBLE
                            hasLabels = true
                        }
                        if (clear) {
                            labelText = ""
                            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels)
                                .setTextViewString("")
                            labelList?.clear()
                        }
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }
            })
    }

    /**
     * pos comes from qaCardAdapter and is used directly as an index into qaCardList.
     */
    private fun onQaCardItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        when (view.id) {
            R.id.tv_end -> {
                clickedIndex = pos
                endDatePickerHolder.show()
            }
            R.id.tv_start -> {
                //点击了开始时间
                clickedIndex = pos
                startDatePickerHolder.show()
            }
            R.id.img_qa_card -> {
                //添加证件图片
                if (TextUtils.isEmpty(qaCardList[pos].picUrl)) {
                    requestPickImages(true, 1) { list ->
                        if (!list.isNullOrEmpty()) {
                            qaCardList[pos].picUrl = list[0].path
                        }
                        qaCardAdapter.notifyDataSetChanged()
                    }
                }
            }
            R.id.rl_card_delete -> {
                // Deleting can leave the list empty; commitAuth then skips the card uploads and
                // submits directly.
                qaCardList.removeAt(pos)
                qaCardAdapter.notifyDataSetChanged()
            }
            R.id.img_qa_card_back -> {
                requestPickImages(true, 1) { list ->
                    if (!list.isNullOrEmpty()) {
                        qaCardList[pos].picUrl = list[0].path
                    }
                    qaCardAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun onPerformanceItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        pos: Int
    ) {
        // Stamps the position on the project before opening the editor, so the 336 event can find
        // the same item again.
        val project = workerProjects?.get(pos)
        project?.index = pos
        val bundle = Bundle().apply {
            putParcelable("WORKER_PERFORMANCE", project)
        }
        start(WorkerEditPerformanceFragment.newInstance(bundle))
    }

    private fun onWorkerTypeSelected(n1: Int) {
        // Position 0 is leader: the cards and labels are hidden and the type text is cleared. For
        // a worker only the type text is cleared. In both cases workerType and leaderType keep
        // their values until a new type event arrives.
        workerTypePosition = n1
        if (workerTypePosition == 0) {
            //选择了班组长
            view!!.findViewById<TextView>(R.id.tv_worker_qa_card).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_qa_card).visibility = View.GONE
            useQualifications = false
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setTvLeftLabel("")
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setTextViewString("")
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels).setTextViewString("")
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type_labels).visibility = View.GONE
            hasLabels = false
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setTvLeftLabel("")
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_worker_type).setTextViewString("")
        }
    }

    private fun onRelativesSelected(n1: Int) {
        // Only the position is stored; commitAuth does not send a relation value.
        relativesPosition = n1
    }

    /**
     * Opts this fragment into the event delivery that feeds onEventReceived.
     */
    override fun usesEventBus() = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_work_info_edit
    }
}
