/*
 * Drives the document list fragment under Robolectric against the real Room database. Each test
 * seeds rows through the DAO or through the UI, hosts the fragment in a bare FragmentActivity, and
 * then checks three things: the fragment's itemList, its mode and visible views, and what the DAO
 * holds afterwards. Writes finish off the main thread, so waitFor keeps draining the main looper
 * until a condition holds. The tap helper lays the RecyclerView out by hand so that view holders
 * exist before it clicks them. redrawsUntilResult counts adapter onChanged calls between an action
 * and the next viewModel.result value, so two tests can check that repeated writes cost the same
 * amount of redrawing.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.base.base.model.FileItem
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.ui.HMMainActivity
import com.xd.camera.llusorybeauty.ui.camera.HMPhotoPreviewActivity
import com.xd.camera.llusorybeauty.ui.home.HMHomeFragment
import com.xd.camera.llusorybeauty.ui.home.HMComplateActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HMMineDocumentFragmentTest {
    /**
     * A getter, not a stored value, so every use fetches the DAO from AppDatabase.getInstance()
     * again instead of holding one DAO across tests.
     */
    private val dao get() = AppDatabase.getInstance().FileDao()

    @After
    fun tearDown() = stopKoin()

    /**
     * Polls done, idling the main looper and sleeping 10 ms between tries so that results posted
     * from background work get delivered. Once the 5000 ms deadline passes, the final assertTrue
     * fails the test instead of letting it hang.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Set by host(); the search test pauses and resumes this controller to run the fragment's
     * onResume again.
     */
    private lateinit var controller: ActivityController<FragmentActivity>

    /**
     * Builds and resumes a plain FragmentActivity, then adds a new fragment to
     * android.R.id.content. commitNow means the fragment's view exists by the time host returns,
     * so callers can look up views at once.
     */
    private fun host(): HMMineDocumentFragment {
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        return HMMineDocumentFragment().also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    /**
     * The titles in itemList, which the tests treat as the list being shown.
     */
    private fun HMMineDocumentFragment.names() = itemList.map { it.getName() }
    private fun HMMineDocumentFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun HMMineDocumentFragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** Taps the shown item: its check box in select mode, else the item. */
    private fun HMMineDocumentFragment.tap(name: String, check: Boolean = false) {
        // Measuring and laying out the list at 480 by 2000 pixels binds holders for the current
        // items, which findViewHolderForAdapterPosition needs; an item placed below 2000 pixels
        // would get no holder, and the !! would throw.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_document)
        rv.measure(0, 0); rv.layout(0, 0, 480, 2000)
        // The position comes from indexOf over names(), so the name must be in itemList and only
        // its first occurrence is tapped.
        val item = rv.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView
        (if (check) item.findViewById(R.id.iv_file_check) else item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the add-folder dialog, types the name into its android.R.id.edit field and presses the
     * positive button; confirm idles the looper so the creation is handled before this returns.
     */
    private fun HMMineDocumentFragment.newFolder(name: String) {
        click(R.id.iv_add_fold)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(android.R.id.edit).setText(name)
        confirm()
    }

    /** Runs [action] until the next write result is heard; gives how often the list was redrawn. */
    private fun HMMineDocumentFragment.redrawsUntilResult(action: () -> Unit): Int {
        // Both counters are local, so each call measures only its own action.
        var redraws = 0
        var results = 0
        // onChanged fires only for whole-list notifications such as notifyDataSetChanged;
        // item-range notifications reach other callbacks and are not counted.
        val counter = object : RecyclerView.AdapterDataObserver() { override fun onChanged() { redraws++ } }
        val heard = Observer<String?> { results++ }
        adapter.registerAdapterDataObserver(counter)
        // observeForever needs no lifecycle owner and is removed again below, so later actions are
        // not counted.
        viewModel.result.observeForever(heard)
        // Read after registering: observeForever delivers a value the LiveData already holds right
        // away. If result already holds a value, results is 1 here, and the wait needs 2, so an
        // old value is not mistaken for this action's result.
        val before = results
        action()
        waitFor { results > before }
        viewModel.result.removeObserver(heard)
        adapter.unregisterAdapterDataObserver(counter)
        return redraws
    }

    /**
     * Acts on the latest AlertDialog, so it must be called right after the dialog it is meant to
     * accept has appeared.
     */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Inserts a row whose images field holds the paths as a JSON array and whose creatTime is 1000
     * plus the number of paths (two paths give 1002), and returns the new row id; type defaults to
     * 1.
     */
    private fun document(title: String, vararg paths: String, type: Int = 1) = dao.insertFile(FileDaoBean().apply {
        this.title = title; creatTime = 1000L + paths.size; this.type = type; images = Gson().toJson(paths)
    }).toInt()

    /**
     * Clicking the mine tab must put the document fragment into fl_main_container, and clicking
     * the home tab must bring HMHomeFragment back.
     */
    @Test
    fun theLauncherBarSwitchesBetweenHomeAndDocuments() {
        val main = Robolectric.buildActivity(HMMainActivity::class.java).setup().get()
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.fl_main_container)
        main.findViewById<View>(R.id.tv_main_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is HMMineDocumentFragment)
        main.findViewById<View>(R.id.tv_main_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is HMHomeFragment)
    }

    @Test
    fun documentsSavedByThePreviewAreListed() {
        val photo = Photo(listOf("/p/a.jpg", "/p/b.jpg"), "红酒识别")
        val start = Intent(RuntimeEnvironment.getApplication(), HMPhotoPreviewActivity::class.java)
            .putExtra("photos", photo).putExtra("contentType", 3)
        val preview = Robolectric.buildActivity(HMPhotoPreviewActivity::class.java, start).setup().get()
        preview.findViewById<View>(R.id.tv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        // The preview saves the row through its own menu path and asynchronously; waiting until
        // the DAO holds it keeps host() from loading an empty list.
        waitFor { dao.queryFileAll().isNotEmpty() }

        val fragment = host()
        waitFor { fragment.names() == listOf("红酒识别") }
    }

    /**
     * Opening a top folder sets mode 1 and shows the back control. Opening a folder inside it sets
     * mode 2 and hides the add-folder button, so no folder can be created at that depth.
     */
    @Test
    fun foldersAreMadeAtTheTopAndInsideAndOpenedAndLeft() {
        val fragment = host()
        fragment.newFolder("资料")
        waitFor { fragment.names() == listOf("资料") }
        val folder = dao.queryFileAll().single()
        assertTrue(folder.isFolder)

        fragment.tap("资料")
        assertEquals(1, fragment.mode)
        assertTrue(fragment.visible(R.id.tv_back_level))
        // The second folder inside redraws the list as often as the first.
        val redraws = listOf("发票", "合同").map { fragment.redrawsUntilResult { fragment.newFolder(it) } }
        // Each map step waits for its own write result, so the second count starts only after the
        // first folder has been stored.
        assertEquals(redraws[0], redraws[1])
        assertEquals(listOf("发票", "合同"), fragment.names())
        // Child folders are kept inside the parent row's images JSON, so the parent row must
        // eventually contain the new folder's name.
        waitFor { dao.queryFile(folder.id).images.contains("合同") }

        fragment.tap("发票")
        assertEquals(2, fragment.mode)
        assertTrue(!fragment.visible(R.id.iv_add_fold))
        // Each back press goes up one level: from mode 2 to the folder's contents, then to the top
        // list, where the back control is hidden again.
        fragment.click(R.id.tv_back_level)
        assertEquals(listOf("发票", "合同"), fragment.names())
        fragment.click(R.id.tv_back_level)
        assertEquals(listOf("资料"), fragment.names())
        assertTrue(!fragment.visible(R.id.tv_back_level))
    }

    /**
     * A type 3 row opens HMPhotoPreviewActivity carrying its Photo. A row of the default type
     * opens HMComplateActivity with the row id and the paths decoded from images, here a.jpg and
     * b.jpg in stored order.
     */
    @Test
    fun aDocumentOpensItsPicturesOrTheRecognitionPreview() {
        val id = document("营业执照识别", "/p/a.jpg", "/p/b.jpg")
        document("红酒识别", "/p/c.jpg", type = 3)
        val fragment = host()
        waitFor { fragment.names().size == 2 }
        fragment.tap("红酒识别")
        val preview = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(HMPhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("红酒识别", preview.getParcelableExtra<Photo>("photos")!!.title)
        fragment.tap("营业执照识别")
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(HMComplateActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getIntExtra("id", 0))
        assertEquals(listOf("/p/a.jpg", "/p/b.jpg"), started.getParcelableExtra<Photo>("photos")!!.paths)
    }

    /**
     * Sharing the first two documents sends one ACTION_SEND_MULTIPLE wrapped in a chooser, with
     * every picture of the checked documents in order: two from the first document and one from
     * the second, giving a.jpg, b.jpg, c.jpg. Sharing also ends select mode.
     */
    @Test
    fun checkedDocumentsAreDeletedAfterTheConfirmAndSharedOtherwise() {
        document("甲", "/p/a.jpg", "/p/b.jpg"); document("乙", "/p/c.jpg"); document("丙", "/p/d.jpg"); document("丁", "/p/e.jpg")
        val fragment = host()
        waitFor { fragment.names().size == 4 }
        fragment.click(R.id.tv_select)
        assertTrue(fragment.visible(R.id.ly_buttom_action))
        fragment.tap("甲", check = true)
        fragment.tap("乙", check = true)
        fragment.click(R.id.tv_share_file)
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"),
            send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment })
        assertTrue(!fragment.visible(R.id.ly_buttom_action))

        fragment.click(R.id.tv_select)
        fragment.tap("乙", check = true)
        fragment.tap("丙", check = true)
        fragment.click(R.id.tv_delete_file)
        // After the confirm, the fragment drops the rows at once, which is why names() is asserted
        // directly, while the database catches up asynchronously and is waited for. The top bar
        // comes back when select mode ends.
        confirm()
        assertEquals(setOf("甲", "丁"), fragment.names().toSet())
        waitFor { dao.queryFileAll().map { it.title }.toSet() == setOf("甲", "丁") }
        assertTrue(fragment.visible(R.id.ly_top))

        // A later delete redraws the list as often as the one before it.
        val redraws = listOf("丁", "甲").map { name ->
            fragment.click(R.id.tv_select)
            // Select mode has to be entered again before each delete, because the previous delete
            // left it.
            fragment.tap(name, check = true)
            fragment.redrawsUntilResult { fragment.click(R.id.tv_delete_file); confirm() }
        }
        assertEquals(redraws[0], redraws[1])
        assertTrue(fragment.names().isEmpty())
    }

    /**
     * Typing filters by title with no submit step, and clearing the text brings both rows back.
     * With isrefresh set, a pause and resume of the host makes the fragment reload and pick up the
     * row inserted after the first load, and the flag ends up false.
     */
    @Test
    fun searchFindsByTitleAndASavedDocumentRefreshesTheList() {
        document("甲", "/p/a.jpg"); document("乙", "/p/b.jpg")
        val fragment = host()
        waitFor { fragment.names().size == 2 }
        fragment.click(R.id.iv_search)
        assertTrue(fragment.visible(R.id.ly_search))
        fragment.requireView().findViewById<EditText>(R.id.et_search_content).setText("乙")
        waitFor { fragment.names() == listOf("乙") }

        fragment.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
        waitFor { fragment.names().size == 2 }
        document("丙", "/p/c.jpg")
        HMMmkvUtil.set("isrefresh", true)
        controller.pause().resume()
        waitFor { fragment.names().size == 3 }
        assertTrue(!HMMmkvUtil.getBoolean("isrefresh"))
    }

    /**
     * Builds a two-level tree inside one row: the top folder's images holds the inner folder,
     * whose childrenJson holds one document, whose content holds its path. Deleting that document
     * from inside the inner folder must rewrite the top row so that the document is gone but the
     * inner folder remains.
     */
    @Test
    fun deletingTwoLevelsDownWritesTheParentsBack() {
        val doc = FileItem().apply { title = "收据"; content = Gson().toJson(listOf("/p/a.jpg")) }
        val inner = FileItem().apply { title = "二级"; folder = true; childrenJson = Gson().toJson(listOf(doc)) }
        val top = dao.insertFile(FileDaoBean().apply { title = "一级"; isFolder = true; images = Gson().toJson(listOf(inner)) }).toInt()
        val fragment = host()
        waitFor { fragment.names().isNotEmpty() }
        fragment.tap("一级")
        fragment.tap("二级")
        assertEquals(listOf("收据"), fragment.names())
        fragment.click(R.id.tv_select)
        fragment.tap("收据", check = true)
        fragment.click(R.id.tv_delete_file)
        confirm()
        assertTrue(fragment.names().isEmpty())
        waitFor { !dao.queryFile(top).images.contains("收据") }
        assertTrue(dao.queryFile(top).images.contains("二级"))
    }

    /**
     * Starting from one existing item, FileSizeObserver adds each new item at the end when
     * insertAtTop is false and at index 0 when it is true, giving true, old, false. The value
     * passed to onChanged, 7, becomes the added item's id.
     */
    @Test
    fun insertsGoAtTheEndOrTheTop() {
        val fragment = host()
        fragment.dataList.add(FileItem().apply { title = "旧" })
        for (top in listOf(false, true)) {
            fragment.insertAtTop = top
            FileSizeObserver(DocumentSizeCallback(fragment), FileItem().apply { title = "$top" }).onChanged(7L)
        }
        assertEquals(listOf("true", "旧", "false"), fragment.dataList.map { it.getName() })
        assertEquals(7, fragment.dataList[0].getId())
    }

    /**
     * The data cannot separate name order from time order: sorting by name (null first, A before
     * b) and sorting by time (10, 20, 30) both give null, A, b. OrderComparator's A, b, null
     * matches ascending id (1, 2, 3).
     */
    @Test
    fun comparatorsOrder() {
        fun item(name: String?, id: Int, time: Long) = FileItem(id).apply { title = name; this.time = time }
        val items = listOf(item("b", 2, 30), item(null, 3, 10), item("A", 1, 20))
        assertEquals(listOf(null, "A", "b"), items.sortedWith(NameComparator()).map { it.getName() })
        assertEquals(listOf(null, "A", "b"), items.sortedWith(DocumentComparator11()).map { it.getName() })
        assertEquals(listOf("A", "b", null), items.sortedWith(OrderComparator()).map { it.getName() })
        assertEquals(listOf(null, "A", "b"), items.sortedWith(DocumentComparator15()).map { it.getName() })
    }
}
