/*
 * Preview and action screen for one or more photos. The pager and thumbnails show the paths from
 * the Photo extra, and recognition sends the current page's path to HMCameraViewModel. Each
 * LiveData answer has its own observer: red wine, licence and error go through helper classes that
 * read this activity's public fields, while car and landmark go through showResult. dialogGX is
 * the shared progress dialog; identify shows it and the answer paths dismiss it.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.BusinessLicenseResponse
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.dialog.CommonTipDialogHM
import com.xd.camera.llusorybeauty.dialog.IdentifyTextDialogHM
import com.xd.camera.llusorybeauty.dialog.ProgressDialogHM
import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM
import com.xd.camera.llusorybeauty.ui.base.BaseXTVMActivity
import com.xd.camera.llusorybeauty.vm.HMCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.Serializable

/**
 * 照片预览: the photos ("photos", a Photo) one page each, with the counter, two thumbnails, delete,
 * recognition for the contentType (3 red wine, 4 business licence, 7 car, 10 landmark) and the
 * action sheet (back, save into the documents, previous, next). Extras: "contentType", "cardType",
 * "isEdit", "marketPhotos", and "currentType", which decides the result of a save
 * (IdentifyTextSelectListener).
 */
class HMPhotoPreviewActivity : BaseXTVMActivity<HMCameraViewModel>() {
    var photos: Photo? = null
    var copyPhotos: Photo? = null
    var marketPhotos: Photo? = null
    lateinit var mAdapter: PhotoPagerAdapter
    /**
     * Created on the first identify and reused afterwards; the observers dismiss it when an answer
     * arrives.
     */
    var dialogGX: ProgressDialogHM? = null
    /**
     * Made once and reused for every empty answer; its listener is set again each time.
     */
    var DuoDIKnowTipDialogXT: XTIKnowTipDialogHM? = null
    var isEdit = false
    var contentType = 0
    var cardType: String? = null
    /**
     * Read once from the intent and handed to each IdentifyTextSelectListener; it is 0 when
     * absent.
     */
    private var currentType = 0

    override fun setLayoutId() = R.layout.duod_activity_photo_preview

    override fun initVM(): HMCameraViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.redWine.observe(this, RedWineResponseObserver(this))
        mViewModel.businessLicense.observe(this, PhotoPreviewObserver<BusinessLicenseResponse>(this))
        // An empty car list counts as no result, so it shows the tip instead of the result screen.
        // The typeResult values 2 and 3 match the keys HMPhotoResultActivity reads.
        mViewModel.carIdenty.observe(this) { showResult(2, "carResult", it?.result?.takeIf { r -> r.isNotEmpty() }) }
        // A landmark result whose landmark is null or empty is treated as no result.
        mViewModel.locationIdenty.observe(this) { showResult(3, "locationResult", it?.result?.takeIf { r -> !r.landmark.isNullOrEmpty() }) }
        mViewModel.error.observe(this, ErrorResponseObserver(this))
    }

    override fun initView(savedInstanceState: Bundle?) {
        photos = intent.getParcelableExtra("photos")
        copyPhotos = photos?.let { Photo(it.paths, it.title) }
        marketPhotos = intent.getParcelableExtra("marketPhotos")
        isEdit = intent.getBooleanExtra("isEdit", false)
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        currentType = intent.getIntExtra("currentType", 0)
        findViewById<TextView>(R.id.tv_title).text = photos?.title
        // With no photos extra, the pager gets an empty list of its own and shows no pages.
        mAdapter = PhotoPagerAdapter(photos?.paths ?: mutableListOf())
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = mAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based: the second of three pages shows 2/3.
                findViewById<TextView>(R.id.tv_photo_number).text = "${position + 1}/${mAdapter.itemCount}"
            }
        })
        // There are only two thumbnail views. Path 0 goes to the first, and every later path goes
        // to the second, so with three photos the third load replaces the second's image.
        mAdapter.paths.forEachIndexed { i, path ->
            Glide.with(this).load(path).into(findViewById<ImageView>(if (i == 0) R.id.iv_one else R.id.iv_two))
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { showBackTip() }
        findViewById<View>(R.id.tv_delete).setOnClickListener(PhotoPreviewClickListener(this))
        findViewById<View>(R.id.tv_more).setOnClickListener {
            // A new sheet is built on each tap, with a listener that carries currentType.
            IdentifyTextDialogHM(this).apply { setOnSelectActionListener(IdentifyTextSelectListener(this@HMPhotoPreviewActivity, currentType)) }.show()
        }
        val identify = findViewById<View>(R.id.tv_identify)
        // Recognition is offered only for the types in RECOGNISED; any other type, including the
        // default 0, hides the button.
        identify.visibility = if (contentType in RECOGNISED) View.VISIBLE else View.GONE
        identify.setOnClickListener { identify() }
    }

    override fun initData() {}

    /** Sends the photo on show to recognition; the observers above take the answer. */
    private fun identify() {
        // Does nothing if there is no photo at the current page, for example after every path has
        // been deleted.
        val path = photos?.paths?.getOrNull(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) ?: return
        if (dialogGX == null) dialogGX = ProgressDialogHM(this)
        dialogGX!!.showDialog(supportFragmentManager)
        dialogGX!!.setText(getString(R.string.recognition_identifying))
        mViewModel.identify(contentType, path)
    }

    /** The car and landmark answers, as PhotoPreviewObserver does the licence: the result screen, or the tip. */
    private fun showResult(typeResult: Int, key: String, result: Serializable?) {
        if (result != null) {
            // The result is stored under the key that the result screen reads for this typeResult.
            startActivityForResult(Intent(this, HMPhotoResultActivity::class.java).putExtra("typeResult", typeResult).putExtra(key, result), 777)
        } else {
            if (DuoDIKnowTipDialogXT == null) DuoDIKnowTipDialogXT = XTIKnowTipDialogHM(this)
            // The listener is set again on each call, so confirming the no-result tip always
            // closes this screen.
            DuoDIKnowTipDialogXT!!.setConfirmListen(object : XTIKnowTipDialogHM.OnClickListen {
                override fun onClickConfrim() = finish()
            })
            DuoDIKnowTipDialogXT!!.show()
        }
        // The dialog is dismissed on both paths, after the result screen or the tip has been
        // started.
        dialogGX?.dismiss()
    }

    /** Saving: i of the photos' paths copied so far. */
    fun updateProgress(i: Int) {
        // For example, after copying 2 of 5 paths the string gets 2 and 5. With no photos, the
        // total is 0.
        dialogGX?.setText(getString(R.string.recognition_saving, i, photos?.paths?.size ?: 0))
    }

    /** Asks before leaving; the photos are not kept. */
    fun showBackTip() {
        val tip = CommonTipDialogHM(this, getString(R.string.recognition_tip), getString(R.string.recognition_back_tip))
        tip.setConfirmListen(object : CommonTipDialogHM.OnClickListen {
            override fun onClickConfrim() = finish()
        })
        tip.show()
    }

    /** One page per path; the list is the photos' own, so deleting from it shows at once. */
    class PhotoPagerAdapter(val paths: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each page is a plain full-size ImageView built in code. FIT_CENTER keeps the whole photo
         * visible.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView).load(paths[position]).into(holder.itemView as ImageView)
        }

        /**
         * Reads the list's current size, so removals show once the adapter has been notified.
         */
        override fun getItemCount() = paths.size
    }

    companion object {
        /**
         * Checked in initView to show or hide the identify button.
         */
        private val RECOGNISED = setOf(3, 4, 7, 10)
    }
}
