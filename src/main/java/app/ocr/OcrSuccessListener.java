/*
 * Handles a successful text-recognition task from ImageCaptureCallback. It packs the recognized
 * text and file URIs of the resized photo and the cropped image into an OcrDataResult. That result
 * goes back to the calling activity under the extra key kOCRRes with RESULT_OK. Finally it
 * recycles both bitmaps and finishes the activity.
 */
package app.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import java.io.File;

public final class OcrSuccessListener<TResult> implements OnSuccessListener<Text> {

    public final CameraFragment owner;
    public final File photoFile;
    public final File resultFile;
    public final Bitmap cropBitmap;
    public final Bitmap fullBitmap;

    public OcrSuccessListener(
            @NonNull CameraFragment owner,
            @NonNull File photoFile,
            @NonNull File resultFile,
            @NonNull Bitmap cropBitmap,
            @NonNull Bitmap fullBitmap) {

        this.owner = owner;
        this.photoFile = photoFile;
        this.resultFile = resultFile;
        this.cropBitmap = cropBitmap;
        this.fullBitmap = fullBitmap;
    }

    @Override
    public void onSuccess(@NonNull Text result) {
        // An image with no text still arrives here, and its empty string is returned as a normal
        // result.
        String text = result.getText();

        String photoUriString = Uri.fromFile(photoFile).toString();
        String resultUriString = Uri.fromFile(resultFile).toString();
        CameraFragment.OcrDataResult ocrResult = new CameraFragment.OcrDataResult(text, photoUriString, resultUriString, false, null);
        Activity activity = owner.requireActivity();
        Intent dataIntent = new Intent();
        dataIntent.putExtra("kOCRRes", ocrResult);
        // The result has to be set before finish() or the caller never receives it.
        activity.setResult(Activity.RESULT_OK, dataIntent);

        // Recycled after their last use, since nothing below reads them.
        cropBitmap.recycle();
        fullBitmap.recycle();

        owner.requireActivity().finish();
    }
}
