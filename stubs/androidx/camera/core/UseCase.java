// Stand-in for CameraX (these machines have no camera device): a use case knows the camera it is
// bound to.
package androidx.camera.core;

public abstract class UseCase {
    private Camera camera;

    /** The camera this use case is bound to, or null when it is not bound. */
    public Camera getCamera() {
        return camera;
    }

    /** Set by ProcessCameraProvider when it binds or unbinds this use case. */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
