/*
 * Has no layout of its own. onCreate launches the picker once, and onActivityResult collects one
 * or many URIs. The copy runs off the main thread through Future, then the puzzle screen is
 * started with the paths and this activity finishes. A cancel, an empty pick or a failed copy also
 * finishes it.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.util.Future
import com.xd.camera.llusorybeauty.util.HMFileUtils
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.util.concurrent.Callable

/**
 * Lets the user choose pictures with the platform's picker and opens XMPuzzleBaseActivity with
 * them. That screen reads file paths, so the chosen pictures are first copied into the cache.
 */
class XMChoosePictureBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, because the pending picker result is still delivered to the
        // new instance.
        if (savedInstanceState == null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(intent, REQUEST_PICTURES)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICTURES) return
        val uris = ArrayList<Uri>()
        val clip = data?.clipData
        // A multi-pick fills clipData, but a single pick may arrive only as data, so both are
        // checked.
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            data?.data?.let { uris.add(it) }
        }
        // This check comes after collecting, so a cancelled pick and an empty one both just close
        // the screen.
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            finish()
            return
        }
        // Filled on the worker thread and read only in onSuccess, after the copy has finished.
        val paths = ArrayList<String>()
        Future.runAsync(Callable<Unit?> {
            paths.addAll(HMFileUtils.copyToCache(this, uris, "puzzle"))
            Unit
        }).onSuccess(object : Future.SuccessCallback<Unit> {
            override fun onSuccess(result: Unit?) {
                val intent = Intent(this@XMChoosePictureBaseActivity, XMPuzzleBaseActivity::class.java)
                // Despite the key's name, the list holds the copied cache file paths, which the
                // puzzle screen reads.
                intent.putStringArrayListExtra("imageUriList", paths)
                startActivity(intent)
                finish()
            }
        }).onFailure(object : Future.FailureCallback {
            override fun onFailure(throwable: Throwable?) {
                HMToastUtils.showShort(getString(R.string.puzzle_pick_failed))
                finish()
            }
        })
    }

    companion object {
        private const val REQUEST_PICTURES = 1
    }
}
