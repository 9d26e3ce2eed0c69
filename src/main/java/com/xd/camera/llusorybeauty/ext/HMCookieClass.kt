/*
 * An OkHttp cookie jar kept in memory for the whole process. Responses replace cookies by name,
 * domain and path, and requests get the unexpired cookies that match the URL.
 */
package com.xd.camera.llusorybeauty.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the cookies each host sets (in memory) and sends the unexpired ones that match back. */
object HMCookieClass {
    private val cookies = ArrayList<Cookie>()

    val cookieJar: CookieJar = object : CookieJar {
        // The parameter shadows the shared list, so the list is reached by its qualified name.
        // Both methods lock that same list.
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = synchronized(this@HMCookieClass.cookies) {
            cookies.forEach { c ->
                this@HMCookieClass.cookies.removeAll { it.name == c.name && it.domain == c.domain && it.path == c.path }
                this@HMCookieClass.cookies.add(c)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(cookies) {
            val now = System.currentTimeMillis()
            cookies.removeAll { it.expiresAt < now }
            cookies.filter { it.matches(url) }
        }
    }
}
