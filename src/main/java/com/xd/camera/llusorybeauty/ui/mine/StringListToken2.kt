/*
 * Gives Gson the full generic type List<String> for parsing JSON string arrays.
 */
package com.xd.camera.llusorybeauty.ui.mine

import com.google.gson.reflect.TypeToken

class StringListToken2 : TypeToken<List<String>>()
