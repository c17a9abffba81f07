/*
 * Lets the user edit a clue's risk points. A switch chooses between two modes: picking risk
 * categories plus a description, or writing a plain description only. On entering, it loads the
 * category list from the server, marks the categories already on the clue, and fills the text box
 * from the passed-in description. Two cached strings, one per switch state, keep the text typed in
 * each mode, so toggling restores it. Submitting posts the description, the clue id and the
 * selected category ids. On a "200" reply it then posts event 357 with the chosen categories and
 * goes back.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.adapter.ClueDetailRiskEditAdapter
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONObject
import watcher.CallbackTextWatcher

class ClueDetailRiskEditFragment : BaseFragment() {
    /**
     * Categories passed in through the arguments. Null means none were passed, which is handled
     * differently from an empty list.
     */
    private var riskList: List<MultiSimpleBean>? = null
    private var riskTypes: List<MultiSimpleBean>? = null
    /**
     * Rebuilt on every submit and sent as the event payload. It stays empty when the switch is
     * off.
     */
    private val checkedRisks: MutableList<MultiSimpleBean> = ArrayList()
    private var clueId: String? = null
    /**
     * Text cached for the switch-on (typed) mode. The text watcher and the switch listener keep it
     * and plainRiskDesc in step with the edit box.
     */
    private var typedRiskDesc: String? = null
    private var plainRiskDesc: String? = null

    override fun initView(view: View?, bundle: Bundle?) {
        riskList = arguments?.getParcelableArrayList("CLUE_DETAIL_RISK_LIST")
        clueId = arguments?.getString("MARKET_CLUE_ID")
    }

    @SuppressLint("SetTextI18n")
    override fun onEnterAnimationEnd(bundle: Bundle?) {
        super.onEnterAnimationEnd(bundle)
        view!!.findViewById<TextView>(R.id.tv_title).text = "风险点"
        // Everything that needs riskTypes runs inside this success callback. The listeners below
        // are registered at once, so they are already active when the callback sets the switch and
        // text.
        ApiRequest.getParametersByType(currentFragment, "16585", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if ("200" == response?.body()?.code) {
                    riskTypes = response!!.body().content
                    if (!riskList.isNullOrEmpty() && !riskTypes.isNullOrEmpty()) {
                        // A category is pre-selected when riskList contains it, as judged by
                        // MultiSimpleBean's equals.
                        riskTypes!!.forEach { bean: MultiSimpleBean ->
                            if (riskList!!.contains(bean)) {
                                bean.selected = true
                            }
                        }
                    }
                    RecyclerViewUtil.init(view!!.findViewById(R.id.rcv_risk_check))
                    val riskEditAdapter = ClueDetailRiskEditAdapter(riskTypes)
                    view!!.findViewById<RecyclerView>(R.id.rcv_risk_check).adapter = riskEditAdapter
                    val riskDesc = arguments?.getString("CLUE_RISK_DESC")

                    // With no list passed, the switch is left in its layout state and the
                    // description is cached as plain text.
                    if (riskList == null) {
                        view!!.findViewById<EditText>(R.id.et_clue_detail_risk).setText(riskDesc.also { plainRiskDesc = it })
                    }

                    if (riskList != null) {
                        // An empty list or a single entry with type "-1" means the clue has no risk points
                        val visible = riskList!!.isEmpty() || riskList!!.size == 1 && riskList!![0].typeId == "-1"
                        view!!.findViewById<SwitchCompat>(R.id.switch_risk).isChecked = !visible
                        if (visible) {
                            view!!.findViewById<EditText>(R.id.et_clue_detail_risk).setText(riskDesc.also { plainRiskDesc = it })
                        } else {
                            // Calling setText also triggers the text watcher, which writes the
                            // same value into typedRiskDesc again.
                            view!!.findViewById<EditText>(R.id.et_clue_detail_risk).setText(riskDesc.also { typedRiskDesc = it })
                        }
                    }
                } else {
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })

        // Shows the category list only in typed mode and swaps the hint. It then restores the text
        // cached for the new mode.
        view!!.findViewById<SwitchCompat>(R.id.switch_risk).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                view!!.findViewById<RecyclerView>(R.id.rcv_risk_check).visibility = View.VISIBLE
                view!!.findViewById<EditText>(R.id.et_clue_detail_risk).hint = resources.getString(R.string.hint_please_input_risk_point)

                // A blank cache leaves whatever text is already in the box, so text from the other
                // mode can carry over.
                if (!typedRiskDesc.isNullOrBlank()) {
                    view!!.findViewById<EditText>(R.id.et_clue_detail_risk).setText(typedRiskDesc)
                }
            } else {
                view!!.findViewById<RecyclerView>(R.id.rcv_risk_check).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.et_clue_detail_risk).hint = resources.getString(R.string.hint_please_input_risk_desc)
                if (!plainRiskDesc.isNullOrBlank()) {
                    view!!.findViewById<EditText>(R.id.et_clue_detail_risk).setText(plainRiskDesc)
                }
            }
        }

        view!!.findViewById<EditText>(R.id.et_clue_detail_risk).addTextChangedListener(CallbackTextWatcher()
                .apply {
                    onAfterTextChanged { s: Editable? ->
                        val value = s.toString()
                        // Routes each edit into the cache for the current switch state. Toggling
                        // first and editing afterwards therefore keeps the two texts apart.
                        if (view!!.findViewById<SwitchCompat>(R.id.switch_risk).isChecked) {
                            typedRiskDesc = value
                        } else {
                            plainRiskDesc = value
                        }
                        // Only displays the length against 500; nothing here enforces the limit.
                        view!!.findViewById<TextView>(R.id.tv_risk_edit__count).text = value.length.toString() + "/" + 500
                    }
                })
        view!!.findViewById<ShapeButton>(R.id.sb_submit_risk).setOnClickListener { _: View -> submitRisk() }
        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener { _: View -> onBackClicked() }
    }

    private fun submitRisk() {
        val csRiskDesc = view!!.findViewById<EditText>(R.id.et_clue_detail_risk).text.toString()
        val jsonObject = JSONObject()
        val jsonArray: JSONArray = JSONArray()
        if (view!!.findViewById<SwitchCompat>(R.id.switch_risk).isChecked) {
            // The non-blank check applies only in typed mode. In plain mode an empty description
            // is posted.
            if (csRiskDesc.isBlank()) {
                ToastUtil.toastBottom("风险描述不能为空")
                return
            }
            checkedRisks.clear()
            // If the category load failed, riskTypes is null and an empty id array is sent.
            riskTypes?.forEach { bean: MultiSimpleBean ->
                if (bean.selected) {
                    jsonArray.put(bean.typeId)
                    checkedRisks.add(bean)
                }
            }
        } else {
            // In plain mode riskTypes is sent as an empty array, and the event carries an empty
            // list.
            checkedRisks.clear()
        }

        jsonObject.put("csRiskDesc", csRiskDesc)
        jsonObject.put("csId", clueId)
        jsonObject.put("riskTypes", jsonArray)
        ApiRequest.postCsRisk(currentFragment, jsonObject.toString(), object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                // Only a "200" reply posts the event and closes the screen. The server message is
                // shown as a toast either way.
                if ("200" == response?.body()?.code) {
                    EventBusUtil.post(Event<Any>().also {
                        it.code = 357
                        // The same list instance that checkedRisks holds is handed to subscribers.
                        it.date = checkedRisks
                    })
                    mActivity.onBackPressed()
                }
                ToastUtil.toastBottom(response?.body()?.message)
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    private fun onBackClicked() {
        mActivity.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_detail_risk_edit
    }

    companion object Factory {
        /**
         * Same as newInstance; the bundle becomes the arguments that initView and
         * onEnterAnimationEnd read.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): ClueDetailRiskEditFragment {
            val fragment = ClueDetailRiskEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
