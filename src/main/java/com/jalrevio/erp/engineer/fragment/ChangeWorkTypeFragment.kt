/*
 * Shows a searchable list of workers for work-type changes, and lets the user look a worker up by
 * scanning an ID card. After the enter animation ends, the fragment sets the title, wires up the
 * back, search, scan and list-item buttons, and starts the list with an empty keyword. A scan
 * opens the camera activity. Its result path is stored in pendingImagePath, then uploaded and sent
 * to the ID-card API. On success, the card number becomes the search key for WorkerSearchFragment.
 * The fragment's own arguments bundle is changed in place and passed to every screen it opens.
 */
package com.jalrevio.erp.engineer.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.baidu.ocr.ui.camera.CameraActivity
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ChangeWorkTypeBean
import com.jalrevio.erp.engineer.fragment.team_management.ChangeWorkTypeDetailsFragment
import com.jalrevio.erp.engineer.fragment.team_management.ChangeWorkTypeHistoryFragment
import com.jalrevio.erp.engineer.fragment.team_management.WorkerSearchFragment
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.WorkTypeChangeList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ChangeWorkTypeFragment : BaseFragment() {

    /**
     * Set from the camera result and read by uploadAndAnalyze(0). Cleared when the user picks
     * choice 1 in the photo dialog.
     */
    private var pendingImagePath: String? = null

    /**
     * Lazy because requireView() only works once the view exists. The first access is in
     * onEnterAnimationEnd, which also sets up the recycler before the list is built.
     */
    private val searchHelper: WorkTypeChangeList by lazy {
        val refreshLayout = requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_search)
        RecyclerHelper.setupRecyclerView(refreshLayout.recyclerView)
        WorkTypeChangeList(requireContext(), refreshLayout)
    }
    private val backClickListener: ThrottledClickListener by lazy { BackClickListener(this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_work_type
    }

    override fun initView(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(@Nullable savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.str_teamwork_changetypelist)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(backClickListener)
        // Child-view clicks on list rows are routed to onItemChildClick with the row position.
        searchHelper.adapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            onItemChildClick(baseQuickAdapter, view, i)
        }
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener { onSearchClick(it) }
        requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener { onScanClick(it) }
        searchHelper.setKeyWord("")
    }

    private fun onScanClick(@NonNull v: View) {
        launchIdCardCamera()
    }

    private fun onSearchClick(view: View) {
        // With safe calls, a null arguments bundle skips all three edits and passes null on. The
        // search key is removed so a card number left by an earlier scan does not prefill this
        // manual search.
        arguments?.putString("EXTRA_WORKER_TYPE", "TYPE_WORKER_TYPE_CHANGE")
        arguments?.remove("EXTRA_WORKER_SEARCH_KEY")
        arguments?.putString("EXTRA_WORKER_SEARCH_HINT_KEY", getString(R.string.str_search_work_type_change_worker_hint))
        start(WorkerSearchFragment.newInstance(arguments))
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Position indexes straight into the adapter data, which is cast to the row bean type.
        val item = (searchHelper.adapter?.data?.get(position)) as ChangeWorkTypeBean.DataBean
        when (view.id) {
            R.id.tv_change_work_type_list_item_modify -> {
                // requireArguments() throws when the fragment has no arguments, unlike the safe
                // calls used for search. Both buttons pass the same person and worker ids and
                // differ only in the target screen.
                requireArguments().putInt("TEAM_PERSON_ID", item.personId)
                requireArguments().putString("TEAM_WORKER_ID", item.workerId)
                start(ChangeWorkTypeDetailsFragment.newInstance(arguments))
            }

            R.id.tv_change_history -> {
                requireArguments().putInt("TEAM_PERSON_ID", item.personId)
                requireArguments().putString("TEAM_WORKER_ID", item.workerId)
                start(ChangeWorkTypeHistoryFragment.newInstance(arguments))
            }
        }
    }

    private fun launchIdCardCamera() {
        // The result is later recognised by the returned contentType extra, not by request code
        // 203.
        val intent = Intent(mActivity, CameraActivity::class.java)
        val imageFile = createTempImageFile(ErpApp.getInstance().application)
        // If no temp file could be created, the output path extra is null.
        intent.putExtra("outputFilePath", imageFile?.absolutePath)
        intent.putExtra("contentType", "IDCardFront")
        startActivityForResult(intent, 203)
    }

    private fun showPhotoOptions() {
        // Choice 0 retakes the photo and choice 1 drops the pending path. Any other value does
        // nothing.
        DialogUtils.showPhotoFailDialog(mActivity) { choice ->
            onPhotoDialogChoice(choice)
        }
    }

    private fun onPhotoDialogChoice(choice: Int) {
        when (choice) {
            0 -> {
                launchIdCardCamera()
            }

            1 -> {
                pendingImagePath = null
            }
        }
    }

    /**
     * Only type 0 adds the pending image. Any other type uploads an empty list.
     */
    private fun uploadAndAnalyze(type: Int) {
        val list = ArrayList<BaseMedia>()
        if (type == 0) {
            val file: File = File(pendingImagePath)
            val media: BaseMedia = ImageMedia("", file.path)
            media.setPath(file.path)
            list.add(media)
        }

        // Work runs on the IO dispatcher, and the loading dialog is shown and hidden on Main
        // around it.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading()
            }

            // Awaited on the next line, so upload and recognition run one after the other.
            val strings: Deferred<List<JavaPicture>?> = async {
                uploadMediaAsPictures(mFragment, list)
            }
            val toJson = GsonUtil.toJson(strings.await())

            val base = ApiRequests.getIdCardInfo(mFragment, toJson)

            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                // The response code is compared as the string "200". Any other code reopens the
                // photo dialog so the user can retry.
                if (base.code == "200") {
                    val certificate = base.data
                    arguments?.putString("EXTRA_WORKER_TYPE", "TYPE_WORKER_TYPE_CHANGE")
                    arguments?.putString("EXTRA_WORKER_SEARCH_KEY", certificate.idCardNumber)
                    start(WorkerSearchFragment.newInstance(arguments))

                } else {
                    // Recognition failed, show options again
                    showPhotoOptions()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result returns here without touching pendingImagePath.
        if (data == null) return
        val contentType = data.getStringExtra("contentType")
        if (!TextUtils.isEmpty(contentType) && "IDCardFront" == contentType) {
            pendingImagePath = data.getStringExtra("outputFilePath")
            uploadAndAnalyze(0)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds the fragment explicitly. It always
     * hides the keyboard, and only the back image triggers back navigation.
     */
    class BackClickListener(private val fragment: ChangeWorkTypeFragment) : ThrottledClickListener() {
        public override fun onThrottledClick(@NonNull v: View) {
            fragment.hideSoftInput()
            if (v.id == R.id.img_back) fragment.activity!!.onBackPressed()
        }
    }

    companion object {
    }
}
