package app.ocr;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Reports the exception text through returnOcrResult, then frees both bitmaps. Nothing may draw
 * them after this.
 */
public final class OcrFailureListener implements e.b.b.b.l.c_2 {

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
    public final void a(@NonNull Exception exc) {
        g.i.b.c_2.e(exc, "exc");
        CameraFragment.returnOcrResult(owner, exc.toString());
        croppedBitmap.recycle();
        fullBitmap.recycle();
    }
}
