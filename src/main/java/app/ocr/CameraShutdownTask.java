/*
 * Works on two fields shared with CameraFragment: cameraProviderFuture and boundCamera. A null
 * future skips the unbinding, but boundCamera is still cleared.
 */
package app.ocr;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Unbinds every camera held by the provider and then clears the fragment's bound
 * camera.
 */
public final class CameraShutdownTask implements Runnable {

    public final CameraFragment owner;

    public CameraShutdownTask(@NonNull CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = owner.cameraProviderFuture;
            if (cameraProviderFuture != null) {
                // get() blocks the running thread until the provider is ready. Its
                // InterruptedException or ExecutionException reaches the catch below.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
            }
            owner.boundCamera = null;
        } catch (Throwable thrown) {
            // Thrown back unchecked through rethrow, so run() can pass on checked exceptions
            // despite Runnable's signature.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
