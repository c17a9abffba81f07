/*
 * Shows a single-choice list screen whose title, rows and result code are all chosen by an integer
 * type read from the arguments. After the enter animation, initData switches on that type and
 * either builds rows locally or requests them from the server, then puts a new SimpleBeanAdapter
 * into the shared RecyclerView. Tapping a row posts the chosen SimpleBean inside an Event whose
 * code is fixed per branch (often the type itself) and then calls onBackPressed, so the caller
 * gets the choice from the event bus rather than from a return value. The lazily read fields hold
 * arguments that several branches share, and an incoming event with code 437 reruns initData to
 * rebuild the current list.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.webInterface
import callback.DialogCallback
import callback.JsonCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.SimpleBeanAdapter
import com.jalrevio.erp.engineer.entity.SimpleList
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CsTeamMember
import com.jalrevio.erp.market.fragment.AddCustomerContactFragment
import com.jalrevio.erp.market.fragment.BankInfoEditFragment
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ViewDecorator

/**
 * Keeps no row state of its own between loads. Each initData call builds a fresh adapter and
 * replaces the RecyclerView's adapter, so a reload never merges new rows with old ones, and any
 * footer added earlier goes away with the old adapter.
 */
class SimpleBeanFragment : BaseSwipeBackFragment() {
    /**
     * Chooses the initData branch. Because it is lazy it is read once, on first access, so
     * changing the arguments later has no effect. For example, arguments holding only
     * key_simple_bean_title_type_code = 12 give 12. Arguments with neither key give 0, which
     * matches no branch and leaves the list without an adapter.
     */
    private val simpleBeanType by lazy {
        // Missing arguments fall back to 0, "" or false. Each value is also read under its key_* name
        // (key_simple_bean_title_type_code, key_mode, key_parent_id, key_is_allow_all,
        // key_category_id) when the first key is absent.
        arguments?.getInt("SIMPLE_BEAN_TYPE", arguments?.getInt("key_simple_bean_title_type_code", 0) ?: 0) ?: 0
    }

    /**
     * Passed to getQualityProblemList in types 1 and 2. There a value of 1 also switches the title
     * to the first of the two fixed wordings.
     */
    private val mode by lazy {
        arguments?.getInt("RECTIFY_SECURITY_QUALITY", arguments?.getInt("key_mode", 0) ?: 0) ?: 0
    }

    /**
     * Read only by type 23, which sends it as the parent filter to getSubWorkTypeList.
     */
    private val parentId by lazy {
        arguments?.getString("WORKER_TYPE", arguments?.getString("key_parent_id", "") ?: "") ?: ""
    }

    /**
     * When true, types 3 and 23 insert one extra entry at position 0, ahead of the server rows. In
     * every other type it is ignored.
     */
    private val allWorkerType by lazy {
        arguments?.getBoolean("ALL_WORKER_TYPE", arguments?.getBoolean("key_is_allow_all", false) ?: false) ?: false
    }

    /**
     * Read only by type 29, which passes it to getShiftLeaderList.
     */
    private val categoryId by lazy {
        arguments?.getString("TEAM_PERSON_ID", arguments?.getString("key_category_id", "") ?: "") ?: ""
    }

    companion object {
        /**
         * Sets the given bundle as this fragment's arguments. A null bundle makes every lazy field
         * fall back to its default, so the type is 0 and initData shows nothing.
         */
        fun newInstance(args: Bundle?): SimpleBeanFragment {
            return SimpleBeanFragment().apply {
                arguments = args
            }
        }

        /**
         * Posts the tapped row with a caller-supplied index attached, then leaves the picker. The
         * cast needs every adapter row to be a SimpleBean. The event code comes from eventCode(),
         * which is the picker's own type, so a type 394 picker posts under 394. The index is
         * written onto the row object itself, so the posted date and the adapter's row are the
         * same instance with the same index.
         */
        private fun onIndexedItemClick(index: Int?, mActivity: SimpleBeanFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            (adapter.data[position] as SimpleBean).let {
                // A null index is stored as is. Type 360/394 passes -1 when LIST_INDEX is missing
                // from non-null arguments, and null only when there are no arguments at all.
                it.index = index
                EventBusUtil.post(Event<SimpleBean>(mActivity.eventCode()).apply {
                    date = it
                })
                // Goes back through the host activity held in _mActivity, the same route
                // onBackClick takes.
                mActivity._mActivity.onBackPressed()
            }
        }

        /**
         * Same as onIndexedItemClick but leaves the row's index untouched. Type 27 and the type
         * 417 deposit delay list use it. Both companion helpers post through EventBusUtil, while
         * the inline branches in initData post through EventBusUtils. A change to how results are
         * delivered has to cover both.
         */
        private fun onItemClick(mActivity: SimpleBeanFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            (adapter.data[position] as SimpleBean).let {
                EventBusUtil.post(Event<SimpleBean>(mActivity.eventCode()).apply {
                    date = it
                })
                mActivity._mActivity.onBackPressed()
            }

        }

    }

