/*
 * A settings screen for the signed-in user that links to about, help, update check, invite,
 * message settings, account security, cache clearing and logout. When the view is first shown
 * lazily, it sets the update badge from a saved flag and measures the cache on an IO coroutine.
 * CacheSizeTask does both the measuring and the clearing off the main thread, then posts a Message
 * to CacheSizeHandler, which writes the result into tv_cache_size on the main looper. Both hold
 * the fragment only weakly, and onDestroyView drops any pending messages.
 */
package com.jalrevio.erp.hr.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.login.LoginActivity
import com.jalrevio.erp.main.activity.MessageHomeActivity
import com.jalrevio.erp.main.fragment.AboutGoldMantisFragment
import com.jalrevio.erp.main.fragment.HelpCenterFragment
import com.jalrevio.erp.main.fragment.ShareDownloadFragment
import com.jalrevio.erp.setting.activity.AccountSecurityActivity
import com.jalrevio.erp.utils.AppUpdate
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.FileUtil
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.PopFragmentAnimator
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UserSessionUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 软件设置
 */
class MyAccountFragment : BaseFragment() {
    /**
     * Created on first use, when the user confirms clearing; type 2 makes the task delete the
     * cache folders instead of measuring them.
     */
    private val clearCacheTask: CacheSizeTask by lazy {
        CacheSizeTask(this, 2)
    }

    /**
     * Type 1 makes the task measure the cache; it runs once from onLazyInitView.
     */
    private val calcCacheTask: CacheSizeTask by lazy {
        CacheSizeTask(this, 1)
    }

    /**
     * Bound to the main looper, so messages sent from the IO thread are handled on the UI thread.
     */
    private val cacheHandler: CacheSizeHandler by lazy {
        CacheSizeHandler(this)
    }

