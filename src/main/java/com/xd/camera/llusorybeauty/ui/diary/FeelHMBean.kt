/*
 * A diary mood: its shown name and the drawable resource of its icon.
 */
package com.xd.camera.llusorybeauty.ui.diary

class FeelHMBean(var name: String, var iconId: Int)
