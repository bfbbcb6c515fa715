// Stand-in for CameraX (these machines have no camera device). Its camera sees the image file
// named by the system property camera.image: a capture copies that file's bytes to the output
// file. With no image set, or no camera bound, the capture fails. Rotation and capture mode change
// nothing here.
package androidx.camera.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final String IMAGE_PROPERTY = "camera.image";
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_INVALID_CAMERA = 4;

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        String image = System.getProperty(IMAGE_PROPERTY);
        ImageCaptureException error = null;
        if (getCamera() == null) {
            error = new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null);
        } else if (image == null) {
            error = new ImageCaptureException(ERROR_CAPTURE_FAILED, "The camera sees no image", null);
        } else {
            // The file is written on the calling thread before takePicture returns; CameraX
            // captures and saves later, off the caller.
            try {
                Files.copy(Paths.get(image), options.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                error = new ImageCaptureException(ERROR_FILE_IO, "Failed to write the image: " + e, e);
            }
        }
        ImageCaptureException failure = error;
        executor.execute(() -> {
            if (failure != null) {
                callback.onError(failure);
            } else {
                // Empty here; CameraX's results give the saved Uri through getSavedUri.
                callback.onImageSaved(new OutputFileResults());
            }
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class OutputFileResults {
    }

    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class Builder {
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
