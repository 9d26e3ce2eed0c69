/*
 * Captures List<FileDaoBean> as a runtime generic type so Gson can deserialize a JSON array into
 * it.
 */
package com.xd.camera.llusorybeauty.ui.home

import com.google.gson.reflect.TypeToken
import com.xd.camera.llusorybeauty.dao.FileDaoBean

class FileDaoListType2 : TypeToken<List<FileDaoBean>>()
