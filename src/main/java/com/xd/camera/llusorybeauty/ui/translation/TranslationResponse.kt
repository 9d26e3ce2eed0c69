package com.xd.camera.llusorybeauty.ui.translation

/** A translation's answer: the picture with the translated text pasted on, in Base64. */
class TranslationResponse(val pasteImg: String?)
