/*
 * Runs the OCR screen end to end under Robolectric: each test opens it from MainActivity's scan
 * button and acts on it, and a finished scan hands its result back to that MainActivity.
 * ImageCapture copies the file named by the camera.image property, so photo builds that file and
 * takeTheImageAway clears the property. Recognition runs off the main thread, so awaitResult
 * polls.
 */
package it.powerup.ocrtextsolution.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageCapture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.ocr.CameraFragment;
import it.powerup.ocrtextsolution.R;
import it.powerup.ocrtextsolution.main.MainActivity;

// Native graphics: the photo is turned with a Matrix, which legacy graphics leaves blank.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrScreenTest {
    /**
     * A new folder is made for each test and removed afterwards. newFile throws if the name
     * exists, so photo can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open and read by awaitResult, so the result goes back to the same MainActivity under
     * the intent it started.
     */
    private MainActivity main;
    private Intent ocrIntent;

    @After
    public void takeTheImageAway() {
        // The property is JVM-wide and outlives a test. Left set, it would let the next test's
        // capture succeed where the capture-error test needs it to fail.
        System.clearProperty(ImageCapture.IMAGE_PROPERTY);
    }

    /** Opens the OCR screen from the main screen's scan button, with the permissions granted. */
    private OCRActivity open(int scanButton) {
        // Granting beforehand means the scan button starts OCRActivity at once, so the next
        // started-for-result intent is that screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(scanButton).performClick();
        ocrIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, ocrIntent).setup().get();
        idle();
        return ocr;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CameraFragment fragment(OCRActivity ocr) {
        return (CameraFragment) ocr.getSupportFragmentManager().findFragmentById(R.id.cnt_fragment);
    }

    /** Waits for recognition, which runs off the main thread, then hands the result to MainActivity. */
    private void awaitResult(OCRActivity ocr) throws InterruptedException {
        // Polls at most 300 rounds of 50 ms, about 15 s. Sleeping gives the recognition thread
        // time, and idling runs what it posted to the main thread.
        for (int i = 0; i < 300 && !ocr.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(ocr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        // receiveResult passes the code and intent to MainActivity's onActivityResult under the
        // request code that ocrIntent was started with.
        shadowOf(main).receiveResult(ocrIntent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
    }

    /**
     * A photo of printed text as the camera stores it: upright it is width x height with the text
     * in the single-line viewfinder's band; stored turned a quarter to the left, with an EXIF
     * orientation that turns it back.
     */
    private File photo(String text, int width, int height) throws Exception {
        BufferedImage upright = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = upright.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.BLACK);
        // Text height is one twenty-second of the image height: 2000 / 22 = 90 in integer
        // division.
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 22));
        // The baseline starts 23% across and 30% down: (230, 600) for 1000 × 2000.
        graphics.drawString(text, width * 23 / 100, height * 30 / 100);
        graphics.dispose();
        BufferedImage sideways = new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Pixel (x, y) moves to (y, width − 1 − x) in a height × width image. For width
                // 1000, the upright top-left (0, 0) lands at (0, 999), bottom-left, which is a
                // quarter turn to the left.
                sideways.setRGB(y, width - 1 - x, upright.getRGB(x, y));
            }
        }
        File file = folder.newFile("photo.jpg");
        ImageIO.write(sideways, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // ROTATE_90 tells a reader to turn the stored image a quarter to the right before showing
        // it, which undoes the turn above.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void opensWithCameraBoundViewfinderForTheModeAndTorchButton() {
        // Each row holds the button, the viewfinder width in tenths of the preview width, and its
        // top margin in twentieths of the preview height.
        int[][] modes = {{R.id.btn_scan_single_line, 8, 5}, {R.id.btn_scan_page, 10, 0}};
        for (int[] mode : modes) {
            OCRActivity ocr = open(mode[0]);
            assertEquals(View.GONE, ocr.findViewById(R.id.cnt_progress_bar_main).getVisibility());
            CameraFragment fragment = fragment(ocr);
            assertNotNull(fragment.boundCamera);

            View preview = ocr.findViewById(R.id.preview_view);
            assertTrue(preview.getWidth() > 0);
            RelativeLayout.LayoutParams viewfinder =
                    (RelativeLayout.LayoutParams) ocr.findViewById(R.id.mirino).getLayoutParams();
            // Dividing first truncates: a 1085-pixel-wide preview gives 108 × 8 = 864 for the
            // single line.
            assertEquals(preview.getWidth() / 10 * mode[1], viewfinder.width);
            assertEquals(preview.getHeight() / 20 * mode[2], viewfinder.topMargin);

            // Each click flips the torch, which is read back through the same camera's control.
            ocr.findViewById(R.id.light).performClick();
            assertTrue(fragment.boundCamera.getCameraControl().isTorchEnabled());
            ocr.findViewById(R.id.light).performClick();
            assertFalse(fragment.boundCamera.getCameraControl().isTorchEnabled());
        }
    }

    @Test
    public void scanTurnsCropsAndRecognisesTheViewfinderAreaIntoTheMainField() throws Exception {
        System.setProperty(ImageCapture.IMAGE_PROPERTY, photo("HELLO", 1000, 2000).getPath());
        OCRActivity ocr = open(R.id.btn_scan_single_line);
        // Starts the capture; awaitResult then waits for the screen to finish with a result.
        ocr.findViewById(R.id.btn_camera_done).performClick();
        awaitResult(ocr);

        // Upright 1000x2000: the single-line viewfinder is 6 tenths wide, 1.3 twentieths high.
        BufferedImage crop = ImageIO.read(new File(ocr.getCacheDir(), "ocrTemp/lettura.jpg"));
        // 600 = 1000 × 6 / 10 and 130 = 2000 × 1.3 / 20, both measured on the upright image, so
        // the turn came before the crop.
        assertEquals(600, crop.getWidth());
        assertEquals(130, crop.getHeight());
        assertEquals("HELLO", ((EditText) main.findViewById(R.id.edit_text)).getText().toString());

        // A second click within 10 s takes nothing: the camera is unbound, so a capture would fail.
        ocr.findViewById(R.id.btn_camera_done).performClick();
        idle();
        // No dialog means no capture ran; a capture would have failed and shown an alert, as the
        // next test shows.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void captureErrorShowsAnAlertThatOkOrCancellingClears() {
        // No image property is set, so the capture fails with "The camera sees no image".
        OCRActivity ocr = open(R.id.btn_scan_single_line);
        CameraFragment fragment = fragment(ocr);

        ocr.findViewById(R.id.btn_camera_done).performClick();
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The camera sees no image", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert is also held in the view model's state, and dismissing the dialog must clear
        // it.
        assertNotNull(fragment.getViewModel().getState().getValue().getAlert());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(fragment.getViewModel().getState().getValue().getAlert());

        // 11 s passes the 10 s window that drops repeated clicks, so this click captures again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ocr.findViewById(R.id.btn_camera_done).performClick();
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != alert && second.isShowing());
        assertNotNull(fragment.getViewModel().getState().getValue().getAlert());
        // Cancelling, as back or an outside touch would, clears the state just as OK did.
        second.cancel();
        idle();
        assertNull(fragment.getViewModel().getState().getValue().getAlert());
    }

    @Test
    public void recognitionFailureEndsTheScreenAndMainShowsTheErrorInAToast() throws Exception {
        // Upright 200x400: the single-line viewfinder is 26 pixels high.
        System.setProperty(ImageCapture.IMAGE_PROPERTY, photo("X", 200, 400).getPath());
        OCRActivity ocr = open(R.id.btn_scan_single_line);
        ocr.findViewById(R.id.btn_camera_done).performClick();
        awaitResult(ocr);
        // 400 × 1.3 / 20 = 26, under the 32-pixel minimum the message names. The recogniser's
        // error text reaches MainActivity as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("InputImage width and height should be at least 32!"));
    }
}
