/*
 * Drives MainActivity under Robolectric as a user would, by clicking its buttons and menu items.
 * It then checks what the shadows record: field text, clipboard, dialogs, started intents, toasts
 * and stored preferences. Permission answers are given by calling onRequestPermissionsResult
 * directly, and OCR results arrive through receiveResult.
 */
package it.powerup.ocrtextsolution.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.BannerAdListener;
import app.ocr.CameraFragment;
import app.ocr.ScanMode;
import it.powerup.ocrtextsolution.R;
import it.powerup.ocrtextsolution.areaselection.AreaSelectionAvtivity;
import it.powerup.ocrtextsolution.ocr.OCRActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * setup brings the activity to visible, and what it posted to the main looper has run by the
     * time it returns, as the banner test relies on.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Collects the text of every adapter entry so the list can be compared with a string-array
     * resource.
     */
    private static String[] items(Spinner spinner) {
        String[] items = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getAdapter().getItem(i).toString();
        }
        return items;
    }

    /** The screens started for result since the last call; permission requests left out. */
    private static List<String> startedScreens(Activity activity) {
        List<String> screens = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        // Each call removes the entry it returns, so the loop empties the record and a later call
        // sees only newer starts.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Skipping intents with no component is what drops permission requests; every screen
            // the tests expect is named by class.
            if (started.intent.getComponent() != null) {
                screens.add(started.intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    private static EditText field(Activity activity) {
        return activity.findViewById(R.id.edit_text);
    }

    /**
     * A fresh RoboMenu is first filled by the activity's own onCreateOptionsMenu, then the item
     * with that id is clicked through the shadow.
     */
    private static void menu(MainActivity activity, int id) {
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        shadowOf(activity).clickMenuItem(id);
    }

    private static String infoMessage() {
        // Reads the newest platform AlertDialog. If none was shown, shadowOf gets null and the
        // call fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensWithItsViewsAndBothSpinnersListTheirArrays() {
        MainActivity activity = launch();
        for (int id : new int[] {R.id.edit_text, R.id.btn_clear_text, R.id.btn_scan_single_line,
                R.id.btn_scan_page, R.id.btn_TEST, R.id.banner_view}) {
            assertTrue(activity.findViewById(id) != null);
        }
        assertArrayEquals(activity.getResources().getStringArray(R.array.engine_array),
                items(activity.findViewById(R.id.spn_ocr_engine)));
        assertArrayEquals(activity.getResources().getStringArray(R.array.language_array),
                items(activity.findViewById(R.id.spn_ocr_lanuage)));
    }

    @Test
    public void clearButtonEmptiesTheField() {
        MainActivity activity = launch();
        field(activity).setText("some text");
        activity.findViewById(R.id.btn_clear_text).performClick();
        assertEquals("", field(activity).getText().toString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardOrSaysThereIsNone() {
        MainActivity activity = launch();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);

        // Whitespace alone counts as no text: the dialog says nothing was copied and the clipboard
        // stays empty.
        field(activity).setText("   ");
        menu(activity, R.id.menu_item_copy);
        assertEquals(activity.getString(R.string.no_text_copied), infoMessage());
        assertFalse(clipboard.hasPrimaryClip());

        field(activity).setText("scanned text");
        menu(activity, R.id.menu_item_copy);
        assertEquals(activity.getString(R.string.text_copied), infoMessage());
        assertEquals("scanned text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTheTextThroughAChooserOrSaysThereIsNone() {
        MainActivity activity = launch();

        field(activity).setText("");
        menu(activity, R.id.menu_item_share);
        assertEquals(activity.getString(R.string.no_text_to_share), infoMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        field(activity).setText("scanned text");
        menu(activity, R.id.menu_item_share);
        // The share is wrapped in a chooser, whose EXTRA_INTENT is an ACTION_SEND carrying the
        // field's text as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("scanned text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerFollowsTheFirstLaunchDate() {
        // The activity keeps the first-launch time in the preferences file main.MainActivity under
        // the key fl, in System.currentTimeMillis milliseconds.
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("main.MainActivity", Activity.MODE_PRIVATE);

        // First launch: the date is stored and the banner stays gone.
        MainActivity activity = launch();
        // Any positive value proves the write; -1 is only this read's default for a missing key.
        assertTrue(preferences.getLong("fl", -1) > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.banner_view).getVisibility());

        // From one day after it, an ad is requested and the banner shown when it loads.
        preferences.edit().putLong("fl", System.currentTimeMillis() - 2 * DAY).commit();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
        // A failed load hides it.
        new BannerAdListener(activity).onAdFailedToLoad(new LoadAdError(3, "No fill"));
        assertEquals(View.GONE, activity.findViewById(R.id.banner_view).getVisibility());

        // Past three days the banner is hidden at creation, though an ad is still requested.
        preferences.edit().putLong("fl", System.currentTimeMillis() - 4 * DAY).commit();
        // Only create runs here, so the banner is read before the main looper has run what
        // creation posted.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_view).getVisibility());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void scanButtonsAskForPermissionsThenStartTheOcrScreenInTheirMode() {
        MainActivity activity = launch();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

        activity.findViewById(R.id.btn_scan_single_line).performClick();
        // The mode is set on CameraFragment's static scanMode at the click, before any permission
        // is answered.
        assertEquals(ScanMode.LINEA, CameraFragment.scanMode);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        // The test answers the request itself with both permissions granted, and the activity then
        // starts exactly one screen, OCRActivity.
        activity.onRequestPermissionsResult(request.requestCode, permissions, granted);
        assertEquals(List.of(OCRActivity.class.getName()), startedScreens(activity));

        // A new screen: Android answers a second request made while one is pending as cancelled.
        activity = launch();
        activity.findViewById(R.id.btn_scan_page).performClick();
        assertEquals(ScanMode.FULL, CameraFragment.scanMode);
        request = shadowOf(activity).getLastRequestedPermission();
        // One denial out of two is enough for no screen to start.
        activity.onRequestPermissionsResult(request.requestCode, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(), startedScreens(activity));
    }

    @Test
    public void ocrResultAppendsTheTextOrToastsTheError() {
        // The permissions are granted in advance, so the click starts OCRActivity directly and the
        // next started-for-result intent is that screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        field(activity).setText("before ");
        activity.findViewById(R.id.btn_scan_page).performClick();
        Intent ocr = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Data comes under kOCRRes as an OcrDataResult. Its text "read" is appended to the field's
        // "before ", giving "before read".
        shadowOf(activity).receiveResult(ocr, Activity.RESULT_OK, new Intent().putExtra("kOCRRes",
                new CameraFragment.OcrDataResult("read", null, null, false, null)));
        assertEquals("before read", field(activity).getText().toString());

        // A cancelled result with no data intent changes nothing and does not fail.
        shadowOf(activity).receiveResult(ocr, Activity.RESULT_CANCELED, null);
        assertEquals("before read", field(activity).getText().toString());

        // With the error flag set, the message is toasted and no text is added.
        shadowOf(activity).receiveResult(ocr, Activity.RESULT_OK, new Intent().putExtra("kOCRRes",
                new CameraFragment.OcrDataResult(null, null, null, true, "failed")));
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertEquals("before read", field(activity).getText().toString());
    }

    @Test
    public void testButtonOpensAreaSelectionWhichToastsThePressAndReleasePoints() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_TEST).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AreaSelectionAvtivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent MainActivity sent, as the system would start it.
        AreaSelectionAvtivity area = Robolectric.buildActivity(AreaSelectionAvtivity.class, intent).setup().get();
        View view = area.findViewById(R.id.area_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 5f, 0));
        assertNull(ShadowToast.getLatestToast());
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. So the
        // press is at (10, 20) and the release at (30, 40), 10 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 30f, 40f, 0));
        assertEquals("(10.0, 20.0) : (30.0, 40.0)", ShadowToast.getTextOfLatestToast());
    }
}
