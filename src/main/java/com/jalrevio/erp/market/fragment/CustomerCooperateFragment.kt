/*
 * Shows a customer's cooperation summary as two tappable totals, in-progress business and bid
 * volume, above a pull-to-refresh list of that customer's clues. The customer id and both raw
 * amounts come from the fragment arguments. onEnterAnimationEnd reads the id and leaves the page
 * when it is blank. onLazyInitView formats the amounts, builds the list and wires the clicks. The
 * two totals act as tabs: tapping one restyles both labels so the chosen one is dark and the other
 * grey, and tells the list which volume type to load.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.market.CluePrivateList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

class CustomerCooperateFragment : BaseFragment() {
    /**
     * Built in onLazyInitView, so it is null until then; the tab click handlers reach it through
     * safe calls.
     */
    private var cooperateAdapter: CluePrivateList? = null

    /**
     * Pixel sizes are computed once at construction: the small one for the caption line and the
     * large one for the amount.
     */
    private val textSizeSmall: Int = ScreenUtils.spToPx(12f)
    private val textSizeLarge: Int = ScreenUtils.spToPx(20f)


    // 被建立时需要的一些参数
    lateinit var crmId: String
    /**
     * Index of the highlighted total: 0 for in-progress business, 1 for bid volume. It starts at 0
     * to match the initial styling set in onLazyInitView.
     */
    private var selectedTab = 0

    companion object {
        fun newInstance(targetPathBundle: Bundle) = CustomerCooperateFragment().apply {
            arguments = targetPathBundle
        }
    }

    override fun getLayoutId() = R.layout.clue_private_layout
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing key and a missing argument bundle both end as an empty string, so the blank
        // check below covers both cases.
        crmId = arguments?.getString("MARKET_CRM_ID", "") ?: ""
        if (crmId.isBlank()) {
            ToastUtil.toastBottom("得不到客户的id,退出当前页面")
            hostActivity.onBackPressed()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.string_client_cooperate)

        // 合作情况
        var tempTrackString: String? = "0.00"
        var tempBidString: String? = "0.00"
        // getDouble returns 0.0 when the key is absent, so a missing amount and a zero amount both
        // keep the "0.00" default. Any other amount is scaled by 0.0001 into the ten-thousand
        // units named in the caption: for example, 1234567.0 becomes 123.4567 before formatting.
        val tempTrack = arguments?.getDouble("CUSTOMER_TRACK_AMOUNT") ?: 0.0
        if (tempTrack != 0.0) tempTrackString =
            NumberUtils.formatGroupedDecimal(tempTrack * 0.0001)
        val tempBid = arguments?.getDouble("CUSTOMER_BID_AMOUNT") ?: 0.0
        if (tempBid != 0.0) tempBidString = NumberUtils.formatGroupedDecimal(tempBid * 0.0001)

        // Held in a val so the click handlers below rebuild the labels from the same text without
        // formatting it again.
        val trackString = tempTrackString!!
        // Initial styling: the in-progress total is dark and the bid total grey, which matches
        // selectedTab = 0.
        requireView().findViewById<TextView>(R.id.tv_cooperate_track).text =
            SpanTextBuilder.buildOptionalBoldText(
                true,
                trackString,
                R.color.span_text_dark,
                textSizeLarge,
                "\n在跟业务(万)",
                R.color.span_text_dark,
                textSizeSmall
            )
        val bidString = tempBidString!!
        requireView().findViewById<TextView>(R.id.tv_cooperate_bid).text =
            SpanTextBuilder.buildOptionalBoldText(
                true,
                bidString,
                R.color.gray_99,
                textSizeLarge,
                "\n中标量(万)",
                R.color.gray_99,
                textSizeSmall
            )
        // 初始化 列表
        cooperateAdapter =
            CluePrivateList(
                currentFragment,
                requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_customer_cooperate),
                1,
                crmId
            )
        // Each row opens the clue detail page, passing the row's csId and a fixed clue-type value.
        cooperateAdapter!!.adapter.setOnItemClickListener { adapter, _, position ->
            val clueEntity = adapter.getItem(position) as ClueEntity
            val bundle = Bundle()
            bundle.putString("MARKET_CLUE_ID", clueEntity.csId)
            bundle.putString("MARKET_CLUE_TYPE", "私海")
            start(ClueDetailFragment.newInstance(bundle))
        }


        // 返回按钮 点击事件
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            hostActivity.onBackPressed()
        }

        // 跟业务 点击事件
        requireView().findViewById<TextView>(R.id.tv_cooperate_track).setOnClickListener {
            // Tapping the total that is already selected returns early, so the labels are not
            // restyled and the list is not asked to switch type again.
            if (selectedTab == 0) return@setOnClickListener
            requireView().findViewById<TextView>(R.id.tv_cooperate_track).text =
                SpanTextBuilder.buildOptionalBoldText(
                    true,
                    trackString,
                    R.color.span_text_dark,
                    textSizeLarge,
                    "\n在跟业务(万)",
                    R.color.span_text_dark,
                    textSizeSmall
                )
            requireView().findViewById<TextView>(R.id.tv_cooperate_bid).text = SpanTextBuilder.buildOptionalBoldText(
                true,
                bidString,
                R.color.gray_99,
                textSizeLarge,
                "\n中标量(万)",
                R.color.gray_99,
                textSizeSmall
            )
            // The in-progress tab maps to volume type 0 on the list.
            cooperateAdapter?.setVolumeType(0)
            selectedTab = 0
        }

        // 中标量 点击事件
        requireView().findViewById<TextView>(R.id.tv_cooperate_bid).setOnClickListener {
            if (selectedTab == 1) return@setOnClickListener
            requireView().findViewById<TextView>(R.id.tv_cooperate_track).text =
                SpanTextBuilder.buildOptionalBoldText(
                    true,
                    trackString,
                    R.color.gray_99,
                    textSizeLarge,
                    "\n在跟业务(万)",
                    R.color.gray_99,
                    textSizeSmall
                )
            requireView().findViewById<TextView>(R.id.tv_cooperate_bid).text = SpanTextBuilder.buildOptionalBoldText(
                true,
                bidString,
                R.color.span_text_dark,
                textSizeLarge,
                "\n中标量(万)",
                R.color.span_text_dark,
                textSizeSmall
            )
            // The bid tab maps to volume type 2, not 1, so selectedTab and the list's volume type
            // use different numbering.
            cooperateAdapter?.setVolumeType(2)
            selectedTab = 1

        }
    }
}
