/*
 * Models the update check and feedback. HMSupUpdateRequest picks a config entry, HMSupUpdateBean
 * returns it with configValue as JSON text that parses into HMSupUpdateInfoBean, HMSupFeedbackBean
 * is sent as it is, and HMTokenBean carries the token.
 */
package com.xd.camera.llusorybeauty.bean

/** The update check's request: which config to read, for which app and channel. */
class HMSupUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/** A config entry: status 1 = active; configValue its JSON. */
class HMSupUpdateBean(val configValue: String?, val status: Int)

/** The version_message_info config value. */
class HMSupUpdateInfoBean(
    val versionId: String?,
    val versionBody: String?,
    val downloadUrl: String?,
    val mustUpdate: Boolean?
)

/** A feedback message and how to reach its sender. */
class HMSupFeedbackBean {
    var content: String? = null
    var contact: String? = null
}

/** An OAuth token answer. */
class HMTokenBean(val access_token: String?)
