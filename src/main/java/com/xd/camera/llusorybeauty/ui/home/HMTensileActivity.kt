/*
 * Runs one request per screen. initData reads the path, and a main-thread coroutine encodes the
 * file, calls the repository, then shows the decoded answer or a toast. job keeps that coroutine
 * so onDestroy can cancel it.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.repository.CameraRepositor
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMToastUtils
import com.xd.camera.llusorybeauty.util.safeApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.io.File

/** 拉伸恢复: sends the first of "photos" to CameraRepositor.stretchRestore and shows the restored picture. */
class HMTensileActivity : BaseHMActivity() {
    private val repository: CameraRepositor by inject()
    private var job: Job? = null

    override fun setLayoutId() = R.layout.duod_activity_tensile

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.recognition_tensile)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // With no photo or an empty path list, the screen closes and nothing is sent.
        val path = intent.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull() ?: return finish()
        job = CoroutineScope(Dispatchers.Main).launch {
            val result = safeApiCall {
                // The file is read and encoded on IO, off the main thread; NO_WRAP gives one line
                // with no breaks.
                val image = withContext(Dispatchers.IO) { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }
                repository.stretchRestore(image, HashMap())
            }
            // The spinner is hidden whatever the result.
            findViewById<View>(R.id.pb_loading).visibility = View.GONE
            // Only a Success carrying an image gets this far; any other result leaves bytes null.
            val bytes = (result as? HMResultData.Success)?.data?.image?.let { Base64.decode(it, Base64.DEFAULT) }
            // decodeByteArray returns null for bytes that are not a picture, which leads to the
            // failure toast.
            val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (bitmap != null) {
                findViewById<ImageView>(R.id.iv_result).setImageBitmap(bitmap)
            } else {
                HMToastUtils.showShort(getString(R.string.recognition_tensile_failed))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the request so a late answer does not update views after the screen is
        // destroyed.
        job?.cancel()
    }
}
