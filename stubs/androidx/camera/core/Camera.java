// Stand-in for CameraX (these machines have no camera device): a bound camera.
package androidx.camera.core;

/**
 * Here a plain class; in CameraX, Camera is an interface.
 */
public class Camera {
    private final CameraControl cameraControl = new CameraControl();

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
