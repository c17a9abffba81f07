/*
 * Shows a one-hour window of recordings for the camera passed in the arguments, and lets the user
 * play a recording or download one recording at a time. On entry it sets the SDK token, fills in
 * the default window, loads records for the type given in MONITOR_VIDEO_TYPE and registers the
 * matching download listener. cloudList is shared by the adapter, both download listeners and
 * TimeSelectClickListener. Rows are addressed by adapter position, which is also the index handed
 * to the SDK. downloadingIndex is -1 when idle and is set back to -1 by the listeners, by
 * cancelling, and in onPause.
 */
package com.jalrevio.erp.monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MonitorCloud
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.monitor.MonitorMediaPlayerActivity
import com.jalrevio.erp.monitor.adapter.VideoListAdapter
import com.jalrevio.erp.utils.DateUtil.DATE_FORMART_SECOND
import com.jalrevio.erp.utils.DateUtil.minuteFormat
import com.jalrevio.erp.utils.DateUtil.parseDateTimeMillis
import com.jalrevio.erp.utils.DateUtil.timeFormat
import com.jalrevio.erp.utils.FileUtil.openFile
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.StringUtils.concat
import com.jalrevio.erp.utils.StringUtils.concatValues
import com.jalrevio.erp.utils.ThrottleItemChildClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.lecheng.Business
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.deleteDownloadVideo
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.getDownloadVideoPath
import com.jalrevio.erp.utils.lecheng.TaskPoolHelper
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.lechange.opensdk.media.LCOpenSDK_Download
import com.lzy.okgo.model.Response
import api.ApiRequest.queryCloudRecords
import api.ApiRequest.queryLocalRecords
import callback.JsonCallback
import config.ENTRY_WEB_CLOUD_RECORD
import config.ENTRY_WEB_DEVICE_RECORD
import config.RECORD_RANGE_END
import config.RECORD_RANGE_START
import java.io.File
import java.util.Calendar

/**
 * Description:监控 - 视频列表
 */
class VideoListFragment : BaseSwipeBackFragment() {

    /**
     * Read once from the arguments. A missing Bundle or value throws on first access.
     */
    private val monitorEntity: MonitorEntity by lazy {
        arguments?.getParcelable("MONITOR_ONLINE_PLAY")!!
    }

    /**
     * A null arguments Bundle throws on first access. A missing key gives Bundle's default of 0.
     */
    val videoType: Int by lazy {
        arguments?.getInt("MONITOR_VIDEO_TYPE")!!
    }

    /**
     * Kept as one instance and refilled in place, because the adapter is built around this list
     * object.
     */
    internal val cloudList = ArrayList<MonitorCloud>()

    val adapter by lazy { VideoListAdapter(_mActivity, cloudList, videoType) }

    /**
     * 防连点处理
     */
    private val clickListener by lazy { TimeSelectClickListener(this) }

    private val cloudDownloadListener by lazy { CloudDownloadListener(this) }

    private val deviceDownloadListener by lazy { DeviceDownloadListener(this) }

    internal lateinit var startTime: String
    internal lateinit var endTime: String
    /**
     * -1 means no download is running. Any other value is the position of the one row downloading,
     * and while it is set, choosing a time, playing, and starting another download are all
     * blocked.
     */
    internal var downloadingIndex = -1
    internal lateinit var mSelectTime: Calendar

    /**
     * 供下载监听使用的持有者
     */
    internal val ownerFragment: BaseFragment
        get() = currentFragment

