/*
 * Shows a handwriting stroke animation for each character in the pinyin JSON asset, with the
 * characters grouped into pages of five on a horizontal, snapping list. The asset is parsed on a
 * background thread, and the pages are built afterwards on the main thread. After that, pos (the
 * page) and childpos (the slot within the page) together pick the character that showCharacter
 * draws. Tapping a slot, swiping pages or pressing the previous and next buttons all update those
 * two fields and then redraw, mostly after a half-second delay posted on the image view. The last
 * stroke data that was found is kept so the replay button can animate it again.
 */
package com.norvidor.school.literacy.activity

import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvidor.school.literacy.R
import com.norvidor.school.literacy.ViewIds
import com.norvidor.school.literacy.adapter.SpellingGroupAdapter
import com.norvidor.school.literacy.base.BaseActivity
import com.norvidor.school.literacy.entity.FontStrokeDataBean
import com.norvidor.school.literacy.entity.XiaoxueModel
import com.norvidor.school.literacy.util.AssetUtil
import com.norvidor.school.literacy.lz.ChineseCharacterView
import com.norvidor.school.literacy.lz.FontStrokeUtil
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class BsActivity : BaseActivity() {

    /**
     * Index of the current page in list, set from the launching intent, the scroll listener and
     * the previous and next buttons.
     */
    var pos = 0
    /**
     * Slot within the current page; the handlers keep it between 0 and 4 because every built page
     * holds exactly five cards.
     */
    var childpos = 0
    /**
     * Result of the last successful lookup in showCharacter; it stays null until a lookup
     * succeeds, and the replay button does nothing while it is null.
     */
    private var strokeData: FontStrokeDataBean? = null

    /**
     * Pages of five cards each, filled once by loadPinyinData and empty until that load finishes.
     */
    val list = arrayListOf<MutableList<XiaoxueModel>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_bs
    }

    val pageAdapter = SpellingGroupAdapter(arrayListOf())

    override fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

        pos = intent.getIntExtra("pos", 0);
        childpos = intent.getIntExtra("childpos", 0);

        findViewById<RecyclerView>(ViewIds.rv).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.rv).adapter = pageAdapter

        loadPinyinData()
        pageAdapter.addChildClickViewIds(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5)
        // Each of the five slot views maps to childpos 0 to 4; that card is then drawn and
        // highlighted.
        pageAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.tv1 -> childpos = 0
                R.id.tv2 -> childpos = 1
                R.id.tv3 -> childpos = 2
                R.id.tv4 -> childpos = 3
                R.id.tv5 -> childpos = 4
            }
            showCharacter(list[pos][childpos].name)
            pageAdapter.setSelectedIndex(childpos)
        }

        //练习一遍
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_replay).setOnClickListener {
            if (strokeData != null) {
                val view = findViewById<ChineseCharacterView>(ViewIds.character_view)
                view.setStrokes(strokeData!!.strokes)
                view.setMedians(strokeData!!.medians)
                view.setAutoPlay(true)
            }
        }

        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(ViewIds.rv))
        findViewById<RecyclerView>(ViewIds.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.getChildCount() > 0) {
                    // After any scroll state change, the first attached child's layout position
                    // becomes pos, which with the snap helper is the page left in view; childpos
                    // is kept, so the same slot on the new page is drawn, and any exception here
                    // is swallowed.
                    try {
                        //滚动后按第一个可见项更新当前页
                        pos = recyclerView.getChildAt(0)
                            .getLayoutParams().let { it as RecyclerView.LayoutParams }.viewLayoutPosition

                        findViewById<ImageView>(ViewIds.iv_image).postDelayed({
                            showCharacter(list[pos][childpos].name)
                        }, 500)
                    } catch (e: Exception) {
                    }
                }
            }
        })

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_prev).setOnClickListener {
            // Steps back one slot, or from slot 0 to the last slot of the previous page with a
            // scroll there: pos 2, childpos 0 becomes pos 1, childpos 4; on the very first card
            // nothing changes but the card is still redrawn.
            if (childpos > 0) {
                childpos--
            } else if (pos > 0) {
                //切换处理
                childpos = 4
                pos--
                findViewById<RecyclerView>(ViewIds.rv).smoothScrollToPosition(pos)
            }
            findViewById<ImageView>(ViewIds.iv_image).postDelayed({
                if (list.isNotEmpty()) showCharacter(list[pos][childpos].name)
            }, 500)
            pageAdapter.setSelectedIndex(childpos)
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_next).setOnClickListener {
            // Mirror of the previous button: from slot 4 it moves to slot 0 of the next page, and
            // on the last slot of the last page it stays put.
            if (childpos < 4) {
                childpos++
            } else if (pos < list.size - 1) {
                //切换处理
                childpos = 0
                pos++
                findViewById<RecyclerView>(ViewIds.rv).smoothScrollToPosition(pos)
            }
            findViewById<ImageView>(ViewIds.iv_image).postDelayed({
                if (list.isNotEmpty()) showCharacter(list[pos][childpos].name)
            }, 500)

            pageAdapter.setSelectedIndex(childpos)
        }

        //维持沉浸式状态
        setupStatusBar(findViewById(ViewIds.fl_status_bar))
    }

    /**
     * Subclass so Gson can see the generic list type despite erasure.
     */
    private class XiaoxueListType : TypeToken<ArrayList<XiaoxueModel>>()

    private fun showCharacter(text: String) {
        /**
         * A null result means no stroke data for this text; a toast names the text and the
         * previously kept strokeData is left as it was.
         */
        val strokeData = FontStrokeUtil.getInstance().query(text)
        if (strokeData != null) {
            this.strokeData = strokeData
            val view = findViewById<ChineseCharacterView>(ViewIds.character_view)
            view.setStrokes(strokeData.strokes)
            view.setMedians(strokeData.medians)
            view.setAutoPlay(true)
        } else {
            val message = String.format("很抱歉，%s暂时还不会写", text)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadPinyinData() {
        val cards = mutableListOf<XiaoxueModel>()
        // Reading and parsing run on this worker thread; all view work is posted back through
        // postDelayed.
        Thread {
            val json = AssetUtil.readAsset(activity, "json/pinyin.json")
            cards.addAll(Gson().fromJson<ArrayList<XiaoxueModel>>(json, XiaoxueListType().type))
            findViewById<ImageView>(ViewIds.iv_image).postDelayed({
                dismissDialog()
                if (cards.isNotEmpty()) {
                    //每页5个字
                    val pageSize = cards.size / 5
                    for (i in 0 until pageSize) {
                        val from = i * 5
                        val to = i * 5 + 5
                        list.add(cards.subList(from, to))
                    }
                    pageAdapter.setList(list as MutableList<MutableList<XiaoxueModel>>?)
                    pageAdapter.setSelectedIndex(childpos)
                    findViewById<ImageView>(ViewIds.iv_image).postDelayed({
                        // Draws the card at the pos and childpos taken from the intent, then
                        // scrolls the list to that page.
                        showCharacter(list[pos][childpos].name)
                    }, 500)
                    findViewById<RecyclerView>(ViewIds.rv).scrollToPosition(pos)
                } else {
                    // With no cards there is nothing to step through, so both navigation buttons
                    // are disabled.
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_prev).isEnabled = false
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_next).isEnabled = false
                }
            }, 500)
        }.start()
    }
}
