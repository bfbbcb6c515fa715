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

import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import app.ui.form.FormState;

import d.b.k.o;
import d.d.b.d2;
import d.d.b.x1;

import e.b.b.b.h.g.d6;
import e.b.b.b.h.g.e4;
import e.b.b.b.h.g.f6;
import e.b.b.b.h.g.g6;
import e.b.b.b.h.g.h4;
import e.b.b.b.h.g.i4;
import e.b.b.b.h.g.j4;
import e.b.b.b.h.g.n4;
import e.b.b.b.h.g.o4;
import e.b.b.b.h.g.p6;
import e.b.b.b.h.h.g9;
import e.b.b.b.h.h.w8;
import e.b.b.b.l.l;
import e.b.b.b.l.q;
import e.b.e.a.d.r;
import e.b.e.b.b.c.j;
import e.b.e.b.b.c.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Handles the outcome of a photo capture. On error it shows an alert. On success it straightens
 * and resizes the photo, crops the viewfinder area and runs text recognition on the crop.
 */
public final class ImageCaptureCallback implements x1.m {

    public final CameraFragment owner;

    public ImageCaptureCallback(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(@NonNull d2 exc) {
        g.i.b.c_2.e(exc, "exc");
        CameraFragment.postCameraSetup(owner);
        String logMessage = exc.toString();
        g.i.b.c_2.e(logMessage, "msg");
        Thread thread = Thread.currentThread();
        g.i.b.c_2.d(thread, "Thread.currentThread()");
        // Tag the log entry with the class of the calling frame
        StackTraceElement caller = thread.getStackTrace()[4];
        g.i.b.c_2.d(caller, "caller()");
        Log.e(caller.getClassName(), logMessage);

        ScanViewModel viewModel = (ScanViewModel) owner.getViewModel();
        String message = exc.getMessage();
        // Falls back to toString() so the alert never gets a null message.
        if (message == null) message = exc.toString();

        class CloseAlertAction extends g.i.b.d_2 implements g.i.a.a<g.d_2> {
            @Override
            public Object a() {
                Future cameraProviderFuture =
                        ImageCaptureCallback.this.owner.cameraProviderFuture;
                if (cameraProviderFuture != null) {
                    cameraProviderFuture.isDone();
                }
                return g.d_2.a;
            }

            CloseAlertAction() {
                super(0);
            }
        }
        CloseAlertAction onCloseAlert = new CloseAlertAction();
        g.i.b.c_2.e(message, "msg");
        g.i.b.c_2.e(onCloseAlert, "onCloseAlert");
        FormState.MessageForm alert = new FormState.MessageForm(message, FormState.MessageForm.MessageType.ERROR, onCloseAlert);
        // The alert is attached to the current state and reposted. If no state has been set yet,
        // the error is only logged.
        FormState oldState = (FormState) viewModel.state.d();
        if (oldState != null) {
            oldState.alert = alert;
            viewModel.postState(oldState);
        }
    }

    @Override
    public void b(@NonNull x1.o output) {
        try {
            g.i.b.c_2.e(output, "output");
            CameraFragment.postCameraSetup(owner);

            File photoFile =  owner.photoFile;
            // Without photoFile the callback ends in an exception before anything is read or
            // written.
            if (photoFile == null) {
                g.i.b.c_2.h("photoFile");
                throw null;
            }
            Uri savedUri = Uri.fromFile(photoFile);
            g.i.b.c_2.d(savedUri, "savedUri");

            String path = savedUri.getPath();
            g.i.b.c_2.c(path);
            ExifInterface exif = new ExifInterface(path);
            // Only the 90, 180 and 270 orientations are mapped. Mirrored, normal and undefined
            // values leave the photo unrotated.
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
            InputStream urlInput = new URL(urlString).openStream();
            Bitmap oboo = BitmapFactory.decodeStream(urlInput);

            Bitmap originalPhoto = oboo;
            g.i.b.c_2.d(originalPhoto, "originalPhoto");
            g.i.b.c_2.e(originalPhoto, "$this$rotate");
            int photoWidth = originalPhoto.getWidth();
            int photoHeight = originalPhoto.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // A 90 or 270 rotation swaps the sides, e.g. 4000x3000 becomes 3000x4000.
            Bitmap rotatedPhoto = Bitmap.createBitmap(originalPhoto, 0, 0, photoWidth, photoHeight, matrix, true);

            ByteArrayOutputStream streamjpg = new ByteArrayOutputStream();
            // The re-encoded JPEG overwrites photoFile. Later reads therefore see an upright
            // image, because Bitmap.compress writes no EXIF orientation.
            rotatedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, streamjpg);
            byte[] bytTNRed = streamjpg.toByteArray();
            g.i.b.c_2.d(bytTNRed, "streamjpg.toByteArray()");
            photoFile = owner.photoFile;
            if (photoFile == null) {
                g.i.b.c_2.h("photoFile");
                throw null;
            }
            g.h.a.a(photoFile, bytTNRed);

            g.i.b.c_2.e("Photo capture succeeded: " + savedUri, "msg");

            String actualURI = savedUri.toString();

            CameraFragment cameraFragment = owner;
            // Decoded again from the file just overwritten, so this bitmap is already upright and
            // at full size.
            InputStream input = new URL(actualURI).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            Context context = cameraFragment.k0();
            g.i.b.c_2.d(context, "requireContext()");
            File storage = context.getCacheDir();
            File cameraTemp = new File(storage,"ocrTemp");
            if (!cameraTemp.exists()) {
                cameraTemp.mkdirs();
            }

            Bitmap resizedBitmap = bitmap;
            g.i.b.c_2.d(resizedBitmap, "bitmap");
            // The long edge becomes 1600 pixels, e.g. 3000x4000 turns into 1200x1600.
            resizedBitmap = resizeBitmap(resizedBitmap, 1600);
            streamjpg = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamjpg);
            byte[] bytTN = streamjpg.toByteArray();
            g.i.b.c_2.d(bytTN, "streamjpg.toByteArray()");

            File file;
            String scheme = savedUri.getScheme();
            // Only a file: URI maps to a path. Uri.fromFile always produces one, so this check
            // only guards later changes.
            if (!g.i.b.c_2.a(scheme, "file")) {
                throw new IllegalArgumentException(("Uri lacks 'file' scheme: " + savedUri).toString());
            }
            scheme = savedUri.getPath();
            if (scheme == null) {
                throw new IllegalArgumentException(("Uri path is null: " + savedUri).toString());
            }
            file = new File(scheme);
            if (file.exists()) {
                // This is the same path as photoFile. It is overwritten a second time, now with
                // the 1600-pixel version, which is what the caller receives.
                file.delete();
            }
            g.h.a.a(file, bytTN);

            // Splits the full-size photo into a grid of 10 columns and 20 rows. For example,
            // 3000x4000 gives 300x200 cells. The factors must keep the crop inside the bitmap, or
            // createBitmap throws IllegalArgumentException.
            int divW = bitmap.getWidth() / 10;
            int divH = bitmap.getHeight() / 20;
            int cropW = (CameraFragment.widthFactor - CameraFragment.mirinoAlignFlag * 2) * divW;
            int cropH = (int) (divH * CameraFragment.heightFactor);
            int topY = divH * CameraFragment.topMarginFactor;
            // Centres the crop horizontally. For example, width 3000 with cropW 2400 gives x =
            // 300.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropW) / 2, topY, cropW, cropH);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] array = stream.toByteArray();
            g.i.b.c_2.d(array, "stream.toByteArray()");

            if (!cameraTemp.exists()) {
                cameraTemp.mkdirs();
            }

            // ocrTemp/lettura.jpg in the cache is replaced on every capture. It holds only the
            // cropped region sent to recognition.
            File actualFile = new File(cameraTemp, "lettura.jpg");
            File lastRead = actualFile;
            if (actualFile.exists()) {
                actualFile.delete();
            }

            g.h.a.a(lastRead, array);

            long start = android.os.SystemClock.elapsedRealtime();
            // Rotation 0, because the crop already comes from an upright bitmap.
            e.b.e.b.a.a inputImage = new e.b.e.b.a.a(croppedBitmap, 0);

            int size = croppedBitmap.getHeight();
            int width = croppedBitmap.getWidth();
            int byteCount = croppedBitmap.getAllocationByteCount();
            f6 visionLogger = p6.a("vision-common");

            long delay = android.os.SystemClock.elapsedRealtime() - start;
            n4 eventType = n4.INPUT_IMAGE_CONSTRUCTION;

            if (visionLogger == null) {
                throw null;
            }
            long elapsed = android.os.SystemClock.elapsedRealtime();

            // Input-image stats are sent at most once every 30 seconds per event type. The
            // timestamp is stored before the event is queued.
            if (visionLogger.h.get(eventType) == null || elapsed - ((Long)visionLogger.h.get(eventType)).longValue() > TimeUnit.SECONDS.toMillis(30L)) {
                visionLogger.h.put(eventType, Long.valueOf(elapsed));
                h4 imageInfoBuilder = new h4();
                imageInfoBuilder.c = e4.BITMAP;
                imageInfoBuilder.b = i4.BITMAP;
                // The masks clear the sign bit, so no logged value is negative.
                imageInfoBuilder.d = Integer.valueOf(byteCount).intValue() & 0x7FFFFFFF;
                imageInfoBuilder.f = Integer.valueOf(size).intValue() & 0x7FFFFFFF;
                imageInfoBuilder.e = Integer.valueOf(width).intValue() & 0x7FFFFFFF;
                imageInfoBuilder.a = Long.valueOf(delay) & 0x7FFFFFFFFFFFFFFFL;
                imageInfoBuilder.g = Integer.valueOf(0).intValue() & 0x7FFFFFFF;
                j4 imageInfo = new j4(imageInfoBuilder);
                o4 eventBuilder = new o4();
                eventBuilder.c = imageInfo;
                g6 event = new g6(eventBuilder);
                Executor logExecutor = e.b.e.a.d.g_2.c();
                ((r) logExecutor).execute(new d6(visionLogger, event, eventType));
            }

            g.i.b.c_2.d(inputImage, "InputImage.fromBitmap(resizedbitmap, 0)");
            j recognizerFactory = e.b.e.a.d.h_2.c().a(j.class);
            e.b.e.b.b.b defaultOpts = TextRecognizerImpl.j;
            k recognizerTask = recognizerFactory.a;
            e.b.e.a.d.d_2 executorSelector = recognizerFactory.b;
            Executor recognizerExecutor = defaultOpts.a;
            if (executorSelector == null) {
                throw null;
            }

            // When the default options carry no executor, one is taken from the selector instead.
            if (recognizerExecutor == null)
                recognizerExecutor = executorSelector.a.get();

            w8 recognitionLogger = g9.a("play-services-mlkit-text-recognition");

            MobileVisionBase mobileVisionTask = new TextRecognizerImpl((k)recognizerTask, (Executor)recognizerExecutor, recognitionLogger);
            q result;
            // The closed check and the task submission happen under one lock on the detector.
            synchronized (mobileVisionTask) {
                o.i.x(inputImage, "InputImage can not be null");
                if (mobileVisionTask.d_4.get()) {
                      // A closed detector yields an already-failed task rather than an exception,
                      // so the failure listener still runs.
                      q task = new q();
                      task.c(new e.b.e.a.a("This detector is already closed!", 14));
                      result = task;
                  } else if (inputImage.b >= 32 && inputImage.c >= 32) {

                      result = mobileVisionTask.e_4.a(mobileVisionTask.g, new e.b.e.b.a.b.f_2(mobileVisionTask, inputImage), mobileVisionTask.f.a);

                  } else {
                      // An undersized input also yields an already-failed task, which reaches the
                      // failure listener instead of throwing here.
                      q sizeErrorTask = new q();
                      sizeErrorTask.c(new e.b.e.a.a("InputImage width and height should be at least 32!", 3));
                      result = sizeErrorTask;

                  }
            }

            // Receives file, which holds the resized photo, and actualFile, which holds the crop.
            OcrSuccessListener<?> successListener = new OcrSuccessListener<>(owner, file, actualFile, croppedBitmap, bitmap);

            if (result == null) {
                throw null;
            } else {
                Executor successExecutor = e.b.b.b.l.g_2.a;
                // Both listeners recycle croppedBitmap and bitmap. Nothing may use those bitmaps
                // once recognition completes.
                result.b_3.a(new l(successExecutor, successListener));
                result.f();
                OcrFailureListener failureListener = new OcrFailureListener(owner, croppedBitmap, bitmap);

                Executor failureExecutor = e.b.b.b.l.g_2.a;
                result.b_3.a(new e.b.b.b.l.k(failureExecutor, failureListener));
                result.f();
            }
        } catch (Throwable thrown) {
            // IOExceptions from ExifInterface, openStream or file writes propagate unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Scales the image so its longer side equals maxSize while keeping the aspect ratio. For
     * example, 4000x3000 with 1600 gives 1600x1200, and a square gives 1600x1600. Smaller images
     * are scaled up.
     */
    private Bitmap resizeBitmap(Bitmap image, int maxSize) {

        float ratio = (float) image.getWidth() / image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }

        Bitmap resizedbitmap = Bitmap.createScaledBitmap(image, width, height, true);
        g.i.b.c_2.d(resizedbitmap, "Bitmap.createScaledBitma…age, width, height, true)");
        return resizedbitmap;
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
