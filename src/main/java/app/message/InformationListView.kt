/*
 * Shows a paged, pull-to-refresh feed of information items, with one row layout per item type:
 * title only, right image, big image, three images or video. Each fetch goes through ApiRequest
 * with the current keyword and category id. setCategoryId and setCategoryAndKeyword change those
 * values and call refreshData, so the next request uses them. convertItem first sets the dry-goods
 * block, counters and like views by category, then binds title, source, images or video by the
 * holder's view type. Video rows are set up with GSYVideoOptionBuilder, and
 * InformationVideoCallback adjusts mute and the full-screen title during playback.
 */
package app.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.main.bean.INFORMATION_MULTI_BIG_IMAGE
import com.jalrevio.erp.main.bean.INFORMATION_MULTI_RIGHT_IMAGE
import com.jalrevio.erp.main.bean.INFORMATION_MULTI_TEXT
import com.jalrevio.erp.main.bean.INFORMATION_MULTI_THREE_IMAGE
import com.jalrevio.erp.main.bean.INFORMATION_MULTI_VIDEO
import com.jalrevio.erp.main.bean.InformationEntity
import com.jalrevio.erp.main.bean.InformationObject
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.video.SampleCoverVideo
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import imageloader.ImageLoader
import okhttp3.Response

class InformationListView constructor(
    con: Context,
    vLayout: BetterSwipeRefreshLayout,
    isSearchPage: Boolean,
    id: String?
) :
    BaseRefreshRecyclerView<InformationEntity>(con, vLayout) {
    private val mContext: Context = con
    private val swipeLayout: BetterSwipeRefreshLayout = vLayout
    /**
     * Fixed when the view is built. It is read only in the video branch, where true disables the
     * player.
     */
    private var searchPage: Boolean = isSearchPage
    private var categoryId: String? = id
    /**
     * Starts null and is set only by setCategoryAndKeyword. setCategoryId changes the category but
     * keeps the last keyword.
     */
    private var keyword: String? = null
    /**
     * Both title colours are resolved once here. Every branch picks normalTitleColor when isRead
     * is 0 and readTitleColor for any other value, such as 1.
     */
    private val readTitleColor = ContextCompat.getColor(con, R.color.gray)
    private val normalTitleColor = ContextCompat.getColor(con, R.color.text_title)

    init {
        // These keys must match the branches in convertItem. A type with no branch there gets no
        // title, image or read colour.
        bindItemLayout(INFORMATION_MULTI_TEXT, R.layout.item_information_only_title)
        bindItemLayout(INFORMATION_MULTI_RIGHT_IMAGE, R.layout.item_information_one_img)
        bindItemLayout(INFORMATION_MULTI_BIG_IMAGE, R.layout.item_information_many_img)
        bindItemLayout(INFORMATION_MULTI_THREE_IMAGE, R.layout.item_information_three_img)
        bindItemLayout(INFORMATION_MULTI_VIDEO, R.layout.item_information_video)
        // The first request starts from init, with the category id from the constructor and no
        // keyword.
        retryLoad()
    }

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
        refreshData()
    }

    override fun convertItem(holder: BaseViewHolder, item: InformationEntity) {
        // 该分类下显示阅读数和点赞
        if ("10000053421960195" == categoryId) {
            // Inside that category, a top item (topTag 1) hides ll_dry_goods. Any other item shows
            // it and registers it as a child click, so the adapter's item-child click listener
            // receives taps on it.
            if (item.topTag == 1) {
                holder.setGone(R.id.ll_dry_goods, false)
            } else {
                holder.setGone(R.id.ll_dry_goods, true)
                holder.addOnClickListener(R.id.ll_dry_goods)
            }
            // The read count, like icon and like count are shown only for this category and hidden
            // in the else branch. Setting them both ways keeps a reused holder from keeping the
            // other category's state.
            holder.setGone(R.id.tv_views_num, true)
            holder.setGone(R.id.iv_like, true)
            holder.setGone(R.id.tv_like_num, true)

            holder.setText(R.id.tv_views_num, item.readCount)
            holder.setText(R.id.tv_like_num, item.likeCount)

            // Only an isLiked of exactly 0 shows ic_like; null or any other value, such as 1,
            // shows ic_liked.
            val isLike = item.isLiked
            if (isLike != null && isLike == 0) {
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_like)
            } else {
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_liked)
            }

            // Taps on both the like icon and the like count go to the adapter's child-click
            // listener.
            holder.addOnClickListener(R.id.iv_like, R.id.tv_like_num)
        } else {
            // For other categories the dry-goods block and the counters are hidden, and no child
            // clicks are registered here.
            holder.setGone(R.id.ll_dry_goods, false)

            holder.setGone(R.id.tv_views_num, false)
            holder.setGone(R.id.iv_like, false)
            holder.setGone(R.id.tv_like_num, false)
        }

        // The view type selects the layout bound to it in init, so each branch touches only ids
        // from its own layout.
        when (holder.getItemViewType()) {
            INFORMATION_MULTI_TEXT -> {
                holder
                    .setText(R.id.tv_information_title, item.title)
                    .setText(R.id.tv_src, item.sendSource)
                    .setGone(R.id.tv_tag_top, (item.topTag == 1))
                if (item.isRead == 0) {
                    holder.setTextColor(R.id.tv_information_title, normalTitleColor)
                } else {
                    holder.setTextColor(R.id.tv_information_title, readTitleColor)
                }
            }

            INFORMATION_MULTI_RIGHT_IMAGE -> {
                holder
                    .setText(R.id.tv_information_title, item.title)
                    .setText(R.id.tv_src, item.sendSource)
                    .setGone(R.id.tv_tag_top, (item.topTag == 1))

                // Only the first url is shown. A null or empty urlList skips the load call
                // entirely.
                if (!item.urlList.isNullOrEmpty()) {
                    val iv = holder.getView<ImageView>(R.id.img_little_image)
                    ImageLoader.load(iv, item.urlList!!.get(0) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                }
                if (item.isRead == 0) {
                    holder.setTextColor(R.id.tv_information_title, normalTitleColor)
                } else {
                    holder.setTextColor(R.id.tv_information_title, readTitleColor)
                }
            }

            INFORMATION_MULTI_THREE_IMAGE -> {
                holder
                    .setText(R.id.tv_information_title, item.title)
                    .setText(R.id.tv_src, item.sendSource)
                    .setGone(R.id.tv_tag_top, (item.topTag == 1))

                val imageView1 = holder.getView<ImageView>(R.id.img_information_left)
                val imageView2 = holder.getView<ImageView>(R.id.img_information_center)
                val imageView3 = holder.getView<ImageView>(R.id.img_information_right)
                if (!item.urlList.isNullOrEmpty()) {
                    // Sizes 1 to 3 fill that many image views from left to right. More than three
                    // urls fill all three image views, and the extra urls are not shown.
                    when (item.urlList!!.size) {
                        1 -> {
                            ImageLoader.load(imageView1, item.urlList!!.get(0) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                        }

                        2 -> {
                            ImageLoader.load(imageView1, item.urlList!!.get(0) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                            ImageLoader.load(imageView2, item.urlList!!.get(1) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                        }

                        else -> {
                            ImageLoader.load(imageView1, item.urlList!!.get(0) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                            ImageLoader.load(imageView2, item.urlList!!.get(1) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                            ImageLoader.load(imageView3, item.urlList!!.get(2) as String?, R.mipmap.img_default_small, R.mipmap.img_default_small_error)
                        }
                    }
                }
                if (item.isRead == 0) {
                    holder.setTextColor(R.id.tv_information_title, normalTitleColor)
                } else {
                    holder.setTextColor(R.id.tv_information_title, readTitleColor)
                }
            }

            INFORMATION_MULTI_BIG_IMAGE -> {
                holder
                    .setText(R.id.tv_information_title, item.title)
                    .setText(R.id.tv_src, item.sendSource)
                    .setGone(R.id.tv_tag_top, (item.topTag == 1))

                // The big-image row shows only urlList[0] and uses the big placeholder and error
                // images instead of the small ones.
                if (!item.urlList.isNullOrEmpty()) {
                    val imageView = holder.getView<ImageView>(R.id.img_big_image)
                    ImageLoader.load(imageView, item.urlList!!.get(0) as String?, R.mipmap.img_default_big, R.mipmap.img_default_big_error)
                }
                if (item.isRead == 0) {
                    holder.setTextColor(R.id.tv_information_title, normalTitleColor)
                } else {
                    holder.setTextColor(R.id.tv_information_title, readTitleColor)
                }
            }

            INFORMATION_MULTI_VIDEO -> {
                holder
                    .setText(R.id.tv_information_title, item.title)
                    .setText(R.id.tv_src, item.sendSource)
                    .setGone(R.id.tv_tag_top, (item.topTag == 1))

                // The player view comes from the row's layout. On a search page it is disabled.
                val videoPlayer = holder.getView<SampleCoverVideo>(R.id.video_player)
                videoPlayer.setEnabled(!this.searchPage)
                //隐藏标题
                videoPlayer.getTitleTextView().setVisibility(View.GONE)
                //隐藏返回键
                videoPlayer.getBackButton().setVisibility(View.GONE)
                //隐藏全屏按钮
                videoPlayer.getFullscreenButton().setVisibility(View.GONE)
                val videoUrl = item.urlList
                if (videoUrl != null && videoUrl.isNotEmpty()) {

                    // The first url is the video source here and the cover image below. The play
                    // tag together with the binding adapter position lets the player library tell
                    // which row owns the current playback when rows are reused. Inline touch
                    // gestures are off, and full screen is locked to landscape.
                    GSYVideoOptionBuilder()
                        .setIsTouchWiget(false)
                        .setUrl(item.urlList!!.get(0) as String?)
                        .setVideoTitle(item.title)
                        .setCacheWithPlay(false)
                        .setLockLand(true)
                        .setPlayTag("InformationFlowFragment")
                        .setShowFullAnimation(true)
                        .setNeedLockFull(true)
                        .setPlayPosition(holder.getBindingAdapterPosition())
                        .setVideoAllCallBack(InformationVideoCallback(videoPlayer)).build(videoPlayer)
                    // Turns off the player's Wi-Fi tip for this row.
                    videoPlayer.setNeedShowWifiTip(false)

                    // The cover is loaded from the same url as the video, with
                    // img_default_1334_725 as its default resource.
                    videoPlayer.loadCoverImage(item.urlList!!.get(0) as String?,
                        R.mipmap.img_default_1334_725)
                }
                if (item.isRead == 0) {
                    holder.setTextColor(R.id.tv_information_title, normalTitleColor)
                } else {
                    holder.setTextColor(R.id.tv_information_title, readTitleColor)
                }
            }
        }
    }

    /**
     * Replaces both filters before a single refreshData. A null for either one drops it from the
     * next request.
     */
    fun setCategoryAndKeyword(categoryId: String?, keyword: String?) {
        this.categoryId = categoryId
        this.keyword = keyword
        refreshData()
    }

    override fun requestData() {
        // Unlike the message lists, this request is tagged with the context rather than a
        // fragment. pageSize and pageIndex come from the base class on every call.
        ApiRequest(mContext, dataList).getInfoMessages(pageSize, pageIndex, keyword, categoryId)
    }

    suspend override fun parseResponse(response: Response, actionType: Int): Boolean {

        // A parse failure, missing data or an empty list all lead to the true branch.
        val ls = JsonResponseParsers.parseObjectData(response, InformationObject::class.java)
        val infoList = ls?.data
        val messageList = infoList?.list
        if (!messageList.isNullOrEmpty()) {
            when (actionType) {
                4 -> {
                    // Action type 4 appends the page to the adapter through a post on the
                    // RecyclerView; every other action type adds to data. Returning true reports
                    // an empty page to the base class.
                    swipeLayout.recyclerView.post { addDataToAdapter(this, messageList) }
                }

                else -> {
                    data.addAll(messageList)
                }
            }

            // 返回 false，表示本次有数据
            return false
        } else {
            return true
        }
    }

    companion object {
        private fun addDataToAdapter(listView: InformationListView, messages: List<InformationEntity>) {
            listView.adapter.addData(messages)
        }
    }

    /**
     * 视频的回调
     */
    class InformationVideoCallback(private val video: SampleCoverVideo) : GSYSampleCallBack() {
        /**
         * When playback is prepared in the inline player, mute follows ErpApp.debugEnabled. In
         * full screen the mute setting is left unchanged.
         */
        override fun onPrepared(url: String?, vararg objects: Any?) {
            super.onPrepared(url, *objects)
            if (!video.isIfCurrentIsFullscreen()) {
                GSYVideoManager.instance().setNeedMute(ErpApp.debugEnabled)
            }
        }

        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
            super.onEnterFullscreen(url, *objects)
            // The full-screen player is a separate instance reached through getCurrentPlayer. Its
            // title view is set from the first callback argument, cast to String.
            val titleTextView = video.getCurrentPlayer().getTitleTextView()
            titleTextView.setText(objects[0] as String)
        }

        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
            super.onQuitFullscreen(url, *objects)
        }
    }

}
