/*
 * Checks a saved document's picture grid in batch mode. The document row is written through
 * FileDao with its images as a Gson JSON array, and the activity is started with the row id and a
 * Photo carrying the paths and titles. Taps on the title bar switch modes: batch relabels the
 * title and both buttons, select-all counts every picture, and cancel restores the labels and
 * hides the choice grid. Deleting finishes off the main thread, so the test polls the isrefresh
 * flag in HMMmkvUtil before reading the row, then idles the looper so the picture list rebuilds.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HMComplateActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun batchSelectsAndDeletesPicturesFromTheDocument() {
        val paths = listOf("/p/a.jpg", "/p/b.jpg", "/p/c.jpg")
        val dao = AppDatabase.getInstance().FileDao()
        val id = dao.insertFile(FileDaoBean().apply { title = "文档"; images = Gson().toJson(paths) }).toInt()
        val start = Intent(RuntimeEnvironment.getApplication(), HMComplateActivity::class.java)
            .putExtra("id", id).putExtra("photos", Photo(paths, "文档", "我的收据"))
        val activity = Robolectric.buildActivity(HMComplateActivity::class.java, start).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        val grid = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        fun choose(position: Int) {
            // measure(0, 0) is UNSPECIFIED in both directions. The fixed 480 by 2000 layout then
            // creates holders for the three positions.
            grid.measure(0, 0); grid.layout(0, 0, 480, 2000)
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick()
        }
        assertEquals("我的收据", text(R.id.tv_title))

        click(R.id.tv_right)
        assertEquals(listOf("已选择0项", "全选", "取消"), listOf(text(R.id.tv_title), text(R.id.tv_right), text(R.id.tv_left)))
        click(R.id.tv_right)
        assertEquals("已选择3项", text(R.id.tv_title))
        click(R.id.tv_left)
        assertEquals(listOf("我的收据", "批量"), listOf(text(R.id.tv_title), text(R.id.tv_right)))
        assertEquals(View.GONE, grid.visibility)

        click(R.id.tv_right)
        // Choosing the last picture twice unselects it, leaving only the first chosen, one
        // picture.
        choose(0); choose(2); choose(2)
        assertEquals("已选择图片1张", text(R.id.tv_title))
        click(R.id.tv_delete)
        // Deleting leaves batch mode, so the right button reads 批量 again.
        assertEquals("批量", text(R.id.tv_right))
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds. If the flag never turns true, the stored-row assertion
        // below reports the failure.
        while (!HMMmkvUtil.getBoolean("isrefresh") && System.currentTimeMillis() < end) Thread.sleep(10)
        // The row should now hold the JSON array of b and c, in their original order.
        assertEquals(Gson().toJson(paths.drop(1)), dao.queryFile(id).images)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
    }
}
