/*
 * Gives Gson the full generic type List<FileItem> for parsing JSON lists.
 */
package com.xd.camera.llusorybeauty.ui.mine

import com.google.gson.reflect.TypeToken
import common.base.library.module.bean.FileItem

class FileItemListToken : TypeToken<List<FileItem>>()
