/*
 * Sends a feedback bean to the remote data source and hands its HMResultData back to the caller.
 */
package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.HMSupFeedbackBean
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource

class HMFeedbackRepository constructor(private val feedbackRemoteDataSource: HMRemoteDataSource) {

    /**
     *  提交反馈
     */
    suspend fun feedback(feedbackBean: HMSupFeedbackBean): HMResultData<String> {
        val data = feedbackRemoteDataSource.feedback(feedbackBean)
        when (data) {
            is HMResultData.Success -> {

            }
        }
        // The result is returned exactly as received, whether it is Success or another variant.
        return data
    }

}
