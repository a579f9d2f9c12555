/*
 * Presents a deck of picture flashcards loaded from a JSON asset chosen by the launch extra, one
 * card at a time with its image, a per-character pinyin strip and an audio clip. The deck is
 * parsed on a background thread into data, and bindCard is then posted to the main thread.
 * currentPosition indexes data and wraps around at both ends. Every bindCard, and every tap on the
 * card, plays that card's clip through a single MediaPlayer, which is released before a new one is
 * made and again when the activity pauses.
 */
package com.norvidor.school.literacy.activity

import android.content.Context
import android.media.MediaPlayer
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvidor.school.literacy.R
import com.norvidor.school.literacy.ViewIds
import com.norvidor.school.literacy.adapter.PinyinItemAdapter
import com.norvidor.school.literacy.base.BaseActivity
import com.norvidor.school.literacy.entity.FlashcardsModel
import com.norvidor.school.literacy.entity.XiaoxueModel
import com.norvidor.school.literacy.util.AssetUtil
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class FlashcardsActivity : BaseActivity() {

    private var currentPosition = 0
    private var mediaPlayer:MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_flashcards
    }

    companion object {
        /**
         * The key is a mipmap resource id that initViews later uses only to choose which JSON deck
         * to load.
         */
        fun start(context: Context?,title: String, key: Int) {
            context?.startActivity<FlashcardsActivity>("paramsTitle" to title,"paramsType" to key)
        }
    }
    private val cardAdapter = PinyinItemAdapter(arrayListOf())
    private val data = mutableListOf<FlashcardsModel>()
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftImageButton(
            R.mipmap.back_bm,
            R.id.top_bar_right_image
        ).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setBackgroundResource(R.color.whiteno)
        // item01 to item05 map to five named decks and any other id maps to "wild"; a missing
        // extra defaults to item01, which gives the fruits deck.
        val bgJsonName = when (intent.getIntExtra("paramsType", R.mipmap.ic_main2_item01)) {
            R.mipmap.ic_main2_item01 -> "fruits"
            R.mipmap.ic_main2_item02 -> "farm"
            R.mipmap.ic_main2_item03 -> "botany"
            R.mipmap.ic_main2_item04 -> "food"
            R.mipmap.ic_main2_item05 -> "wegetables"
            else ->     "wild"
        }

        // The dialog stays up until the block posted after parsing dismisses it.
        showUncancelableLoading("加载中...")
        Thread {
            val json = AssetUtil.readAsset(
                this@FlashcardsActivity,
                "json/$bgJsonName.json"
            )
            data.addAll(Gson().fromJson<ArrayList<FlashcardsModel>>(json, FlashcardsListType().type))
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).postDelayed({
                dismissDialog()
                if (data.isNotEmpty()) {
                    bindCard()
                } else {
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_prev).isEnabled = false
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_next).isEnabled = false
                }
            }, 500)
        }.start()


        findViewById<QMUIAlphaImageButton>(ViewIds.qib_prev).setOnClickListener {
            // Wraps around: stepping back from card 0 lands on the last card, and next from the
            // last card returns to 0.
            currentPosition--
            if (currentPosition == -1) {
                currentPosition = data.size - 1
            }
            bindCard()
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_next).setOnClickListener {
            currentPosition++
            if (currentPosition == data.size) {
                currentPosition = 0
            }
            bindCard()
        }

        findViewById<ImageView>(ViewIds.iv_card).setOnClickListener {
            playAudio()
        }
        // A tap anywhere on the card layout is forwarded to the image, so both replay the clip.
        findViewById<ConstraintLayout>(ViewIds.cl_card).setOnClickListener {
            findViewById<ImageView>(ViewIds.iv_card).performClick()
        }

        findViewById<RecyclerView>(ViewIds.rv).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.rv).adapter = cardAdapter

        //维持沉浸式状态
        setupStatusBar(findViewById(ViewIds.fl_status_bar))
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees the player when leaving the screen; the next bindCard or tap creates a
        // fresh player.
        releasePlayer()
    }

    /**
     * Splits name into single characters and pinYin on double spaces, then pairs them by index: a
     * two-character name with pinYin "a  b" gives the items (first character, "a") and (second
     * character, "b"). If pinYin has fewer segments than name has characters, get throws, and the
     * catch leaves the old strip, image and audio in place.
     */
    private fun bindCard() {
        try {
            val model = data[currentPosition]
            val childList = mutableListOf<XiaoxueModel>()

            val name = model.name
            val py = model.pinYin?.split("  ")
            val pyList = arrayListOf<String>()
            name!!.forEachIndexed { index, s ->
                pyList.add(name.substring(index, index + 1))
                childList.add(XiaoxueModel(pyList[index], py?.get(index) + ""))
            }
            cardAdapter.setList(childList)
            Glide.with(this).load(model.img).into(findViewById<ImageView>(ViewIds.iv_card))

            playAudio()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playAudio() {
        try {
            // Releasing first keeps clips from overlapping and frees the old player before a new
            // one is created.
            releasePlayer()

            val fileName = data[currentPosition].audioFile
            // A card with no audio file stays silent; the previous player has already been
            // released at this point.
            if (fileName.isNullOrEmpty()) return
            mediaPlayer = MediaPlayer()
            val afd = assets.openFd(fileName)
            mediaPlayer?.setDataSource(
                afd.fileDescriptor, afd.startOffset,
                afd.declaredLength
            )
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            afd.close()
            mediaPlayer?.setOnPreparedListener { mediaPlayer?.start() }
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releasePlayer() {
        // stop is only valid once the clip has been prepared; reset and release work in any state.
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Subclass so Gson can see the generic list type despite erasure.
     */
    private class FlashcardsListType : TypeToken<ArrayList<FlashcardsModel>>()
}
