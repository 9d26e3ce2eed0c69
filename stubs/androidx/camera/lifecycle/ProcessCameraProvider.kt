// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served here):
// binds use cases to a lens, so that previews show it and captures write pictures.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = ArrayList<UseCase>()

    /** The provider is ready at once; listeners run on their executor. */
    class Future(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get(): ProcessCameraProvider = provider
    }

    /**
     * The owner is ignored and nothing is returned, unlike CameraX, which follows the owner's
     * lifecycle and returns a Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        for (useCase in useCases.filterNotNull()) {
            useCase.camera = selector
            bound.add(useCase)
            useCase.onBound()
        }
    }

    fun isBound(useCase: UseCase) = useCase in bound

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()
        @JvmStatic
        fun getInstance(context: Context) = Future(instance)
    }
}