    companion object {
        /**
         * The Bundle must carry MONITOR_ONLINE_PLAY and MONITOR_VIDEO_TYPE, which are read lazily
         * above.
         */
        fun newInstance(bundle: Bundle): VideoListFragment {
            val fragment = VideoListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_list

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The order matters here. The token is set before any query or download, and initTimeText
        // must fill the lateinit startTime and endTime before either loader reads them.
        Business.getInstance().token = SpUtil.get("MONITOR_ACCESS_TOKEN", "") as String
        initTimeText()
        initItemClick()
        // ENTRY_WEB_DEVICE_RECORD shows the video_cloud_record title and calls loadCloudRecords,
        // which runs queryLocalRecords. ENTRY_WEB_CLOUD_RECORD shows video_device_record and calls
        // loadDeviceRecords, which runs queryCloudRecords.
        if (videoType == ENTRY_WEB_DEVICE_RECORD) {
            view!!.findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.video_cloud_record)
            loadCloudRecords()
        } else if (videoType == ENTRY_WEB_CLOUD_RECORD) {
            view!!.findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.video_device_record)
            loadDeviceRecords()
        }
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_video_time).setOnClickListener(clickListener)
        // CloudDownloadListener is used only for ENTRY_WEB_CLOUD_RECORD; every other type gets
        // DeviceDownloadListener. This matches the startDownload call chosen in toggleDownload.
        if (videoType == ENTRY_WEB_CLOUD_RECORD)
            LCOpenSDK_Download.setListener(cloudDownloadListener)
        else LCOpenSDK_Download.setListener(deviceDownloadListener)
    }


    /**
     * 初始化时间部分文字
     */
    private fun initTimeText() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // The default window runs from one hour ago until now, so at 10:05 it covers 09:05 to
        // 10:05. mSelectTime holds the start, so the picker opens there.
        start.add(Calendar.HOUR_OF_DAY, -1)
        mSelectTime = start
        startTime = DATE_FORMART_SECOND.format(start.time)
        endTime = DATE_FORMART_SECOND.format(end.time)
        view!!.findViewById<TextView>(R.id.tv_select_time).text = concat(
            minuteFormat.format(start.time),
            "~",
            timeFormat.format(end.time)
        )
    }

    /**
     * 初始化 - item子控件的点击事件
     */
    private fun initItemClick() {
        // Progress callbacks call notifyItemChanged for every chunk. Change animations and
        // multi-touch are turned off on this list before the click listener is attached.
        RecyclerViewUtil.disableMultiTouch(view!!.findViewById(R.id.rv_video_list))
        RecyclerViewUtil.disableChangeAnimation(view!!.findViewById(R.id.rv_video_list))

        adapter.setOnItemChildClickListener(object : ThrottleItemChildClickListener<MonitorCloud, BaseViewHolder>(300) {
            override fun onChildClick(adapter: BaseQuickAdapter<MonitorCloud, BaseViewHolder>, view: View, position: Int) {
                val item = (adapter.getItem(position) as MonitorCloud)
                when (view.id) {
                    R.id.btn_download -> toggleDownload(position, item)
                    R.id.btn_play -> {
                        if (downloadingIndex != -1) return  // 下载时禁止回放其他
                        // Device records get the camera code copied into the item and entry type
                        // 2. All other types are sent with type 3. Both pass the item under
                        // MONITOR_CLOUD_PLAY.
                        if (videoType == ENTRY_WEB_DEVICE_RECORD) {
                            val bundle = Bundle()
                            item.deviceId = monitorEntity.cameraCode
                            bundle.putParcelable("MONITOR_CLOUD_PLAY", item)
                            bundle.putInt("FRAGMENT_ENTRY_TYPE", 2)
                            openActivity(MonitorMediaPlayerActivity::class.java, bundle)
                        } else {
                            val bundle = Bundle()
                            bundle.putParcelable("MONITOR_CLOUD_PLAY", item)
                            bundle.putInt("FRAGMENT_ENTRY_TYPE", 3)
                            openActivity(MonitorMediaPlayerActivity::class.java, bundle)
                        }
                    }
                }
            }
        })

    }

    /**
     * 控制 录像下载
     */
    private fun toggleDownload(position: Int, item: MonitorCloud) {
        // If a different row is downloading, only a warning toast is shown. Tapping the
        // downloading row itself goes on to the cancel branch.
        if (downloadingIndex != -1 && downloadingIndex != position) ToastUtil.showShort(R.string.monitor_video_download_warn)
        else {
            if (!item.isDownloading) {
                // 判断本地是否存在已下载文件
                if (item.haveDownload) {
                    val path = getDownloadVideoPath(
                        videoType,
                        item.recordId,
                        parseDateTimeMillis(item.beginTime)
                    )
                    val downloadFile = File(path)
                    if (downloadFile.exists())
                        openFile(_mActivity, downloadFile)
                    else {
                        // The flag no longer matches the disk, so it is cleared. The next tap then
                        // starts a fresh download.
                        item.haveDownload = false
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Flags are set and the row is redrawn before the SDK call, so the first
                    // progress callback adds onto 0 rather than -1.
                    item.isDownloading = true
                    item.downloadLength = 0F
                    // 文件存储路径
                    val fileName = parseDateTimeMillis(item.beginTime)
                    adapter.notifyItemChanged(position)
                    if (videoType == ENTRY_WEB_CLOUD_RECORD)
                        // position is the SDK's download index, which the listeners use to find
                        // this row in cloudList. The file path comes from the type constant,
                        // recordId and beginTime in milliseconds, the same inputs used by the
                        // existence checks and by the listeners.
                        LCOpenSDK_Download.startDownload(
                            position,
                            getDownloadVideoPath(ENTRY_WEB_CLOUD_RECORD, item.recordId, fileName),
                            Business.getInstance().token,
                            item.recordId,
                            monitorEntity.cameraCode,
                            "0",
                            monitorEntity.cameraCode, 1000, 5000
                        )
                    else LCOpenSDK_Download.startDownload(
                        position,
                        Business.getInstance().token,
                        monitorEntity.cameraCode,
                        getDownloadVideoPath(ENTRY_WEB_DEVICE_RECORD, item.recordId, fileName),
                        item.recordId, monitorEntity.cameraCode,
                        0,
                        0,
                        16F
                    )
                    // Set after startDownload. It stays set until a listener reports a final
                    // state, the user cancels, or onPause runs.
                    downloadingIndex = position
                }
            } else {
                // 停止下载
                item.isDownloading = false
                item.downloadLength = -1F
                // Cancelling resets the same fields the listeners reset on failure and deletes the
                // partial file, all done directly here.
                LCOpenSDK_Download.stopDownload(position)
                // 删除下载文件
                deleteDownloadVideo(
                    videoType, item.recordId,
                    parseDateTimeMillis(item.beginTime)
                )
                downloadingIndex = -1
                adapter.notifyItemChanged(position)
                ToastUtil.showShort(R.string.video_download_cancel)
            }
        }
    }

    internal fun loadDeviceRecords() {
        showLoading()
        val deviceCode = monitorEntity.cameraCode
        // Uses the first entry of the camera's channels. concatValues receives its id, which may
        // be null.
        val channelId = concatValues(monitorEntity.channels?.get(0)?.channelId)
        // Both loaders share recordListCallback and differ only in which query function they call.
        queryCloudRecords(this, deviceCode, channelId, startTime, endTime, RECORD_RANGE_START, RECORD_RANGE_END, recordListCallback)
    }

    internal fun loadCloudRecords() {
        showLoading()
        val deviceCode = monitorEntity.cameraCode
        val channelId = concatValues(monitorEntity.channels?.get(0)?.channelId)
        queryLocalRecords(this, deviceCode, channelId, startTime, endTime, RECORD_RANGE_START, RECORD_RANGE_END, recordListCallback)
    }

    private val recordListCallback = object : JsonCallback<ListDataBase<MonitorCloud>>() {
        override fun onSuccess(response: Response<ListDataBase<MonitorCloud>>?) {
            dismissLoadingDialog()
            val data = response?.body()
            // The reply is accepted only when code equals "0" and content is non-null. Any other
            // reply, including a null body, shows the empty state with a toast.
            if (data?.code.equals("0") && data?.content != null) {
                val list = data.content
                list.forEach {
                    val path = getDownloadVideoPath(
                        videoType, // 当前播录像类型
                        it.recordId,
                        parseDateTimeMillis(it.beginTime)
                    )
                    // haveDownload is recomputed from disk for each record, so a file deleted
                    // elsewhere shows as not downloaded.
                    it.haveDownload = File(path).exists()// 本地是否下载视频
                }
                cloudList.clear()
                cloudList.addAll(list)
                // The list is refilled in place and the adapter is set again on every successful
                // load. An empty result switches to ll_no_video_data.
                view!!.findViewById<RecyclerView>(R.id.rv_video_list).adapter = adapter
                if (cloudList.size == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_no_video_data).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.rv_video_list).visibility = View.GONE
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rv_video_list).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.ll_no_video_data).visibility = View.GONE
                }
            } else {
                ToastUtil.showShort(getString(R.string.video_record_empty))
                view!!.findViewById<LinearLayout>(R.id.ll_no_video_data).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv_video_list).visibility = View.GONE
            }
        }

        // A failed request shows the empty state but leaves the previous contents of cloudList in
        // place, hidden behind it.
        override fun onError(response: Response<ListDataBase<MonitorCloud>>?) {
            super.onError(response)
            dismissLoadingDialog()
            ToastUtil.showShort(getString(R.string.video_record_empty))
            view!!.findViewById<LinearLayout>(R.id.ll_no_video_data).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rv_video_list).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskPoolHelper.clearTask()// 取消任务线程池里所有任务
        CompatPermissionManager.recycleActivity()// destroy回收activity
    }

    override fun onPause() {
        super.onPause()
        // 停止下载当前视频
        if (downloadingIndex != -1) {
            // Leaving the screen cancels any running download. The SDK transfer is stopped, its
            // partial file deleted and its row reset, so no download stays active past onPause.
            LCOpenSDK_Download.stopDownload(downloadingIndex)
            deleteDownloadVideo(
                videoType, // 当前播录像类型
                cloudList[downloadingIndex].recordId,
                parseDateTimeMillis(cloudList[downloadingIndex].beginTime)
            )
            cloudList[downloadingIndex].downloadLength = -1F
            cloudList[downloadingIndex].isDownloading = false
            adapter.notifyItemChanged(downloadingIndex)
            downloadingIndex = -1
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to CompatPermissionManager after the base class has handled them.
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

}
