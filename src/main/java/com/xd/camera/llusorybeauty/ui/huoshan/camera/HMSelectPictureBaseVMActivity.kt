/*
 * Runs a short picker loop. pick launches the platform picker, and onActivityResult collects each
 * uri until enough are chosen, copies them through Future, starts the effect screen and finishes
 * itself. A cancel or a copy failure at any step just finishes, so the caller sees the screen
 * close.
 */
package com.xd.camera.llusorybeauty.ui.huoshan.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.huoshan.page.HMLzpxfActivity
import com.xd.camera.llusorybeauty.util.Future
import com.xd.camera.llusorybeauty.util.HMFileUtils
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.util.concurrent.Callable

/**
 * Lets the user choose the picture for the effect "contentType" with the platform's picker (two,
 * one after the other, for 17), copies it into the cache and opens HMLzpxfActivity with its path in
 * "imageUri" (the second in "imageUri_one") and, for 14, the default "target_age" 5.
 */
class HMSelectPictureBaseVMActivity : AppCompatActivity() {
    /**
     * Defaults to 1 when the extra is missing.
     */
    private var contentType = 1
    /**
     * Holds the picks in the order chosen, across picker rounds.
     */
    private val uris = ArrayList<Uri>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentType = intent.getIntExtra("contentType", 1)
        // Picks only on first creation, so recreating the activity does not open the picker again.
        if (savedInstanceState == null) pick()
    }

    private fun pick() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICTURE) return
        val uri = data?.data
        // Cancelling the second pick for 17 also ends the screen, and the first pick is dropped.
        if (resultCode != RESULT_OK || uri == null) {
            finish()
            return
        }
        uris.add(uri)
        // For 17 with one uri, a toast asks for the second pick and the picker reopens; every
        // other type continues after one pick.
        if (contentType == 17 && uris.size < 2) {
            HMToastUtils.showShort(getString(R.string.effects_pick_second))
            pick()
            return
        }
        val paths = ArrayList<String>()
        // The Callable fills paths, and onSuccess then reads them by index.
        Future.runAsync(Callable<Unit?> {
            paths.addAll(HMFileUtils.copyToCache(this, uris, "huoshan"))
            Unit
        }).onSuccess(object : Future.SuccessCallback<Unit> {
            override fun onSuccess(result: Unit?) {
                startActivity(Intent(this@HMSelectPictureBaseVMActivity, HMLzpxfActivity::class.java).apply {
                    putExtra("contentType", contentType)
                    putExtra("imageUri", paths[0])
                    if (contentType == 17) putExtra("imageUri_one", paths[1])
                    // Age 5 matches option 0 of AgeSelectDialogHM.
                    if (contentType == 14) putExtra("target_age", 5)
                })
                finish()
            }
        }).onFailure(object : Future.FailureCallback {
            override fun onFailure(throwable: Throwable?) {
                HMToastUtils.showShort(getString(R.string.effects_pick_failed))
                finish()
            }
        })
    }

    companion object {
        private const val REQUEST_PICTURE = 1
    }
}
