/*
 * Keeps a private HMRemoteDataSource from its constructor and declares no members.
 */
package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource

class HMInstallAppRepository constructor(private val remoteDataSource: HMRemoteDataSource) {
}
