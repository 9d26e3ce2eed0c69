/*
 * Registers the app's objects with Koin. One HMRemoteDataSource is shared by all repositories,
 * each repository is created once, and get() fills every constructor argument from this module by
 * its type, so each parameter type must be registered here.
 */
package com.xd.camera.llusorybeauty.app

import com.xd.camera.llusorybeauty.repository.CameraRepositor
import com.xd.camera.llusorybeauty.repository.HMFeedbackRepository
import com.xd.camera.llusorybeauty.repository.HMInstallAppRepository
import com.xd.camera.llusorybeauty.repository.HMMainRepository
import com.xd.camera.llusorybeauty.repository.TranslationRepository
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.vm.HMCameraViewModel
import com.xd.camera.llusorybeauty.vm.HMMineViewModel
import com.xd.camera.llusorybeauty.vm.TranslationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The app's Koin module: data sources, repositories and view models. */
val appModule = module {
    single { HMRemoteDataSource() }
    single { HMMainRepository(get()) }
    single { HMFeedbackRepository(get()) }
    single { HMInstallAppRepository(get()) }
    single { CameraRepositor(get()) }
    single { TranslationRepository(get()) }
    // viewModel creates one instance per owning screen, tied to its lifecycle, while the
    // repositories behind the view models stay shared.
    viewModel { HMCameraViewModel(get()) }
    viewModel { TranslationViewModel(get()) }
    viewModel { HMMineViewModel(get()) }
}
