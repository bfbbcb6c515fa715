// Stand-in for ML Kit (it can't run here): hands the recognition to Debian's tesseract, which
// reads the image written to a file and prints its text.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextRecognizer implements Closeable {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private boolean closed;

    public synchronized Task<Text> process(InputImage image) {
        Objects.requireNonNull(image, "InputImage can not be null");
        if (closed) {
            return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
        }
        if (image.getWidth() < 32 || image.getHeight() < 32) {
            return Tasks.forException(new MlKitException("InputImage width and height should be at least 32!", MlKitException.INVALID_ARGUMENT));
        }
        File png;
        try {
            png = File.createTempFile("ocr", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Rotation is dropped here, so text is read unrotated, unlike ML Kit, which
                // applies rotationDegrees.
                image.getBitmapInternal().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            return Tasks.forException(new MlKitException("Failed to write the image: " + e, MlKitException.INTERNAL));
        }
        return Tasks.call(EXECUTOR, () -> {
            try {
                Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (tesseract.waitFor() != 0) {
                    throw new MlKitException("tesseract failed", MlKitException.INTERNAL);
                }
                // Only the trimmed whole text is kept, with no blocks, lines or boxes as ML Kit
                // gives.
                return new Text(text.trim());
            } finally {
                png.delete();
            }
        });
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
