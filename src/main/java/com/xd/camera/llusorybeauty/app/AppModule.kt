package com.xd.camera.llusorybeauty.app

import org.koin.dsl.module

/** The app's Koin module: data sources, repositories and view models join here as they compile. */
val appModule = module {
}
