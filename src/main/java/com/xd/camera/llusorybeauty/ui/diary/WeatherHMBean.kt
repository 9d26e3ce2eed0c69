/*
 * A diary weather: its shown name and the drawable resource of its icon.
 */
package com.xd.camera.llusorybeauty.ui.diary

class WeatherHMBean(var name: String, var iconId: Int)
