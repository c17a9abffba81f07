/*
 * Lets the user search a list of workers passed in through the fragment arguments, tick or untick
 * them, and send the checked set back over the app's EventBus. On lazy init the argument list is
 * copied into allWorkers. Each Enter press in the keyword field filters that copy into
 * searchResults, which the adapter shows. Because searchResults holds the same objects as
 * allWorkers, a checkbox tap in the list changes the copy directly. Confirm collects every checked
 * worker from allWorkers, not only the visible results, posts them with code 308 and closes the
 * screen; cancel closes without posting.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.EngineerPersonSelectAdapter
import com.jalrevio.erp.engineer.entity.WorkerResign
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView

class AppealPersonSearchFragment : BaseSwipeBackFragment() {
    /**
     * Read once, on first access, from the "SELECT_WORKER_LIST" argument; the non-null cast needs
     * that argument to be present, so newInstance must be given a bundle that holds it.
     */
    val selectedWorkers: MutableList<WorkerResign> by lazy {
        arguments?.getParcelableArrayList<WorkerResign>("SELECT_WORKER_LIST") as MutableList<WorkerResign>
    }
    /**
     * Working copy of selectedWorkers, filled by copyWorkers; it is the source for both filtering
     * and the confirm result.
     */
    private val allWorkers: MutableList<WorkerResign> by lazy { mutableListOf() }
    /**
     * Subset of allWorkers shown by resultAdapter; it is cleared and refilled in place so the
     * adapter keeps the same list instance.
     */
    private val searchResults: MutableList<WorkerResign> by lazy { mutableListOf() }
    var searchKeyword: String? = null

    private val resultAdapter: EngineerPersonSelectAdapter by lazy {
        EngineerPersonSelectAdapter(searchResults)
    }

    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.tv_search_confirm -> {
                    // Scans allWorkers rather than searchResults, so ticks made under an earlier
                    // keyword are kept even when the current results no longer show them.
                    val resultWorkers = mutableListOf<WorkerResign>()
                    allWorkers.forEach {
                        if (it.isChecked) resultWorkers.add(it)
                    }

                    val event = Event<MutableList<WorkerResign>>()
                    event.code = 308
                    event.date = resultWorkers
                    EventBus.post(event)
                    hideSoftInput()
                    _mActivity.onBackPressed()
                }

                R.id.tv_search_cancel -> {
                    _mActivity.onBackPressed()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_team_pa_search
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        copyWorkers()

        view!!.findViewById<TextView>(R.id.tv_search_confirm).setOnClickListener(clickListener)
        view!!.findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(clickListener)

        view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Acts only on the Enter key-down, so one press runs one search; returning false leaves
        // the key event unconsumed.
        view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {

                hideSoftInput()

                val searchTxt = view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editTextString
                // An empty keyword shows a bottom toast and leaves the previous results on screen.
                if (TextUtils.isEmpty(searchTxt)) {
                    ToastUtil.toastBottom("请输入关键字")
                } else {
                    searchKeyword = searchTxt
                    filterWorkers()
                }
            }
            false
        }

        // After a 200 ms delay, makes the keyword field focusable, focuses it and opens the
        // keyboard so the user can type straight away.
        view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.postDelayed({
            view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.isFocusable = true
            view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.isFocusableInTouchMode = true
            view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.requestFocus()
            showKeyboard(view!!.findViewById<CustomEditTextClearView>(R.id.et_key_word).editText)
        }, 200)

        val rvSearchResult = view!!.findViewById<RecyclerView>(R.id.rv_search_result)
        RecyclerViewUtil.setUp(rvSearchResult)
        // The click position indexes searchResults, the adapter's list, and writes the box's new
        // state onto that shared WorkerResign object, which is also in allWorkers.
        resultAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cb_batch_engineer -> (view as AppCompatCheckBox).let { checkBox ->
                    searchResults[position].isChecked = checkBox.isChecked
                }
            }
        }
        rvSearchResult.adapter = resultAdapter
    }

    /**
     * Builds a new WorkerResign for each argument entry, keeping its checked flag, so ticks made
     * on this screen change only the copies.
     */
    private fun copyWorkers() {
        selectedWorkers.forEach {
            allWorkers.add(WorkerResign(it.name, it.identityCard, it.entryTime, it.workerId, it.isChecked))
        }
    }

    /**
     * Case-sensitive substring match on identity card or name; e.g. keyword "102" keeps a worker
     * whose card contains "102" even if the name does not. Both fields must be non-null for every
     * worker.
     */
    private fun filterWorkers() {
        val results = allWorkers.filter {
            it.identityCard!!.contains(searchKeyword!!) || it.name!!.contains(searchKeyword!!)
        }
        searchResults.clear()
        searchResults.addAll(results)
        resultAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(bundle: Bundle?): AppealPersonSearchFragment {
            return AppealPersonSearchFragment().apply {
                arguments = bundle
            }
        }
    }
}
