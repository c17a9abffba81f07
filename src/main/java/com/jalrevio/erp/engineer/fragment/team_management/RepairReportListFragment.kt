/*
 * Shows a project's repair reports as a list loaded from the server, with tap behaviour chosen by
 * the FROM_TYPE argument. Setup runs in onEnterAnimationEnd rather than initView: it reads
 * PROJECT_ID and FROM_TYPE, attaches the adapter to the shared reports list, and then calls
 * loadReports. loadReports appends the response content to that same list and refreshes the
 * adapter. Tapping an item either opens RepairHistoryFragment for that report, or posts the report
 * in an event and goes back.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.RepairReportListAdapter
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.hr.entity.RepairReportBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_repair_report_list.*

class RepairReportListFragment:BaseFragment() {
    private var projectId:String?="";
    private lateinit var repairReportListAdapter: RepairReportListAdapter;
    // Passed to the adapter and filled in place by loadReports, which only appends and never
    // clears it, so a second load would add duplicates.
    private var reports:MutableList<RepairReportBean> = mutableListOf();
    companion object Factory{
        fun newInstance(args:Bundle?):RepairReportListFragment{
            var fragment=RepairReportListFragment();
            fragment.arguments=args;
            return fragment;
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_repair_report_list;
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text="维修报告";
        img_back.setOnClickListener{onBackClicked(it)}
        projectId=arguments?.getString("PROJECT_ID");
        // Bundle.getInt returns 0 when the key is absent, so a missing FROM_TYPE acts as mode 0;
        // it is null only when there are no arguments, and then taps do nothing.
        var fromType=arguments?.getInt("FROM_TYPE");
        //0：点击打开维修历史；1：选中报告后发送事件并返回
        var isFromRecorder=fromType!=null&&fromType==1;
        repairReportListAdapter= RepairReportListAdapter(reports,requireContext(),isFromRecorder);
        rvList.layoutManager= LinearLayoutManager(requireContext());
        rvList.adapter=repairReportListAdapter;
        repairReportListAdapter.clickListener = (object :RepairReportListAdapter.ReportItemClickListener{
            override fun onItemClick(position: Int) {
                if(fromType!=null&&fromType==0){
                    //打开维修历史
                    var bean=reports.get(position);
                    // This writes into this fragment's own arguments Bundle and passes that same
                    // Bundle on, so the next fragment also receives PROJECT_ID and FROM_TYPE.
                    arguments?.putString("applyId",bean.apply_Id.toString());
                    arguments?.putString("title",bean.title);
                    arguments?.putString("code",bean.apply_Code);
                    start(RepairHistoryFragment.newInstance(arguments));
                }else if(fromType!=null&&fromType==1){
                    //发送选中的报告并返回
                    var bean=reports.get(position);
                    // Receivers must check for the same code, 434, and read the report from the
                    // date field.
                    var event=Event<RepairReportBean>(434);
                    event.date=bean;
                    EventBusUtil.sendEvent(event);
                    mActivity.onBackPressed()
                }
            }

        })
        loadReports();
    }
    fun loadReports(){
        showLoading();
        ApiRequest.getMaintainList(this,projectId,object :JsonCallback<ListDataBase<RepairReportBean>>(){
            override fun onError(response: Response<ListDataBase<RepairReportBean>>?) {
                super.onError(response)
                dismissLoadingDialog();
                ToastUtil.showShort(response?.message());
            }

            override fun onSuccess(response: Response<ListDataBase<RepairReportBean>>) {
                dismissLoadingDialog();
                var body=response.body();
                // A result counts only with code "200" and non-empty content; any other result
                // shows noData and skips the refresh, and nothing here hides noData again.
                if(body!=null&&"200".equals(body?.code)&&body?.content!=null&&!body?.content!!.isEmpty()){
                    reports.addAll(body.content);
                }else{
                    noData.visibility=View.VISIBLE;
                    return;
                }
                repairReportListAdapter.notifyDataSetChanged();
            }
        })
    }

    private fun onBackClicked(v: View?){
        mActivity.onBackPressed()
    }
}
