// Stand-in for CameraX (these machines have no camera device): the preview use case. With no
// camera there are no frames to hand to the surface provider.
package androidx.camera.core;

public class Preview extends UseCase {
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    /**
     * No methods here; CameraX's declares onSurfaceRequested.
     */
    public interface SurfaceProvider {
    }

    public static class Builder {
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
