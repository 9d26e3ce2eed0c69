/*
 * Reads base_url once, on first use of HMApiHost, from backend.properties on the classpath; a
 * missing file or key leaves it empty. getHost ignores hostType.
 */
package com.xd.camera.llusorybeauty.apiall

import java.util.Properties

/**
 * The backend's base URL: the one setting, base_url in backend.properties (by default the stand-in
 * server on this machine). Every host type uses it.
 */
object HMApiHost {
    var baseUrl: String = Properties().run {
        HMApiHost::class.java.getResourceAsStream("/backend.properties")?.use { load(it) }
        getProperty("base_url", "")
    }
}

fun getHost(hostType: Int): String = HMApiHost.baseUrl