    /**
     * Loads the type 417 list in a coroutine tied to the fragment's lifecycle, so destroying the
     * fragment cancels a pending load. The request runs on Dispatchers.IO inside withContext. The
     * result is then handled back on lifecycleScope's main dispatcher, where it is safe to touch
     * views.
     */
    private fun initDepositDelayCodeList() {
        (view?.findViewById<View>(R.id.tv_title) as TextView).text = getString(R.string.delay_code)
        // Null when the key or the arguments are missing. The null is passed on to the request
        // unchanged.
        val marketClueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")

        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                webInterface.depositDelayFormAndFileInfo(marketClueOpportunityId)
            }
            // With code "200", null content still gives an empty list on screen instead of
            // closing. Most dictionary branches in initData close in that case.
            if (result.code == "200") {
                val list = result.content ?: arrayListOf()
                (view?.findViewById<View>(R.id.rcv_simple_bean) as RecyclerView).adapter = SimpleBeanAdapter(list, eventCode()).also {
                    it.setOnItemClickListener { adapter, itemView, position ->
                        onItemClick(this@SimpleBeanFragment, adapter, itemView, position)
                    }
                }
            } else {
                // Any other code shows the server message and leaves the picker with no selection
                // posted.
                ToastUtil.toastBottom(result.message)
                _mActivity.onBackPressed()
            }
        }

    }

    /**
     * All view wiring and the first load wait until the enter animation has finished, and initView
     * is left empty. Work started here therefore never runs against a view that is still being
     * laid out for the transition.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        (view?.findViewById<View>(R.id.img_back) as ImageView).setOnClickListener {
            onBackClick(this, it)
        }
        // The nullable cast passes null on to RecyclerViewUtil.setup if either the view or the
        // list is absent.
        RecyclerViewUtil.setup(view?.findViewById<View>(R.id.rcv_simple_bean) as RecyclerView?)
        // Runs after RecyclerViewUtil.setup, so the list is configured before any branch assigns
        // its first adapter.
        initData()
    }

    /**
     * Every event reaches the base handler first. Code 437 then reloads the current list by
     * rerunning initData with the same type and arguments. A reload replaces the adapter and
     * re-registers all listeners, including the add link in type 10.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            437 -> initData()
        }
    }

    /**
     * Each branch looks up its views by id when it needs them, so there is nothing to bind or
     * cache here.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    /**
     * The layout must provide tv_title, rcv_simple_bean, img_back, tv_register_add and
     * sb_submit_content, which the branches look up by id.
     */
    override fun getLayoutId(): Int = R.layout.fragment_simple_bean

    /**
     * Swiping back leaves the picker the same way the back arrow does, without posting any
     * selection event.
     */
    override fun isSwipeBackEnabled(): Boolean = true

    /**
     * Loads the options for the current selection type; the picked item is posted back as an [Event].
     */
    fun initData() {
        // Each branch sets the title, fetches or builds its rows, installs a new SimpleBeanAdapter
        // and posts the tapped row before going back. A type that matches no branch, such as the
        // default 0, leaves the screen with the layout's own title text and no adapter. Branches
        // differ in what counts as success ("200" or "0"), whether an empty list counts as
        // failure, and whether failure closes the picker. Check the branch itself before relying
        // on any of these.
        when (simpleBeanType) {
            // The dictionary branches share one shape. A dictionary id string is passed to
            // getDictionaryList, and success needs code "200" plus a non-empty list. A tap posts
            // the row under the picker's own type. Both transport errors and unsuccessful replies
            // show a toast and leave the picker. Here the dictionary id is "4136" and the event
            // code is 347.
            347 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.company_type)
                // This DialogCallback is built with the activity. Several branches below use a
                // JsonCallback with no argument instead.
                ApiRequest.getDictionaryList(currentFragment, "4136", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        // After the toast, a transport error closes the picker, so the user
                        // returns to the caller with no selection.
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        // An empty or null list is treated like a failure: body.message is shown
                        // and the picker closes.
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            // Built without a second argument, unlike branches such as 6, 7 and
                            // 12, which pass a row style number.
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            // The lambda's view parameter shadows the fragment's view. The picked
                            // row is taken from adapter.data by position.
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                // simpleBeanType is 347 in this branch, so the event code is 347.
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Same dictionary shape with id "10196". The event code is the type, 348.
            348 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.company_industry)
                ApiRequest.getDictionaryList(currentFragment, "10196", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Same dictionary shape with id "4164". The event code is the type, 350.
            350 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.position)
                ApiRequest.getDictionaryList(currentFragment, "4164", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Same dictionary shape with id "17798". The event code is the type, 351.
            351 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.relationship_weight)
                ApiRequest.getDictionaryList(currentFragment, "17798", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Builds rows locally from a parcelable list of CsTeamMember passed under
            // CLUE_TEAM_MEMBER, so no request is made. Types 360 and 394 differ only in their
            // fixed title and in the event code, which is the type itself.
            360, 394 -> {
                if (simpleBeanType == 360) {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "商机负责人"
                } else {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "团队成员"
                }
                // A missing key gives null and the loop below is skipped. The picker then shows an
                // empty list and stays open rather than closing.
                val teamMembers = arguments?.getParcelableArrayList<CsTeamMember>("CLUE_TEAM_MEMBER")
                // -1 when the key is absent. onIndexedItemClick attaches the value to the picked
                // row.
                val index = arguments?.getInt("LIST_INDEX", -1)
                val list = ArrayList<SimpleBean>()
                teamMembers?.let {
                    for (member in it) {
                        val simpleBean = SimpleBean()
                        // Each member maps to one row: teamMember becomes id, teamMemberName
                        // becomes name and orgName becomes info1. Rows keep the order of the
                        // passed list.
                        simpleBean.id = member.teamMember
                        simpleBean.name = member.teamMemberName
                        simpleBean.info1 = member.orgName
                        list.add(simpleBean)
                    }
                }
                // The type goes to the adapter as its second argument. Taps are handled by
                // onIndexedItemClick, which posts under 360 or 394.
                val simpleBeanAdapter = SimpleBeanAdapter(list, simpleBeanType)
                view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = simpleBeanAdapter
                simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                    onIndexedItemClick(index, this, adapter, view, position)
                }
            }
            // Dictionary id "16311" is fetched with a JsonCallback. The picked row carries the
            // caller's list index and is posted under the type, 369.
            369 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "招标方式"
                // When LIST_INDEX is absent this defaults to 0, not to -1 as in the team member
                // branch.
                val index = arguments?.getInt("LIST_INDEX", 0)
                ApiRequest.getDictionaryList(currentFragment, "16311", object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)

                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                // The index is set on the row object itself before posting, so it
                                // travels inside the event's date together with the row's own
                                // fields.
                                simpleBean.index = index
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Dictionary id "1782" with a JsonCallback. The event code is the type, 390.
            390 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "违章类别"
                ApiRequest.getDictionaryList(currentFragment, "1782", object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)

                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Dictionary id "17821". The event code is the type, 408.
            408 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.participate_identity)
                ApiRequest.getDictionaryList(currentFragment, "17821", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Hands off to initDepositDelayCodeList, which loads through a coroutine instead of a
            // callback and sets its own title.
            417 -> {
                initDepositDelayCodeList()
            }
            // First level of the problem list. getQualityProblemList gets a null parent and the
            // mode, and success here means code "0", not "200". The pick is posted under a fixed
            // code that does not depend on the type.
            1 -> {
                // A mode of 1 picks the first title. Any other value, including the default 0,
                // picks the second.
                if (mode == 1) {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "隐患类别"
                } else {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "问题类别"
                }
                ApiRequest.getQualityProblemList(currentFragment, null, mode, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val responseBody = response?.body()
                        if (responseBody?.code == "0" && !responseBody.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(responseBody.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                // Posted under the fixed code 267, whatever value the type has.
                                EventBusUtils.post(Event<SimpleBean>(267).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(responseBody?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Second level of the same problem list. QUALITY_PROBLEM_PARENT_ID is sent as the
            // parent and defaults to "" when absent. Besides picking a row, the user can type a
            // custom entry in a footer and send it with the submit button.
            2 -> {
                if (mode == 1) {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "隐患描述"
                } else {
                    view!!.findViewById<TextView>(R.id.tv_title).text = "问题描述"
                }
                val problemParentId = arguments?.getString("QUALITY_PROBLEM_PARENT_ID") ?: ""
                ApiRequest.getQualityProblemList(currentFragment, problemParentId, mode, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val responseBody = response?.body()
                        if (responseBody?.code == "0" && !responseBody.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(responseBody.content)
                            // The footer is inflated without a parent and added to the adapter, so
                            // it appears after the last server row.
                            val footView: View = View.inflate(activity, R.layout.layout_problem_desc_footer, null)
                            val etContent: EditText = footView.findViewById(R.id.et_memo)
                            // Both filters apply to everything typed or pasted: the emoji filter
                            // from EmojiManager, then a cap of 150 characters.
                            etContent.filters = arrayOf(
                                EmojiManager.INSTANCE.emojiFilter,
                                InputFilter.LengthFilter(150)
                            )
                            simpleBeanAdapter.addFooterView(footView)

                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            // The submit button is shown only after a successful load. If the load
                            // fails, the picker closes without ever showing it.
                            view!!.findViewById<ShapeButton>(R.id.sb_submit_content).visibility =
                                View.VISIBLE
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                // Server rows and typed text are both posted under 268, so the
                                // receiver gets a SimpleBean either way.
                                EventBusUtils.post(Event<SimpleBean>(268).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                            view!!.findViewById<ShapeButton>(R.id.sb_submit_content)
                                .setOnClickListener {
                                    // Leading and trailing spaces are removed before the check, so
                                    // "  abc " becomes "abc". Input made only of spaces counts as
                                    // empty.
                                    val content = etContent.text.toString().trim()
                                    if (TextUtils.isEmpty(content)) {
                                        ToastUtil.toastBottom("问题内容不能为空!")
                                        // An empty entry shows a toast and keeps the picker open
                                        // for another try.
                                        return@setOnClickListener
                                    } else {
                                        // A typed entry gets the fixed id "0" and the trimmed text
                                        // as its name. No other field is set.
                                        val simpleBean = SimpleBean()
                                        simpleBean.id = "0"
                                        simpleBean.name = content
                                        EventBusUtils.post(
                                            Event<SimpleBean>(268).apply {
                                                date = simpleBean
                                            }
                                        )
                                        activity.onBackPressed()
                                    }

                                }
                        } else {
                            ToastUtil.toastBottom(responseBody?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Work types. On code "200" with rows, allWorkerType may prepend an extra entry before
            // the adapter is built. The pick is posted under 294.
            3 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "工种"
                ApiRequest.getWorkTypeList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val responseBody = response?.body()
                        if (responseBody?.code == "200" && !responseBody.content.isNullOrEmpty()) {
                            val list = responseBody.content
                            if (allWorkerType) {
                                // The added entry gets a fixed name and info1 "". Its id is not
                                // set here.
                                val allWorker = SimpleBean()
                                allWorker.name = "全部工种"
                                allWorker.info1 = ""
                                // Inserted at index 0, so every server row moves down by one. With
                                // three server rows the adapter holds four, and tapping position 0
                                // posts the added entry.
                                list.add(0, allWorker)
                            }
                            val simpleBeanAdapter = SimpleBeanAdapter(list)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(294).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(responseBody?.message)
                            activity.onBackPressed()
                        }

                    }
                })
            }
            // Lead work types from getLeadWorkTypeList, posted under 295 using the usual
            // "200"-and-non-empty rule.
            4 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "带班工种"
                ApiRequest.getLeadWorkTypeList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(295).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Bank names from getBankNameList, posted under 2930. Errors and empty replies close
            // the picker.
            5 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "银行名称"
                ApiRequest.getBankNameList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(2930).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Leader switch list. It reads the project and worker unit ids (each "" when absent)
            // and expects an ObjectDataBase whose data object holds the rows.
            6 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "切换带班"
                val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
                val workerUnitId = arguments?.getString("WORKER_UNIT_ID") ?: ""
                ApiRequest.getLeaderSwitchList(currentFragment, projectId, workerUnitId, object : DialogCallback<ObjectDataBase<SimpleList>>(activity) {
                    override fun onError(response: Response<ObjectDataBase<SimpleList>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    // This override takes a non-null response, unlike the nullable parameter in
                    // the list branches.
                    override fun onSuccess(response: Response<ObjectDataBase<SimpleList>>) {
                        val body = response.body()
                        // Success is code "0" and the rows are not checked for emptiness. An empty
                        // simpleList therefore shows an empty screen that stays open.
                        if (body?.code == "0") {
                            val simpleList = body.data.simpleList
                            // Row style 6 is passed explicitly. Picks are posted under 296.
                            val simpleBeanAdapter = SimpleBeanAdapter(simpleList, 6)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(296).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Team switch list filtered by project, worker type and date type. Success is code "0"
            // with at least one row.
            7 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "切换班组"
                val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
                val workerType = arguments?.getString("EXTRA_WORKER_TYPE") ?: ""
                // With non-null arguments, a missing key yields getInt's own default of 0. The
                // fallback 3 is used only when the arguments are null.
                val dateType = arguments?.getInt("ATTENDANCE_DATE_TYPE") ?: 3
                ApiRequest.getTeamSwitchList(currentFragment, projectId, workerType, dateType, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "0" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, 7)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                // The event code follows the worker type string: "7" gives 324,
                                // "8" gives 325, and any other value, including "", gives 299.
                                val event = when (workerType) {
                                    "7" -> Event<SimpleBean>(324)
                                    "8" -> Event<SimpleBean>(325)
                                    else -> Event<SimpleBean>(299)
                                }
                                event.date = simpleBean
                                EventBusUtils.post(event)
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Education levels via a JsonCallback, posted under 333. Errors and empty replies
            // close the picker.
            8 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "文化程度"
                ApiRequest.getEducationList(currentFragment, object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(333).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Nation list via a JsonCallback, posted under 337. Errors and empty replies close the
            // picker.
            9 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "民族"
                ApiRequest.getNationList(currentFragment, object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(337).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Customer contact picker with an extra link for adding a missing contact. Picks are
            // posted under 342.
            10 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.crm_contact_select)
                view!!.findViewById<TextView>(R.id.tv_register_add).text = "找不到对应的客户联系人？点击新增"
                view!!.findViewById<TextView>(R.id.tv_register_add).visibility = View.VISIBLE
                // start pushes AddCustomerContactFragment on top with the same arguments and
                // leaves this picker underneath it.
                view!!.findViewById<TextView>(R.id.tv_register_add).setOnClickListener {
                    start(AddCustomerContactFragment.newInstance(arguments))
                }
                // Null when absent, and passed to getCustomerContactList as is.
                val customerId = arguments?.getString("MARKET_CUSTOMER_ID")
                ApiRequest.getCustomerContactList(currentFragment, customerId, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(342).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else if (body?.code != "200") {
                            // Only a reply with a code other than "200" shows a toast. Neither
                            // that nor a "200" reply with no rows closes the picker, so the add
                            // link stays reachable. A transport error still closes it.
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Indexed options from getIndexedOptionList. LIST_INDEX, which is 0 when absent from
            // non-null arguments, is stored on the picked row, which is posted under 343.
            11 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.undertaking_company)
                val index = arguments?.getInt("LIST_INDEX")
                ApiRequest.getIndexedOptionList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                simpleBean.index = index
                                EventBusUtils.post(Event<SimpleBean>(343).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Type options with row style 12, posted under 344. Errors and empty replies close the
            // picker.
            12 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.project_type)
                ApiRequest.getTypeOptionList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, 12)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(344).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Business range list for a clue. It sends the clue id, the principal id and
            // CLUE_BS_OP_RANGE_LIMIT, each null when absent, and posts the pick under 346 with
            // LIST_INDEX attached.
            13 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.business_range)
                val principalId = arguments?.getString("OPPORTUNITY_PRINCIPAL_ID")
                val clueId = arguments?.getString("MARKET_CLUE_ID")
                val index = arguments?.getInt("LIST_INDEX")
                val rangeLimit = arguments?.getString("CLUE_BS_OP_RANGE_LIMIT")
                ApiRequest.getClueOpportunityList(currentFragment, clueId, principalId, rangeLimit, object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        // Any "200" reply is accepted, even one with no rows. Null content becomes
                        // an empty list, so the adapter shows its empty view instead of the picker
                        // closing.
                        if (body?.code == "200") {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content ?: ArrayList())
                            val recyclerView = view?.findViewById<RecyclerView>(R.id.rcv_simple_bean)
                            // The empty view is inflated into the RecyclerView's parent, so that
                            // parent must be a ViewGroup in the layout. The empty view is shown
                            // when a "200" reply has no rows.
                            simpleBeanAdapter.setEmptyView(
                                R.layout.view_common_empty,
                                view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).parent as ViewGroup
                            )
                            recyclerView!!.adapter = simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                simpleBean.index = index
                                EventBusUtils.post(Event<SimpleBean>(346).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else if (body?.code != "200") {
                            // Other codes show the message but keep the picker open.
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // CRM contacts for MARKET_CRM_ID via a JsonCallback. The row style is the type itself,
            // 14, and picks are posted under 365.
            14 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "联系人选择"
                val crmId = arguments?.getString("MARKET_CRM_ID")
                ApiRequest.getCrmContactList(currentFragment, crmId, object : JsonCallback<ListDataBase<SimpleBean>>() {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, simpleBeanType)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(365).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else if (body?.code != "200") {
                            // A reply with a code other than "200" shows a toast and stays open. A
                            // "200" reply with no rows stays open with no message at all.
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Opportunity names for MARKET_CLUE_ID, posted under 367.
            15 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "商机名称"
                val clueId = arguments?.getString("MARKET_CLUE_ID")
                ApiRequest.getOpportunityNameList(currentFragment, clueId, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(367).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            // Any unsuccessful reply, including a "200" reply with no rows, shows
                            // body.message but does not close the picker.
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Clue members for MARKET_CLUE_ID with row style 16, posted under 370. Unsuccessful
            // replies show a toast and stay open.
            16 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "选择成员"
                val clueId = arguments?.getString("MARKET_CLUE_ID")
                ApiRequest.getClueMemberList(currentFragment, clueId, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, 16)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(370).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Bidding departments with row style 17, posted under 380.
            17 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "竞标部门"
                ApiRequest.getBiddingDepartmentList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        // Unlike most branches, a transport error here only shows a toast and
                        // keeps the picker open.
                        ToastUtil.toastBottom(response?.exception?.message)
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, 17)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(380).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Branch companies for MARKET_CLUE_ID with row style 18, posted under 382. Both errors
            // and empty replies show a toast without closing.
            18 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "施工分公司"
                val clueId = arguments?.getString("MARKET_CLUE_ID")
                ApiRequest.getBranchCompanyList(currentFragment, clueId, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content, 18)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(382).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                        }
                    }
                })
            }
            // Dictionary id "2193", posted under 401. Errors and empty replies close the picker.
            19 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.pay_style)
                ApiRequest.getDictionaryList(currentFragment, "2193", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(401).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Deposit guarantee types are requested inside a lifecycleScope coroutine through the
            // webInterface wrapper. The wrapper's block result is the parsed ListDataBase itself.
            // The coroutine is cancelled together with the fragment's lifecycle.
            20 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.type)
                // 0 when the key or the arguments are absent.
                val depositType = arguments?.getInt("DEPOSIT_GUARANTEE_TYPE") ?: 0
                lifecycleScope.launch {
                    val dataList: ListDataBase<SimpleBean> = webInterface {
                        ApiRequest.getDepositGuaranteeList(this@SimpleBeanFragment, depositType)
                    }
                    // Only the code is checked, so a "200" reply is shown even when its content is
                    // empty. Other codes show a toast and keep the picker open.
                    if (dataList.code == "200") {
                        val simpleBeanAdapter = SimpleBeanAdapter(dataList.content)
                        view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                            simpleBeanAdapter
                        simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                            val simpleBean = adapter.data[position] as SimpleBean
                            EventBusUtils.post(Event<SimpleBean>(405).apply { date = simpleBean })
                            activity.onBackPressed()
                        }
                    } else {
                        ToastUtil.toastBottom(dataList.message)
                    }
                }
            }
            // Bank accounts for MARKET_CRM_ID with row style 21, posted under 406. A footer is
            // added that leads to the bank editor.
            21 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.bank_account)
                val crmId = arguments?.getString("MARKET_CRM_ID")
                lifecycleScope.launch {
                    val dataList: ListDataBase<SimpleBean> = webInterface {
                        ApiRequest.getCrmBankList(this@SimpleBeanFragment, crmId)
                    }
                    if (dataList.code == "200") {
                        val simpleBeanAdapter = SimpleBeanAdapter(dataList.content, 21)
                        view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                            simpleBeanAdapter
                        simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                            val simpleBean = adapter.data[position] as SimpleBean
                            EventBusUtils.post(Event<SimpleBean>(406).apply { date = simpleBean })
                            activity.onBackPressed()
                        }
                        // dp2px turns density-independent sizes into pixels, because setPadding
                        // and compoundDrawablePadding take pixel values.
                        val verticalPadding = ScreenUtils.dp2px(16.0f)
                        val drawablePadding = ScreenUtils.dp2px(6.0f)
                        val color = ContextCompat.getColor(activity, R.color.text_action_blue)
                        // Footer that opens the bank info editor when the wanted bank is missing
                        val footView = TextView(activity)
                        // Full width with wrapped height, so the centred text spans the whole
                        // list.
                        footView.layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        footView.text = "找不到对应的银行？点击维护银行信息"
                        footView.gravity = Gravity.CENTER_HORIZONTAL
                        footView.setPadding(0, verticalPadding, 0, verticalPadding)
                        // getDrawable can return null. The footer is then shown as text only,
                        // without the trailing arrow.
                        val drawable = ContextCompat.getDrawable(activity, R.mipmap.icon_end_arrow)
                        if (drawable != null) {
                            // The arrow is wrapped with DrawableCompat and tinted with the same
                            // action colour as the text.
                            val tinted = DrawableCompat.wrap(drawable)
                            tinted.setTint(color)
                            // Relative placement puts the arrow on the end side, which follows the
                            // layout direction.
                            footView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, tinted, null)
                        }
                        footView.compoundDrawablePadding = drawablePadding
                        footView.textSize = 16.0f
                        footView.setTextColor(color)
                        ViewDecorator.decorate(footView)
                        // startWithPop replaces this picker with BankInfoEditFragment and passes
                        // the CRM id and edit mode 1. No selection event is posted on this path.
                        footView.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("MARKET_CRM_ID", crmId)
                            bundle.putInt("BANK_INFO_EDIT_MODE", 1)
                            currentFragment.startWithPop(BankInfoEditFragment.newInstance(bundle))
                        }
                        // The footer is added only after a "200" reply, so a failed load shows
                        // neither rows nor footer.
                        simpleBeanAdapter.addFooterView(footView)
                    } else {
                        ToastUtil.toastBottom(dataList.message)
                    }
                }
            }
            // Opportunity members for MARKET_CLUE_OPPORTUNITY_ID with row style 22, posted under
            // 420. Uses the same coroutine pattern as type 20, including staying open on failure.
            22 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "选择成员"
                val opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
                lifecycleScope.launch {
                    val dataList: ListDataBase<SimpleBean> = webInterface {
                        ApiRequest.getOpportunityMemberList(this@SimpleBeanFragment, opportunityId)
                    }
                    if (dataList.code == "200") {
                        val simpleBeanAdapter = SimpleBeanAdapter(dataList.content, 22)
                        view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                            simpleBeanAdapter
                        simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                            val simpleBean = adapter.data[position] as SimpleBean
                            EventBusUtils.post(Event<SimpleBean>(420).apply { date = simpleBean })
                            activity.onBackPressed()
                        }
                    } else {
                        ToastUtil.toastBottom(dataList.message)
                    }
                }
            }
            // Sub work types. There is no onError override, so transport errors are left to the
            // callback's own handling. Picks are posted under 421.
            23 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "细分工种"
                // parentId comes from WORKER_TYPE and defaults to "" when the key is absent. The
                // second filter argument is always "".
                ApiRequest.getSubWorkTypeList(currentFragment, parentId, "", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val list = body.content
                            if (allWorkerType) {
                                val allWorker = SimpleBean()
                                allWorker.name = "全部细分工种"
                                allWorker.id = ""
                                allWorker.info1 = ""
                                // Here the "all" entry's id is explicitly "", so a receiver can
                                // treat an empty id as "no sub type filter". The entry is only
                                // added when the caller passed ALL_WORKER_TYPE as true.
                                list.add(0, allWorker)
                            }
                            val simpleBeanAdapter = SimpleBeanAdapter(list)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(421).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Top-level categories, posted under 422. Like type 23, only onSuccess is overridden.
            24 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "选择分类"
                ApiRequest.getCategoryList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(422).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Second-level categories. No title is set here, so tv_title keeps whatever text it
            // already has. Picks are posted under 423.
            25 -> {
                ApiRequest.getSecondCategoryList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(423).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Third-level categories. Again no title is set, and picks are posted under 424.
            26 -> {
                ApiRequest.getThirdCategoryList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(424).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Certificate categories form a fixed local list, so no request is made and nothing
            // can fail.
            27 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "证书类别"
                val names = arrayListOf("职称证书", "注册证书", "岗位证书", "其他证书", "技工证书", "特种作业证书")
                val list = ArrayList<SimpleBean>()
                for (i in 0 until names.size) {
                    val simpleBean = SimpleBean()
                    // Ids are 1-based positions as strings: the first name gets "1" and the sixth
                    // gets "6".
                    simpleBean.id = (i + 1).toString()
                    simpleBean.name = names[i]
                    list.add(simpleBean)
                }
                // Taps go through onItemClick, which posts under eventCode(), here 27.
                val simpleBeanAdapter = SimpleBeanAdapter(list, simpleBeanType)
                view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = simpleBeanAdapter
                simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemClick(this, adapter, view, position)
                }
            }
            // Certificate names, loaded from a path chosen by the CERTIFICATE_NAME argument.
            28 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "证书名称"
                val certificateType = arguments?.getInt("CERTIFICATE_NAME")
                // The values 1, 2, 3, 5 and 6 each map to a fixed path. A value of 4, a missing
                // key (which reads as 0), or any other value gives "", and the request is still
                // sent with that path.
                val path = when (certificateType) {
                    1 -> "N00011828/pvals"
                    2 -> "N00011827/pvals"
                    3 -> "N00011829/pvals"
                    5 -> "N00011842/pvals"
                    6 -> "N00011843/pvals"
                    else -> ""
                }
                lifecycleScope.launch {
                    val dataList: ListDataBase<SimpleBean> = webInterface {
                        ApiRequest.getCertificateNameList(this@SimpleBeanFragment, path)
                    }
                    // Only a "200" reply is acted on. Any other code leaves the screen empty, with
                    // no toast and no exit.
                    if ("200" == dataList.code) {
                        val simpleBeanAdapter = SimpleBeanAdapter(dataList.content, simpleBeanType)
                        view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                            simpleBeanAdapter
                        simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                            val simpleBean = adapter.data[position] as SimpleBean
                            // Posted under the type, 28.
                            EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                            activity.onBackPressed()
                        }
                    }
                }
            }
            // Shift leaders, loaded through a DialogCallback with only onSuccess overridden.
            29 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "带班长选择"
                // categoryId comes from TEAM_PERSON_ID and is "" when absent. Leaders use row
                // style 29 and event 453.
                ApiRequest.getShiftLeaderList(currentFragment, categoryId, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        if (response?.body()?.code == "200") {
                            val list = response?.body()?.content
                            val hasData = list?.isNotEmpty()
                            // The screen stays open with no message unless the code is "200" and
                            // the list is non-empty. Unlike the dictionary branches, failure here
                            // neither toasts nor closes. hasData is only null when content is
                            // null, and that case is treated like an empty list.
                            if (hasData == true) {
                                // list!! cannot throw here, because hasData is true only when list
                                // is non-null.
                                val simpleBeanAdapter = SimpleBeanAdapter(list!!, 29)
                                view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                    simpleBeanAdapter
                                simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                    val simpleBean = adapter.data[position] as SimpleBean
                                    EventBusUtils.post(Event<SimpleBean>(453).apply { date = simpleBean })
                                    activity.onBackPressed()
                                }
                            }
                        }
                    }
                })
            }
            // Four types share one labour company list and row style 30. They differ only in the
            // event code used for the pick.
            30, 31, 32, 33 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = "劳务公司选择"
                ApiRequest.getLabourCompanyList(currentFragment, object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        // A reply with a code other than "200", or with no rows, leaves the screen
                        // as it is, with no toast and no exit, as in type 29.
                        if (response?.body()?.code == "200") {
                            val list = response?.body()?.content
                            val hasData = list?.isNotEmpty()
                            if (hasData == true) {
                                val simpleBeanAdapter = SimpleBeanAdapter(list!!, 30)
                                view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                    simpleBeanAdapter
                                simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                    val eventCode = when (simpleBeanType) {
                                        31 -> 448
                                        32 -> 449
                                        33 -> 450
                                        else -> 447
                                    }
                                    val simpleBean = adapter.data[position] as SimpleBean
                                    val event = Event<SimpleBean>(eventCode)
                                    event.date = simpleBean
                                    // The event is built first but posted only when the confirm
                                    // dialog reports a click. The dialog message includes the
                                    // row's name.
                                    DialogUtils.showConfirmDialog(
                                        context,
                                        "提示",
                                        "确定选择【" + simpleBean.name + "】？",
                                        true,
                                        object : DialogUtils.OnDialogClickListener {
                                            override fun onClick(which: Int) {
                                                // The which argument is not checked, so any click
                                                // the dialog passes to this listener posts the event
                                                // and leaves the picker.
                                                EventBusUtils.post(event)
                                                activity.onBackPressed()
                                            }
                                        })
                                }
                            }
                        }
                    }
                })
            }
            // Dictionary id "16176", posted under the type, 371.
            371 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.recognizance_type)
                ApiRequest.getDictionaryList(currentFragment, "16176", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Dictionary id "16300", posted under the type, 372.
            372 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.job_rush_situation)
                ApiRequest.getDictionaryList(currentFragment, "16300", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
            // Dictionary id "16191", posted under the type, 373.
            373 -> {
                view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.calibration_rules)
                ApiRequest.getDictionaryList(currentFragment, "16191", object : DialogCallback<ListDataBase<SimpleBean>>(activity) {
                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        activity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        if (body?.code == "200" && !body.content.isNullOrEmpty()) {
                            val simpleBeanAdapter = SimpleBeanAdapter(body.content)
                            view!!.findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter =
                                simpleBeanAdapter
                            simpleBeanAdapter.setOnItemClickListener { adapter, view, position ->
                                val simpleBean = adapter.data[position] as SimpleBean
                                EventBusUtils.post(Event<SimpleBean>(simpleBeanType).apply { date = simpleBean })
                                activity.onBackPressed()
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            activity.onBackPressed()
                        }
                    }
                })
            }
        }
    }


    /** The picked item is posted under the code the caller opened this picker with. */
    private fun eventCode(): Int = simpleBeanType

    /**
     * Both parameters serve only to reach the host activity. The back arrow acts like the system
     * back key and posts no selection.
     */
    private fun onBackClick(fragment: SimpleBeanFragment, view: View) {
        fragment._mActivity.onBackPressed()
    }
}
