/*
 * Shows the files of one remote folder in a three-column grid and plays the one the user taps. A
 * tap stores the item and calls showAd. onLazyLoad, run by the base class, plays the stored file
 * on a later posted step and then clears it. The list is fetched once from initViews.
 */
package com.norvidor.school.literacy.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvidor.school.literacy.R
import com.norvidor.school.literacy.activity.SimplePlayer
import com.norvidor.school.literacy.adapter.OssFileAdapter
import com.norvidor.school.literacy.common.BaseActionFragment
import com.norvidor.school.literacy.util.oss.OssFile
import com.norvidor.school.literacy.util.oss.OssRequest

class OssFileFragment : BaseActionFragment() {

    /**
     * The view is looked up in rootView on every access.
     */
    private val rv get() = rootView.findViewById<RecyclerView>(R.id.rv)

    val adapter=OssFileAdapter()
    /**
     * This holds the tapped item until the next onLazyLoad; null means there is nothing to play.
     */
    var selectedFile:OssFile?=null

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab1
    }

    override fun initViews() {
        rv.layoutManager= GridLayoutManager(activity,3)
        rv.adapter=adapter
        adapter.setOnItemClickListener { _, _, position ->
            //记录点击的条目
            selectedFile=adapter.getItem(position)
            showAd()
        }
        loadFileList()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The field is cleared whether or not it was set, so each tap leads to at most one
        // playback.
        rv.post {
            //播放已记录的条目
            if(selectedFile!=null){
                // The playable URL is built from the file's fileId, and showName is passed as the
                // player title.
                val fileUrl=OssRequest.getInstance().getFileUrl(selectedFile!!.fileId)
                SimplePlayer.start(hostActivity,selectedFile!!.showName,fileUrl)
            }
            selectedFile=null
        }
    }

    private fun loadFileList(){
        showLoading("")
        OssRequest.getInstance().getFileList("video/幼小衔接学习识字"){
            // The callback result is cast without a check, so a result of any other type throws
            // here.
            val files=it as List<OssFile>?
            // The answer is dropped once the fragment has left its activity.
            getActivity()?.runOnUiThread{
                hideLoading()
                if(files!=null){
                    // A successful fetch appends to the data already in the adapter, while a null
                    // result clears the list.
                    adapter.addData(files)
                }else{
                    adapter.setList(null)
                }
            }
        }
    }
}
