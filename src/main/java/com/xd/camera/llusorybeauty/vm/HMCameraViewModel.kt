/*
 * Each identify call reads the picture file, Base64-encodes it and passes it to the repository
 * method for its content type inside safeApiCall. The outcome goes to that type's LiveData or to
 * error. Inserts write a record and then post the caller's tag. All the work shares one scope,
 * which onCleared cancels.
 */
package com.xd.camera.llusorybeauty.vm

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xd.camera.llusorybeauty.bean.BusinessLicenseResponse
import com.xd.camera.llusorybeauty.bean.CarIdentyResponse
import com.xd.camera.llusorybeauty.bean.LocationIdentyResponse
import com.xd.camera.llusorybeauty.bean.RedWineResponse
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.repository.CameraRepositor
import com.xd.camera.llusorybeauty.util.safeApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * The recognition screens' view model over CameraRepositor. The work runs off the main thread and
 * its outcome is posted: one LiveData per recognition result, error for a failed call (its message),
 * status for a finished insert (its tag).
 */
class HMCameraViewModel(private val repository: CameraRepositor) : ViewModel() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the IO dispatcher suits
     * the file reads and database writes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val status = MutableLiveData<String>()
    val error = MutableLiveData<String>()
    val redWine = MutableLiveData<RedWineResponse>()
    val businessLicense = MutableLiveData<BusinessLicenseResponse>()
    val carIdenty = MutableLiveData<CarIdentyResponse>()
    val locationIdenty = MutableLiveData<LocationIdentyResponse>()

    fun insertFile(bean: FileDaoBean, tag: String) {
        scope.launch {
            repository.insertFile(bean)
            // The tag is posted only after the insert has returned.
            status.postValue(tag)
        }
    }

    /** Sends the picture at path to the contentType's recognition: 3 red wine, 4 business licence, 7 car, 10 landmark. */
    fun identify(contentType: Int, path: String) {
        // The repository always gets this empty map as params.
        val params = HashMap<String, String>()
        // Any other content type starts nothing and posts nothing.
        when (contentType) {
            3 -> call(redWine, path) { repository.redWine(it, params) }
            4 -> call(businessLicense, path) { repository.businessLicense(it, params) }
            7 -> call(carIdenty, path) { repository.carIdenty(it, params) }
            10 -> call(locationIdenty, path) { repository.locationIdenty(it, params) }
        }
    }

    private fun <T> call(target: MutableLiveData<T>, path: String, request: suspend (String) -> HMResultData<T>) {
        scope.launch {
            // Reading and encoding run inside safeApiCall, so a missing or unreadable file reaches
            // error as an exception message instead of a crash.
            when (val result = safeApiCall { request(Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)) }) {
                is HMResultData.Success -> target.postValue(result.data)
                is HMResultData.Error -> error.postValue(result.exception.message ?: result.exception.toString())
                is HMResultData.ErrorMessage -> error.postValue(result.message)
            }
        }
    }

    /**
     * Cancelling stops in-flight requests; safeApiCall rethrows the cancellation, so nothing is
     * posted to error.
     */
    override fun onCleared() = scope.cancel()
}
