// Stand-in for an outside countdown timer (countdown.timer.base, not served here): counts down
// [millisInFuture] in steps of [countDownInterval] on the main thread, and can be restarted.
package countdown.timer.base

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class CountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    interface OnCountDownTimerListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
        fun onCancel()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountDownTimerListener? = null
    private var endTime = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            val left = endTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                listener?.onFinish()
            } else {
                listener?.onTick(left)
                handler.postDelayed(this, minOf(countDownInterval, left))
            }
        }
    }

    fun setListener(listener: OnCountDownTimerListener?) {
        this.listener = listener
    }

    /** Starts over from [millisInFuture]; the first tick comes at once. */
    fun start() {
        handler.removeCallbacks(tick)
        endTime = SystemClock.elapsedRealtime() + millisInFuture
        running = true
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        if (running) {
            running = false
            listener?.onCancel()
        }
    }
}
