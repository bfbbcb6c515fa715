/*
 * Runs after CameraX has tried to save a still photo for a CameraFragment. On failure it logs the
 * error and attaches an error alert to the scan view model's current state. On success it
 * straightens the saved JPEG using its EXIF orientation and rewrites the file rescaled to a
 * 1600-pixel longer side. It then crops a centered band from the full-size straightened image,
 * sized by CameraFragment's static factors, and stores the crop as ocrTemp/lettura.jpg in the
 * cache. The crop goes to ML Kit text recognition, whose outcome reaches OcrSuccessListener or
 * OcrFailureListener on the main thread.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import app.ui.form.FormState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageCaptureCallback implements ImageCapture.OnImageSavedCallback {

    public final CameraFragment owner;

    public ImageCaptureCallback(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(@NonNull ImageCaptureException exc) {
        Intrinsics.checkNotNullParameter(exc, "exc");
        // Posted first, before logging and the alert, so the shutdown is requested even if
        // anything after it throws.
        CameraFragment.postCameraShutdown(owner);
        String logMessage = exc.toString();
        Intrinsics.checkNotNullParameter(logMessage, "msg");
        Thread thread = Thread.currentThread();
        Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
        // Tag the log entry with the class of the calling frame
        StackTraceElement caller = thread.getStackTrace()[4];
        Intrinsics.checkNotNullExpressionValue(caller, "caller()");
        Log.e(caller.getClassName(), logMessage);

        ScanViewModel viewModel = owner.getViewModel();
        String message = exc.getMessage();
        // getMessage() may be null. The toString() form then gives the alert non-null text, which
        // checkNotNullParameter below requires.
        if (message == null) message = exc.toString();

        class CloseAlertAction extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                Future cameraProviderFuture =
                        ImageCaptureCallback.this.owner.cameraProviderFuture;
                if (cameraProviderFuture != null) {
                    cameraProviderFuture.isDone();
                }
                return Unit.INSTANCE;
            }

            CloseAlertAction() {
                super(0);
            }
        }
        CloseAlertAction onCloseAlert = new CloseAlertAction();
        Intrinsics.checkNotNullParameter(message, "msg");
        Intrinsics.checkNotNullParameter(onCloseAlert, "onCloseAlert");
        FormState.MessageForm alert = new FormState.MessageForm(message, FormState.MessageForm.MessageType.ERROR, onCloseAlert);
        // If the view model holds no state yet, the alert is dropped. Otherwise the existing state
        // object itself is changed and posted again, not copied.
        ScanState oldState = viewModel.state.getValue();
        if (oldState != null) {
            oldState.alert = alert;
            viewModel.postState(oldState);
        }
    }

    @Override
    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
        try {
            Intrinsics.checkNotNullParameter(output, "output");
            // Posted before any decoding, so the shutdown is requested even when processing below
            // throws.
            CameraFragment.postCameraShutdown(owner);

            File photoFile =  owner.photoFile;
            // The Kotlin helper always throws UninitializedPropertyAccessException when photoFile
            // is unset. The throw null only ends the branch for the compiler.
            if (photoFile == null) {
                Intrinsics.throwUninitializedPropertyAccessException("photoFile");
                throw null;
            }
            Uri savedUri = Uri.fromFile(photoFile);
            Intrinsics.checkNotNullExpressionValue(savedUri, "savedUri");

            String path = savedUri.getPath();
            Intrinsics.checkNotNull(path);
            ExifInterface exif = new ExifInterface(path);
            // A missing tag gives ORIENTATION_UNDEFINED. That, like NORMAL and the flipped or
            // transposed values, leaves rotation at 0, so mirroring is not undone.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            String urlString = savedUri.toString();
            // java.net.URL opens file: URLs directly, so the saved photo is read without a content
            // resolver.
            InputStream urlInput = new URL(urlString).openStream();
            Bitmap originalPhoto = BitmapFactory.decodeStream(urlInput);
            urlInput.close();

            Intrinsics.checkNotNullExpressionValue(originalPhoto, "originalPhoto");
            Intrinsics.checkNotNullParameter(originalPhoto, "$this$rotate");
            int photoWidth = originalPhoto.getWidth();
            int photoHeight = originalPhoto.getHeight();
            Matrix matrix = new Matrix();
            // Example: EXIF ROTATE_90 on a 4000x3000 capture produces a 3000x4000 upright bitmap.
            matrix.postRotate(rotation);
            Bitmap rotatedPhoto = Bitmap.createBitmap(originalPhoto, 0, 0, photoWidth, photoHeight, matrix, true);

            ByteArrayOutputStream streamjpg = new ByteArrayOutputStream();
            // Bitmap.compress writes no EXIF orientation, so the rewritten file is stored upright
            // and decodes upright next time.
            rotatedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, streamjpg);
            byte[] bytTNRed = streamjpg.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytTNRed, "streamjpg.toByteArray()");
            photoFile = owner.photoFile;
            if (photoFile == null) {
                Intrinsics.throwUninitializedPropertyAccessException("photoFile");
                throw null;
            }
            // Overwrites the capture in place; the decode below reads this rotated version back
            // from the same URI.
            FilesKt.writeBytes(photoFile, bytTNRed);

            Intrinsics.checkNotNullParameter("Photo capture succeeded: " + savedUri, "msg");

            String actualURI = savedUri.toString();

            InputStream input = new URL(actualURI).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            Context context = owner.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            File storage = context.getCacheDir();
            File cameraTemp = new File(storage,"ocrTemp");
            // Created on demand under the app cache directory; it receives the crop file
            // lettura.jpg.
            if (!cameraTemp.exists()) {
                cameraTemp.mkdirs();
            }

            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            // Example: a 3000x4000 bitmap becomes 1200x1600. The longer side is always set to
            // 1600, so smaller photos are enlarged.
            Bitmap resizedBitmap = resizeBitmap(bitmap, 1600);
            streamjpg = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamjpg);
            byte[] bytTN = streamjpg.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytTN, "streamjpg.toByteArray()");

            File file;
            String scheme = savedUri.getScheme();
            // Only file: URIs can become a File. Uri.fromFile yields that scheme with a path, so
            // these checks pass for photoFile.
            if (!Intrinsics.areEqual(scheme, "file")) {
                throw new IllegalArgumentException(("Uri lacks 'file' scheme: " + savedUri).toString());
            }
            String filePath = savedUri.getPath();
            if (filePath == null) {
                throw new IllegalArgumentException(("Uri path is null: " + savedUri).toString());
            }
            file = new File(filePath);
            // The resized JPEG replaces the rotated one at the same path. This is the file
            // OcrSuccessListener later reports as the photo.
            if (file.exists()) {
                file.delete();
            }
            FilesKt.writeBytes(file, bytTN);

            // The full-size bitmap, not the resized one, is split into a grid of 10 columns by 20
            // rows, and the crop is measured in those cells.
            int divW = bitmap.getWidth() / 10;
            int divH = bitmap.getHeight() / 20;
            // Example: with a 3000x4000 bitmap, widthFactor 8 and mirinoAlignFlag 1, divW is 300
            // and cropW is (8-2)*300 = 1800. The left edge is then (3000-1800)/2 = 600, so the
            // band is centered.
            int cropW = (CameraFragment.widthFactor - CameraFragment.mirinoAlignFlag * 2) * divW;
            // The product is truncated to int, so any fractional pixel is dropped.
            int cropH = (int) (divH * CameraFragment.heightFactor);
            int topY = divH * CameraFragment.topMarginFactor;
            // createBitmap throws IllegalArgumentException if topY + cropH exceeds the height or
            // cropW exceeds the width. The catch below passes that on.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropW) / 2, topY, cropW, cropH);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] array = stream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(array, "stream.toByteArray()");

            if (!cameraTemp.exists()) {
                cameraTemp.mkdirs();
            }

            // A fixed name, so each capture replaces the previous crop file.
            File actualFile = new File(cameraTemp, "lettura.jpg");
            if (actualFile.exists()) {
                actualFile.delete();
            }

            FilesKt.writeBytes(actualFile, array);

            // Rotation 0 because the bitmap is already upright; only the cropped band is
            // recognized, not the whole photo.
            InputImage inputImage = InputImage.fromBitmap(croppedBitmap, 0);
            Intrinsics.checkNotNullExpressionValue(inputImage, "InputImage.fromBitmap(resizedbitmap, 0)");
            TextRecognizer recognizer = TextRecognition.getClient();
            // A closed recognizer or an image under 32 pixels wide or high yields an already-failed
            // task rather than an exception, so the failure listener still runs.
            Task<Text> result = recognizer.process(inputImage);

            // Both listeners receive the two bitmaps and recycle them, so neither bitmap may be
            // used once the task completes.
            OcrSuccessListener<?> successListener = new OcrSuccessListener<>(owner, file, actualFile, croppedBitmap, bitmap);

            if (result == null) {
                throw null;
            } else {
                // Main-thread delivery lets the listeners work with the activity and fragment
                // directly.
                result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                OcrFailureListener failureListener = new OcrFailureListener(owner, croppedBitmap, bitmap);
                result.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
            }
        } catch (Throwable thrown) {
            // Checked exceptions from ExifInterface, URL or file I/O leave this callback
            // unchecked, since the interface method declares none.
            throw rethrow(thrown);
        }
    }

    private Bitmap resizeBitmap(Bitmap image, int maxSize) {

        // Example: 4000x3000 gives a ratio of 1.333, so the result is 1600x1200. A square image
        // takes the else branch and becomes 1600x1600.
        float ratio = (float) image.getWidth() / image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }

        Bitmap resizedbitmap = Bitmap.createScaledBitmap(image, width, height, true);
        Intrinsics.checkNotNullExpressionValue(resizedbitmap, "Bitmap.createScaledBitma…age, width, height, true)");
        return resizedbitmap;
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
