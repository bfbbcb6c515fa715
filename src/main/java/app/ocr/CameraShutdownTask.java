package app.ocr;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraRepository;

import d.b.k.o;

import java.util.Iterator;
import java.util.concurrent.Future;

/**
 * Unbinds every camera held by the provider's repository and then clears the fragment's bound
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
            Future cameraProviderFuture = owner.cameraProviderFuture;
            if (cameraProviderFuture != null) {
                // get() blocks until the provider is ready. Its failure goes through the catch
                // below unchanged.
                d.d.c.c_2 cameraProvider = (d.d.c.c_2) cameraProviderFuture.get();
                if (cameraProvider != null) {
                    o.i.q();

                    LifecycleCameraRepository repository = cameraProvider.a_4;

                    Object repositoryLock = repository.a;
                    // The repository lock is held for the whole loop, so the camera map cannot
                    // change while it is being iterated.
                    synchronized (repositoryLock) {
                        Iterator<LifecycleCameraRepository.a> keys =
                                repository.b_3.keySet().iterator();

                        while (true) {
                            if (!keys.hasNext()) {
                                break;
                            }

                            LifecycleCameraRepository.a key = keys.next();
                            LifecycleCamera camera = repository.b_3.get(key);

                            Object cameraLock = camera.d_4;

                            // Each camera's own lock guards the change made to it.
                            synchronized (cameraLock) {
                                camera.f.k(camera.f.h());
                            }

                            repository.f(camera.b());
                        }
                    }
                }
            }
            // Cleared even when no provider future exists, so any normal return leaves boundCamera
            // null.
            owner.boundCamera = null;
        } catch (Throwable thrown) {
            // Checked exceptions such as ExecutionException propagate as they are instead of being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
