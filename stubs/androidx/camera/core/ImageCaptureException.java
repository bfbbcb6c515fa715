// Stand-in for CameraX (these machines have no camera device): a failed capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    /**
     * CameraX exposes the code through getImageCaptureError, not a public field.
     */
    public final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }
}
