/*
 * Shows a list of inspection entries loaded from one of three server queries, picked by the
 * integer argument "HR_INSPECTION_TYPE". onLazyInitView sets up the views, then loadByType sends
 * control to the matching loader. Each loader fetches on the IO dispatcher, and on code "200"
 * replaces the contents of the shared inspectionList and refreshes the adapter. Only type 0 shows
 * a search box that filters the training query by keyword.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.hr.adapter.TrainingListAdapter
import com.jalrevio.erp.hr.entity.InspectionEntity
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_inspection_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import watcher.CallbackTextWatcher

class InspectionListFragment : BaseSwipeBackFragment() {

    /**
     * The adapter holds this same list, so loaders clear and refill it in place rather than
     * assigning a new list.
     */
    private val inspectionList by lazy {
        mutableListOf<InspectionEntity>()
    }

    /**
     * This is null when there are no arguments, and it is 0 when the bundle lacks the key, because
     * getInt defaults to 0.
     */
    private val type: Int? by lazy {
        arguments?.getInt("HR_INSPECTION_TYPE")
    }

    private val adapter: TrainingListAdapter by lazy {
        TrainingListAdapter((type ?: 0), inspectionList)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * Only the Enter key-down starts a search, and a blank keyword becomes null, which
     * loadTraining sends as "". Returning false lets the key event go on to other handlers.
     */
    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) { //修改键盘回车键行为
            hideSoftInput()      //键盘消失
            val keyWord = cec_search.editTextString
            loadTraining(keyWord = if (keyWord.isNullOrBlank()) null else keyWord)
        }
        return false
    }

    private fun loadByType() {
        // A null type or any value other than 0, 1 or 2 loads nothing, so only the empty view
        // shows.
        when (type) {
            0 -> {
                loadTraining("")
            }
            1 -> {
                loadAborad()
            }
            2 -> {
                loadLesson()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_inspection_list
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (type == 0) {
            ll_search.visibility = View.VISIBLE
            cec_search.editText.setOnKeyListener { v, keyCode, event ->
                onSearchKey(v, keyCode, event)

            }
            cec_search.editText.addTextChangedListener(CallbackTextWatcher().apply {
                // Clearing the text reloads the full list, while typed text waits for Enter before
                // querying.
                afterTextChanged {
                    it?.let {
                        if (it.toString().isBlank())
                            loadTraining("")
                    }
                }
            })

            cec_search.setOnEditTextClearListener {
                onSearchCleared()
            }
        }

        RecyclerHelper.initRecyclerView(rv_training_list)
        adapter.setEmptyView(R.layout.layout_empty_data, rv_training_list)
        rv_training_list.adapter = adapter
        // Loading starts after the adapter is attached, so notifyDataSetChanged reaches the
        // visible list.
        loadByType()
    }

    private fun onSearchCleared() {
        loadTraining("")
    }

    private fun loadTraining(keyWord: String?) {
        // Results are handled back on the main thread, and the coroutine is cancelled with the
        // fragment's lifecycle.
        lifecycleScope.launch {
            val listResult = withContext(Dispatchers.IO) {
                ApiRequests.getResumeTrainInfo(mFragment, keyWord ?: "")
            }
            if (listResult.code == "200") {
                inspectionList.clear()
                inspectionList.addAll(listResult.content)
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil.showShort(listResult.message)
            }
        }
    }

    private fun loadLesson() {
        lifecycleScope.launch {
            val listResult = withContext(Dispatchers.IO) {
                ApiRequests.getLessonInfo(mFragment)
            }
            if (listResult.code == "200") {
                inspectionList.clear()
                inspectionList.addAll(listResult.content)
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil.showShort(listResult.message)
            }
        }
    }


    private fun loadAborad() {
        lifecycleScope.launch {
            val listResult = withContext(Dispatchers.IO) {
                ApiRequests.getAbroadInfo(mFragment)
            }
            if (listResult.code == "200") {
                inspectionList.clear()
                inspectionList.addAll(listResult.content)
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil.showShort(listResult.message)
            }
        }
    }

    companion object {
        fun newInstance(args: Bundle?) = InspectionListFragment().apply {
            arguments = args
        }
    }
}
