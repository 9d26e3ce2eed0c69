/*
 * Points the client at a local MockWebServer and checks three rules: version comparison, the
 * headers and cookies every request carries, and how HMRemoteDataSource maps a reply to
 * HMResultData.
 */
package com.xd.camera.llusorybeauty.apiall

import com.xd.camera.llusorybeauty.bean.HMSupFeedbackBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateRequest
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.util.HMAppSizeUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HMNetworkRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server and base URL.
     */
    private val server = MockWebServer().also { HMApiHost.baseUrl = it.url("/").toString() }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Wraps data in the response envelope; the message "busy" shows up in error texts.
     */
    private fun ok(data: String, code: Int = 200) = MockResponse().setBody("""{"code":$code,"message":"busy","data":$data}""")

    @Test
    fun isUpdataComparesPartByPart() {
        assertTrue(HMAppSizeUtils.isUpdata("1.0.0", "1.0.1"))
        // Parts compare as numbers, so 10 is newer than 9; true means the second version is newer.
        assertTrue(HMAppSizeUtils.isUpdata("1.9", "1.10"))
        assertTrue(HMAppSizeUtils.isUpdata("1.0", "1.0.1"))
        // A shorter second version that matches so far is not newer, just as an equal one is not.
        assertFalse(HMAppSizeUtils.isUpdata("1.0.0", "1.0"))
        assertFalse(HMAppSizeUtils.isUpdata("1.2.0", "1.1.9"))
        assertFalse(HMAppSizeUtils.isUpdata("2.0", "2.0"))
    }

    @Test
    fun everyRequestCarriesTheCommonHeadersAndCookies() = runBlocking {
        // The first reply sets a cookie that the second request must send back.
        server.enqueue(ok("{}").addHeader("Set-Cookie", "sid=42; Path=/"))
        server.enqueue(ok("\"ok\""))
        val service = HMRetrofitClient(1).service
        service.getUpdate(HMSupUpdateRequest())
        service.getFeedResult(HMSupFeedbackBean())
        val first = server.takeRequest()
        assertEquals("hmxj", first.getHeader("reqAppSource"))
        assertEquals("100", first.getHeader("appver"))
        assertEquals("official", first.getHeader("channel"))
        assertEquals("", first.getHeader("reqimei"))
        assertEquals(android.os.Build.MANUFACTURER.lowercase(), first.getHeader("brand"))
        // reqtime must parse as a positive number.
        assertTrue(first.getHeader("reqtime")!!.toLong() > 0)
        assertEquals("sid=42", server.takeRequest().getHeader("Cookie"))
    }

    @Test
    fun remoteDataSourceMapsCodes() = runBlocking {
        server.enqueue(ok("""{"status":1,"configValue":"v"}"""))
        // HTTP 200 with code 500 in the body becomes an Error, not a thrown exception.
        server.enqueue(ok("null", code = 500))
        server.enqueue(MockResponse().setResponseCode(502))
        val source = HMRemoteDataSource()
        val success = source.getUpdateStatu(HMSupUpdateRequest()) as HMResultData.Success
        assertEquals("v", success.data.configValue)
        val error = source.getUpdateStatu(HMSupUpdateRequest()) as HMResultData.Error
        // The Error's message is "Failed to " followed by the envelope's message.
        assertEquals("Failed to busy", error.exception.message)
        // A thrown exception (here the HTTP 502) becomes an Error too.
        assertTrue((source.getUpdateStatu(HMSupUpdateRequest()) as HMResultData.Error).exception is retrofit2.HttpException)
    }
}
