/*
 * Captures List<String> as a runtime generic type so Gson can deserialize a JSON string array into
 * it.
 */
package com.xd.camera.llusorybeauty.ui.home

import com.google.gson.reflect.TypeToken

class StringListType2 : TypeToken<List<String>>()
