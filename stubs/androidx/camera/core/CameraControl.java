// Stand-in for CameraX (these machines have no camera device): the camera's torch.
package androidx.camera.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class CameraControl {
    private boolean torchEnabled;

    public ListenableFuture<Void> enableTorch(boolean torch) {
        // Always succeeds; CameraX's future fails without a flash unit.
        torchEnabled = torch;
        return Futures.immediateFuture(null);
    }

    /** Whether the torch is on: what a person would see on the device. */
    public boolean isTorchEnabled() {
        return torchEnabled;
    }
}
