/*
 * Handles a failed text-recognition task from ImageCaptureCallback. It passes the exception's
 * string form to CameraFragment.returnOcrResult and then recycles the two bitmaps it was given.
 */
package app.ocr;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class OcrFailureListener implements OnFailureListener {

    public final CameraFragment owner;
    public final Bitmap croppedBitmap;
    public final Bitmap fullBitmap;

    public OcrFailureListener(
            @NonNull CameraFragment owner,
            @NonNull Bitmap croppedBitmap,
            @NonNull Bitmap fullBitmap) {

        this.owner = owner;
        this.croppedBitmap = croppedBitmap;
        this.fullBitmap = fullBitmap;
    }

    @Override
    public final void onFailure(@NonNull Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "exc");
        CameraFragment.returnOcrResult(owner, exc.toString());
        // A Task calls either its success or its failure listener, so these bitmaps are recycled
        // here or in OcrSuccessListener, never both.
        croppedBitmap.recycle();
        fullBitmap.recycle();
    }
}
