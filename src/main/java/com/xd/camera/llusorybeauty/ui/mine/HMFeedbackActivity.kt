/*
 * Collects feedback text and an optional contact and submits them once through the repository in a
 * main-thread coroutine. On success the screen closes; on failure the button comes back for
 * another try. The submit button stays disabled for the whole request, and the job is cancelled on
 * destroy, so no toast or finish follows a closed screen.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMSupFeedbackBean
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.HMFeedbackRepository
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** 意见反馈: sends the text and contact through HMFeedbackRepository and shows the outcome. */
class HMFeedbackActivity : BaseHMActivity() {
    private val repository: HMFeedbackRepository by inject()
    private var job: Job? = null

    override fun setLayoutId() = R.layout.duod_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Blank or whitespace-only text is refused before any request is made.
            if (content.isEmpty()) {
                HMToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            val bean = HMSupFeedbackBean().apply {
                this.content = content
                contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            }
            // Disabled so a second tap cannot send the same feedback again while the first is in
            // flight.
            it.isEnabled = false
            job = CoroutineScope(Dispatchers.Main).launch {
                if (repository.feedback(bean) is HMResultData.Success) {
                    HMToastUtils.showShort("提交成功，感谢您的反馈")
                    finish()
                } else {
                    HMToastUtils.showShort("提交失败，请稍后重试")
                    // Only a failure re-enables the button; after a success it stays disabled
                    // while the screen closes.
                    it.isEnabled = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }
}
