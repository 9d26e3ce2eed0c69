/*
 * Switches one screen between a plain grid of the document's pictures and a choosing grid. photos
 * holds the document and is the only source for the plain grid and for deletion; paths holds the
 * beans that the choosing grid marks, and delete reads their isChoose flags. Deleting saves the
 * shortened list through the view model and then returns to the plain grid.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMPhotoAlbumBean
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.ui.base.BaseXTVMActivity
import com.xd.camera.llusorybeauty.vm.HMMineViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * A saved document ("id", "photos"): its pictures. 批量 chooses pictures (HMComplateActivityInitView3),
 * 删除 takes the chosen ones out of the document and stores it, 取消 leaves the choosing.
 */
class HMComplateActivity : BaseXTVMActivity<HMMineViewModel>() {
    var photos: Photo? = null
    var paths = ArrayList<HMPhotoAlbumBean>()
    var selectedCount = 0
    /**
     * adapter shows choice marks and listens for taps on them; photoAdapter, the plain grid's
     * adapter, shows only the pictures.
     */
    val adapter = HMComplatePhotoAdapter(true)
    private val photoAdapter = HMComplatePhotoAdapter(false)

    override fun setLayoutId() = R.layout.activity_complate

    override fun initVM(): HMMineViewModel = getViewModel()

    override fun startObserve() {}

    override fun initView(savedInstanceState: Bundle?) {
        photos = intent.getParcelableExtra("photos")
        adapter.addChildClickViewIds(R.id.iv_choose_state)
        findViewById<RecyclerView>(R.id.ry_photo_choose).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.ry_photo).also {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = photoAdapter
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_right).setOnClickListener(HMComplateActivityInitView3(this))
        findViewById<View>(R.id.tv_left).setOnClickListener { showPhotos() }
        findViewById<View>(R.id.tv_delete).setOnClickListener {
            // Takes only the chosen beans that have a path; when none are chosen, the tap does
            // nothing.
            val chosen = paths.filter { it.isChoose }.mapNotNull { it.path }
            if (chosen.isNotEmpty()) {
                photos?.paths?.removeAll(chosen)
                // The id defaults to 0 when the extra is missing; the saved list is photos' paths
                // after the removal, or empty if photos is null.
                mViewModel.saveImages(intent.getIntExtra("id", 0), photos?.paths.orEmpty())
                showPhotos()
            }
        }
    }

    /**
     * Relies on photos having already been read in initView.
     */
    override fun initData() = showPhotos()

    /** The document's pictures under its name, out of the choosing. */
    private fun showPhotos() {
        findViewById<View>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<View>(R.id.rly_photo).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_left).visibility = View.GONE
        findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<View>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_delete).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = photos?.name
        findViewById<TextView>(R.id.tv_right).text = "批量"
        // New beans are made on each call, so every choice flag starts cleared; a null photos
        // gives an empty grid.
        photoAdapter.setNewInstance(photos?.paths.orEmpty().map { HMPhotoAlbumBean().apply { path = it } }.toMutableList())
    }
}
