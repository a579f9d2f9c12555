/*
 * Lets the user pick images, videos or audio from local storage and hands the picks back to the
 * calling screen. The media type and the min and max counts come from a PickerMediaParameter
 * extra, and any earlier picks are passed to the adapter. The type sets both the title word and
 * which MediaLoader call fills the four-column grid. Loading starts only once the
 * MANAGE_EXTERNAL_STORAGE permission is held: from the permission callback, or on each resume if
 * it is already granted. Each load replaces the adapter list and then refreshes the empty view.
 */
package com.norvidor.school.literacy.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.norvidor.school.literacy.R
import com.norvidor.school.literacy.adapter.MediaPickerAdapter
import com.norvidor.school.literacy.common.BaseAdActivity
import com.norvidor.school.literacy.entity.MediaModel
import com.norvidor.school.literacy.entity.PickerMediaParameter
import com.norvidor.school.literacy.media.MediaLoader

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 多媒体文件（图片，视频，音频）选择
 */
class PickerMediaActivity : BaseAdActivity() {
    /**
     * Each of these getters calls findViewById on every access, and nothing is cached in a field.
     */
    private val topBar get() = findViewById<QMUITopBarLayout>(R.id.topBar)
    private val recycler_picker_media get() = findViewById<RecyclerView>(R.id.recycler_picker_media)
    private val emptyView get() = findViewById<QMUIEmptyView>(R.id.emptyView)
    private val adContainer get() = findViewById<FrameLayout>(R.id.adContainer)
    /**
     * These lateinit fields are assigned in initViews, and reading one before that throws.
     */
    private lateinit var title: String
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaPickerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initViews() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            submitSelection()
        }
        // If the extra is missing, a default PickerMediaParameter is used, so the screen still
        // opens with its default type and limits.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions") ?: PickerMediaParameter()
        //类型：1:图片，2:视频，其他:音频
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        topBar.setTitle("选择$title")
        val selected = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // A null or empty earlier selection both take the two-argument constructor, and only a
        // non-empty list is handed to the adapter.
        adapter = if (selected.isNullOrEmpty()) {
            MediaPickerAdapter(mutableListOf(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(mutableListOf(), pickerMediaParameter.max, selected)
        }
        // The adapter calls this listener; with type 1 and max 9 the tip reads 最多9张图片, while the
        // other types use the counter 个.
        adapter.setLimitListener {
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showSuccessTip(topBar, "最多${pickerMediaParameter.max}$unit$title")
        }
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(granted: MutableList<String>?, all: Boolean) {
                // A partial grant, where all is false, gets the same authorisation prompt as an
                // outright denial.
                if (all) {
                    loadMediaByType()
                } else {
                    showPermissionRequest()
                }
            }

            override fun onDenied(denied: MutableList<String>?, never: Boolean) {
                showPermissionRequest()
            }
        })
        showBanner(adContainer)
    }

    override fun loadOnResume() {
        super.loadOnResume()
        // Because this check runs on every resume, coming back from the settings page with the
        // permission granted shows the loading state and loads the list.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            emptyView.show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

    private fun updateEmptyState() {
        if (adapter.itemCount > 0) {
            emptyView.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            // The empty view is shown without a spinner, and the grid's visibility is left as it
            // was.
            emptyView.show(false, "暂无$title", null, null, null)
        }
    }

    private fun loadAudio() {
        // The loader's callback replaces the whole list, so a reload never adds to old entries.
        MediaLoader.loadAudio(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    private fun loadMediaByType() {
        // This follows the same mapping as the title: 1 loads images, 2 loads videos, and any
        // other value loads audio.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudio()
        }
    }

    private fun loadImages() {
        MediaLoader.loadImages(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    private fun loadVideos() {
        MediaLoader.loadVideos(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    private fun submitSelection() {
        val selected = adapter.selectedItems
        // An empty selection is checked before the minimum, so with min 3 and two images picked
        // the tip is 最少3张图片. The maximum is not checked here.
        if (selected.isEmpty()) {
            showSuccessTip(topBar, "请选择$title")
            return
        }
        if (selected.size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showSuccessTip(topBar, "最少${pickerMediaParameter.min}$unit$title")
            return
        }
        val intent = Intent()
        // The picks go back under the same key that carried the options in, with result code 1000.
        intent.putExtra("PickerMediaOptions", selected)
        setResult(1000, intent)
        finish()
    }

    private fun showPermissionRequest() {
        // The button opens the permission settings page, and loadOnResume picks up the grant on
        // return.
        emptyView.show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权") {
            XXPermissions.startPermissionActivity(this, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
    }
}
