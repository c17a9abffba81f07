/*
 * Lets the user edit a set of task pictures and submit them. Setup waits for onEnterAnimationEnd.
 * At that point it reads a disclosure id, a display name and an optional attachment list from the
 * arguments and shows the pictures in a PictureSelectRecyclerView. The back icon and the commit
 * button both go to a single ImageUploadClickListener. That listener reads the id and name fields
 * back and reaches the fragment and the activity through the two accessor methods.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton

class EngineerPicAddFragment : BaseSwipeBackFragment() {

    /**
     * Both lazy argument reads throw if their key is absent, because a null result is cast to a
     * non-null String.
     */
    val qualityDisclosureId by lazy {
        arguments?.getString("QUALITY_DISCLOSURE_ID") as String
    }

    val imageAddName by lazy {
        arguments?.getString("IMAGE_ADD_NAME") as String
    }

    /**
     * Created on first use in onEnterAnimationEnd. One instance serves both buttons and tells them
     * apart by view id.
     */
    private val uploadClickListener: ThrottledClickListener by lazy {
        ImageUploadClickListener(this@EngineerPicAddFragment)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_pic_add
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "任务详情"

        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(uploadClickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_planning_commit).setOnClickListener(uploadClickListener)

        val pictures = arguments?.getParcelableArrayList<Attachment>("IMAGE_LIST")

        view!!.findViewById<TextView>(R.id.tv_pic_title).text = imageAddName

        // Passes 9 unless more than 9 pictures arrive, in which case it passes the count. For
        // example, 12 pictures pass 12, so the value is never below the number being shown.
        if (pictures.isNullOrEmpty() || pictures.size <= 9) {
            view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(this, 9, isRead = false, padding = 48f)
        } else {
            view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(this, pictures.size, isRead = false, padding = 48f)
        }

        // 去掉服务器地址前缀，只保留文件路径
        pictures?.forEach {
            // Attachments whose doc_path starts with this server prefix are rewritten in place,
            // keeping the text from index 72 onward. Other paths are left unchanged, and the same
            // objects then go to the widget.
            if (it.doc_path.startsWith("http://docs-server.example:18001/FileUpload/FileUpload/GetFileByID?path=")) {
                val finalPath = (it.doc_path).substring(72, it.doc_path.length)
                it.doc_path = finalPath
            }
        }
        view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setAttachments(pictures)
    }

    // 供 ImageUploadClickListener 访问父类的受保护成员
    fun baseFragmentOf(): BaseFragment {
        return currentFragment
    }

    fun activityOf(): FragmentActivity {
        return _mActivity
    }

    companion object {
        /**
         * The bundle should hold QUALITY_DISCLOSURE_ID and IMAGE_ADD_NAME strings, plus an
         * optional IMAGE_LIST.
         */
        fun newInstance(bundle: Bundle): EngineerPicAddFragment {
            val f = EngineerPicAddFragment()
            f.arguments = bundle
            return f
        }
    }

}
