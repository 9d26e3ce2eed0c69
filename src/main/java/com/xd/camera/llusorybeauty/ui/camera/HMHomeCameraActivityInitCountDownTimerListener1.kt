/*
 * Drives the timed-shot countdown on the camera screen. Each tick shows the remaining whole
 * seconds in the chronometer text. On finish it hides that text and starts a main-thread coroutine
 * that takes photographTimes pictures, one second apart.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.camera.view.PreviewView

import com.xd.camera.llusorybeauty.R

import countdown.timer.base.CountDownTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HMHomeCameraActivityInitCountDownTimerListener1 constructor(private val activity: HMHomeCameraActivity) :
    CountDownTimer.OnCountDownTimerListener {

    override fun onCancel() {
    }
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        activity.findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.VISIBLE
        // 将毫秒转换为秒
        val seconds = millisUntilFinished / 1000
        // Integer division truncates, so 2999 ms is shown as 2.
        activity.findViewById<TextView>(R.id.home_camera_chronometer).text = "$seconds"

    }

    @SuppressLint("SetTextI18n")
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        // The job is kept on the activity so that HMHomeCameraActivityInitV10 can cancel the burst
        // part-way through.
        activity.job =
            CoroutineScope(Dispatchers.Main).launch {
                //每隔一秒拍一张
                for (i in 0 until activity.photographTimes) {
                    // The delay comes before each shot, so the first picture is taken one second
                    // after the countdown ends.
                    delay(1000L)
                    activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                        View.VISIBLE
                    // The loop index is passed as the shot number, starting at 0.
                    activity.takePictureAndSaveImage(i)
                }
            }

    }

}
