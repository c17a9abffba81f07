/*
 * Shows the user's certificates as one flat list, once the fragment's enter animation has
 * finished. It first sets the title and the back button and attaches a CertificateAdapter built
 * from the certificates field. It then fetches the data off the main thread behind a loading
 * dialog. On success it turns six separate category lists into MyCertificate rows, each with a
 * fixed category label, a name and a multi-line detail, and refreshes the adapter. On failure it
 * shows the server message as a toast.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.getMyCertificate
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.CertificateAdapter
import com.jalrevio.erp.hr.entity.MyCertificate
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCertificationFragment : BaseFragment() {
    /**
     * The fragment owns this list, and the adapter is built from it while it is still empty. Rows
     * are appended only after the response arrives, followed by notifyDataSetChanged.
     */
    private val certificates: MutableList<MyCertificate> = mutableListOf()



    override fun getLayoutId(): Int {
        return R.layout.fragment_my_certification
    }

    override fun initView(p0: View?, p1: Bundle?) {

    }

    override fun onEnterAnimationEnd(p0: Bundle?) {
        super.onEnterAnimationEnd(p0)
        requireView().findViewById<TextView>(R.id.tv_title).text = "我的证书"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackClick(it) }
        RecyclerViewUtil.initRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcv_my_certification))
        // The local mAdapter is captured by the coroutine below, so that the adapter can be
        // refreshed once the rows have been appended.
        var mAdapter: CertificateAdapter? = null
        CertificateAdapter(certificates)
            .apply {
                mAdapter = this
                requireView().findViewById<RecyclerView>(R.id.rcv_my_certification).adapter =
                    mAdapter
            }

        lifecycleScope.launch {
            // The loading dialog stays up only for the duration of the IO call and is dismissed
            // before the response code is checked.
            showLoading()
            var base =
                withContext(Dispatchers.IO) { getMyCertificate(mFragment) }
            dismissLoadingDialog()

            // Only the exact string "200" is treated as success.
            if ("200" == base.code) {
                //                获取数据
                base.data.run {
                    // For a qualification row the detail is the organisation and the effective
                    // date on two lines, e.g. orgName "X" and effctiveDate "D" give "X\nD".
                    qualificationList?.forEach {
                        certificates.add(
                            MyCertificate(
                                "任职资格",
                                it.careerName,
                                "${it.orgName}\n${it.effctiveDate}"
                            )
                        )
                    }
                    titleList?.forEach {
                        certificates.add(MyCertificate("职称信息", it.certName, "${it.status}\n${it.certStartDate}"))
                    }
                    // A registered certificate's name carries its code in parentheses, e.g.
                    // certName "N" and certCode "C" give "N(C)". Its detail has three lines:
                    // major, status and end date.
                    registerList?.forEach {
                        certificates.add(
                            MyCertificate(
                                "注册证书",
                                "${it.certName}(${it.certCode})",
                                "${it.certMajor}\n${it.status}\n${it.certEndDate}"
                            )
                        )
                    }
                    // Induction, special-operation and tradesman rows share one shape, with the
                    // code and the end date on two lines.
                    inductionList?.forEach {
                        certificates.add(
                            MyCertificate(
                                "上岗证书",
                                it.certName,
                                "${it.certCode}\n${it.certEndDate}"
                            )
                        )
                    }
                    specialList?.forEach {
                        certificates.add(
                            MyCertificate(
                                "特种作业证书",
                                it.certName,
                                "${it.certCode}\n${it.certEndDate}"
                            )
                        )
                    }
                    tradesManShipList?.forEach {
                        certificates.add(
                            MyCertificate(
                                "技工证书",
                                it.certName,
                                "${it.certCode}\n${it.certEndDate}"
                            )
                        )
                    }
                    // A single refresh happens after all six loops. Rows appear grouped in this
                    // fixed category order, whatever the server order of categories.
                    mAdapter?.notifyDataSetChanged()
                    // The empty layout is registered only on the success path; a failed request
                    // shows just the toast.
                    mAdapter?.setEmptyView(
                        R.layout.layout_no_data,
                        requireView().findViewById<RecyclerView>(R.id.rcv_my_certification).parent as ViewGroup
                    )
                }
            } else {
                ToastUtil.toastBottom(base.message)
            }
        }

    }

    /**
     * The back button defers to the host activity's own back handling.
     */
    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

    companion object
}
