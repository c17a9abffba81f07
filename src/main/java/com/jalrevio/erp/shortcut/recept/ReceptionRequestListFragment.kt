/*
 * Shows the reception request records with a title, a back button, a ReceiptApplyAdapter list, a
 * filter checkbox and a record count. The adapter is created only in onEnterAnimationEnd, so it
 * loads its first page after the enter animation. The checkbox listener is attached after the
 * adapter exists, so a toggle always reaches it. Tapping a row opens
 * ReceptionRequestDetailFragment for that item's auditId, and the adapter calls setTotal to update
 * the count.
 */
package com.jalrevio.erp.shortcut.recept

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ReceiptApply

/**
 * 接待申请记录
 */
class ReceptionRequestListFragment : BaseFragment() {

    companion object {

        fun newInstance(bundle: Bundle? = null): ReceptionRequestListFragment {
            return ReceptionRequestListFragment().apply {
                this.arguments = bundle
            }
        }
    }

    /**
     * Uninitialised until onEnterAnimationEnd; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var receiptAdapter: ReceiptApplyAdapter

    /**
     * Each tap builds a fresh bundle holding only RECEIPT_APPLY_ID, so the detail screen does not
     * share this fragment's arguments.
     */
    private val handleItemClick = { adapter: BaseQuickAdapter<*, *>,
                                    _: View,
                                    position: Int ->
        val item = adapter.getItem(position) as ReceiptApply
        val bundle = Bundle()
        bundle.putString("RECEIPT_APPLY_ID", item.auditId)
        start(ReceptionRequestDetailFragment.newInstance(bundle))

    }

    /**
     * Checked maps to filter 1 and unchecked to 0, and each change refreshes the list through
     * setFilterStatus.
     */
    private val handleValidChanged = { _: CompoundButton, isChecked: Boolean ->
        if (isChecked) {
            receiptAdapter.setFilterStatus(1)
        } else {
            receiptAdapter.setFilterStatus(0)
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.receipt_list)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(::handleBackPressed)
        // Construction fires the first request right away, and the total is reported back only
        // because mFragment is this class.
        receiptAdapter = ReceiptApplyAdapter(
            mFragment,
            requireView().findViewById(R.id.bsrl_receipt_refresh)
        )
        receiptAdapter.adapter.setOnItemClickListener(handleItemClick)
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_valid_record)
            .setOnCheckedChangeListener(handleValidChanged)
    }

    private fun handleBackPressed(view: View) {
        _mActivity.onBackPressed()
    }

    /**
     * Callers may be off the main thread, so the text change is posted to the TextView, and
     * requireView() inside the post needs the view to still exist when it runs; the total is
     * appended after a space.
     */
    @SuppressLint("SetTextI18n")
    @WorkerThread
    fun setTotal(total: String) {
        requireView().findViewById<TextView>(R.id.tv_receipt_record).post {
            requireView().findViewById<TextView>(R.id.tv_receipt_record).text = "接待记录 $total"
        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_reception_request_list
}