    companion object {
        fun newInstance(args: Bundle? = null) = MyAccountFragment().apply {
            arguments = args
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_myaccount
    }

    /**
     * Pending results are removed before the view goes, so a late message cannot update a view
     * that is being destroyed.
     */
    override fun onDestroyView() {
        cacheHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * All view wiring happens here rather than in initView, which is left empty.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_about_us).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_help_center).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_check_update).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_invite_download)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_message_manager)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_account_safe)
            .setOnClickListener(clickListener)

        // The saved HAS_APP_UPDATE flag decides whether the update badge is shown; a missing value
        // counts as false.
        if (SpUtil.get("HAS_APP_UPDATE", false) as Boolean) {
            requireView().findViewById<ImageView>(R.id.img_update_app).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<ImageView>(R.id.img_update_app).setVisibility(View.GONE)
        }
        // Folder sizes are read on Dispatchers.IO, and the coroutine is tied to the fragment's
        // lifecycleScope.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                calcCacheTask.run()
            }
        }

    }

    // 计算或清理缓存
    private class CacheSizeTask(fragment: BaseFragment, cacheType: Int) :
            Runnable {
        //这里用弱引用保证该类和handler不会导致所在的Fragment内存泄露
        private val activityWR = WeakReference<BaseFragment>(fragment)
        private val cacheType = cacheType  // 1 计算缓存 2 清理手机缓存
        override fun run() {
            // Null if the fragment has already been collected; in that case nothing is measured or
            // sent.
            val activity = activityWR.get() as MyAccountFragment?
            val message = Message.obtain()
            val cacheDir: File?
            val filesDir: File?
            var cacheSize = ""
            // If external storage gives no cache folder, the task returns without a message, so
            // the size label keeps its layout text.
            val ext = ErpApp.getInstance().context.getExternalCacheDir()
            if (ext == null) {
                ToastUtil.toastBottom("获取储存缓存的路径失败")
                return
            }
            // The folder used is the external cache folder itself, so both the size and the
            // clearing cover only the cache, not the folders beside it.
            cacheDir = ext
            filesDir = ErpApp.getInstance().context.getCacheDir()
            if (activity != null) {

                if (cacheType == 1) {

                    try {
                        // The internal cache is added only when it lists at least one entry.
                        // Otherwise, and when listing fails, only the external cache is counted.
                        cacheSize = if (filesDir?.listFiles() != null) {
                            if (filesDir.listFiles().size != 0) {
                                FileUtil.formatFileSize(
                                    (FileUtil.getFolderSize(cacheDir) + FileUtil.getFolderSize(
                                        filesDir
                                    )).toDouble()
                                )
                            } else {
                                FileUtil.formatFileSize(FileUtil.getFolderSize(cacheDir).toDouble())
                            }
                        } else {
                            FileUtil.formatFileSize(FileUtil.getFolderSize(cacheDir).toDouble())
                        }
                        LogUtils.logDebug("大小为：%s", cacheSize)
                    } catch (e: Exception) {
                        LogUtils.logDebug("大小为：%s", "错误")
                        // A failure while measuring shows "0MB", so the clear button then reports
                        // that there is nothing to clear.
                        cacheSize = "0MB"
                        e.printStackTrace()
                    }

                    // An empty cache becomes "0MB", the exact text that the clear handler checks
                    // before offering to clear.
                    message.obj = if (("0.0Byte".equals(cacheSize))) "0MB" else cacheSize
                } else if (cacheType == 2) {
                    // 清除app 的 缓存 网页和图片缓存的路径
                    FileUtil.deleteChildren(cacheDir?.absolutePath)
                    // The result is set to "0MB" without measuring again after the deletes.
                    FileUtil.deleteChildren(filesDir?.absolutePath)
                    message.obj = "0MB"
                }

                // what carries the task type, so the handler can tell a first measurement from a
                // finished clear.
                message.what = cacheType
                activity.cacheHandler.sendMessage(message)
            }
        }

    }

    // 显示缓存大小
    private class CacheSizeHandler(context: BaseFragment) :
            Handler(Looper.getMainLooper()) {
        //这里用弱引用保证该类和handler不会导致所在的Fragment内存泄露
        private val activityWR = WeakReference<BaseFragment>(context)

        override fun handleMessage(msg: Message) {
            // The handler keeps only a weak reference, so a message that arrives after the
            // fragment is collected does nothing.
            val activity = activityWR.get() as MyAccountFragment?

            val cacheSizeTextV = activity?.getView()?.findViewById<TextView>(R.id.tv_cache_size)
            // If the view or label is gone, the message is dropped without any toast.
            if (cacheSizeTextV != null) {
                if (msg.what == 1) {
                    // 初次加载计算缓存大小
                    activity?.getView()?.findViewById<TextView>(R.id.tv_cache_size)
                        ?.setText(msg.obj as String)
                } else if (msg.what == 2) {
                    // A clear also shows a completion toast, while a first measurement only
                    // updates the label.
                    activity?.getView()?.findViewById<TextView>(R.id.tv_cache_size)
                        ?.setText(msg.obj as String)
                    ToastUtil.toastBottom("缓存清理完毕")
                }
            }
        }

    }

    /**
     * Each tap goes through ThrottledClickListener before it reaches onThrottledClick, and the
     * view id then picks the action.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
           when (v.getId()) {

               R.id.img_back -> mActivity.onBackPressed()
               R.id.tv_about_us -> start(AboutGoldMantisFragment.newInstance())
               R.id.tv_help_center -> start(HelpCenterFragment.newInstance())
               R.id.tv_check_update -> AppUpdate.checkUpdate(mActivity)
               R.id.tv_clear_cache -> {
                   // This relies on the label reading exactly "0MB" after an empty or failed
                   // measurement; any other text, even a tiny size, opens the dialog.
                   if ("0MB" == requireView().findViewById<TextView>(R.id.tv_cache_size).getText()
                       .toString()
                   ) {
                       ToastUtil.toastBottom(mActivity, "当前没有缓存~")
                       return
                   }

                   // Clearing starts only after the user confirms in the dialog. It runs on IO
                   // inside lifecycleScope, so it is cancelled if the fragment's lifecycle ends.
                   DialogUtils.showAlertDialog(mActivity,
                       "注意", "当前App的图片和网页缓存将被清除，确定清理吗？", true
                   ) { _ ->
                       lifecycleScope.launch {
                           withContext(Dispatchers.IO) {
                               clearCacheTask.run()
                           }
                       }
                   }
               }
               R.id.tv_invite_download -> start(ShareDownloadFragment.newInstance())
               R.id.tv_message_manager -> {
                   val intentH = Intent(mActivity, MessageHomeActivity::class.java)
                   val bdle = Bundle()
                   // The entry type is passed in a Bundle under FRAGMENT_ENTRY_TYPE for
                   // MessageHomeActivity to read.
                   bdle.putInt("FRAGMENT_ENTRY_TYPE", 3)
                   intentH.putExtras(bdle)
                   mActivity.startActivity(intentH)
               }
               R.id.tv_account_safe -> {
                   // The saved IS_VIRTUAL_LOGIN flag blocks account security for a simulated
                   // login; a missing value counts as a normal login.
                   val isVirtual = SpUtil.get("IS_VIRTUAL_LOGIN", false) as Boolean
                   if (isVirtual) {
                       ToastUtil.toastBottom("模拟登录状态下不予开放此功能")
                   } else {
                       mActivity.startActivity(
                           Intent(
                               mActivity,
                               AccountSecurityActivity::class.java
                           )
                       )
                   }
               }
               // The coroutine is only launched here. The lines after it run at once, so dialog
               // flags and the session are cleared and the login screen starts without waiting for
               // logOut to return.
               R.id.tv_logout -> {
                   // 退出登录
                   lifecycleScope.launch {
                       showLoading()
                       withContext(Dispatchers.IO) {
                           ApiRequests.logOut(currentFragment)
                       }
                       dismissLoadingDialog()
                   }
                   HRUtil.setThreeDialogCancel(false)
                   HRUtil.setNeedShowMaintainDialog(false)
                   // The session is cleared before LoginActivity starts, so the login screen opens
                   // with no stored user.
                   UserSessionUtils.clearUserSession()
                   // 跳转到登录的页面
                   val intent = Intent(mActivity, LoginActivity::class.java)
                   // CLEAR_TASK together with NEW_TASK removes every activity in the current task,
                   // so back cannot return to signed-in screens.
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                   mActivity.startActivity(intent)
               }
           }

        }

    }


    /**
     * Left empty on purpose, since all setup is done in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Gives this fragment the pop animation for its enter and exit transitions.
     */
    override fun onCreateFragmentAnimator(): PopFragmentAnimator? {
        return PopFragmentAnimator()
    }
}
