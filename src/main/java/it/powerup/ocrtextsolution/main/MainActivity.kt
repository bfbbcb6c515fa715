/*
 * Runs the app's main screen: onCreate registers a permission launcher and an OCR launcher, wires
 * four buttons to MainClickListener with codes 0 to 3, fills the engine and language spinners from
 * string arrays, and records a first-launch time that gates the banner ad. Copy and share menu
 * items read the shared EditText, hide the keyboard and report through showInfoDialog.
 * requestCameraPermissionAndStartOcr either requests the two permissions through the first
 * launcher or calls startOcr, which opens OCRActivity through the second.
 */
package it.powerup.ocrtextsolution.main

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import it.powerup.ocrtextsolution.R
import it.powerup.ocrtextsolution.ocr.OCRActivity

import app.ads.BannerAdListener
import app.ads.OcrResultListener
import app.ads.PermissionResultHandler

import java.util.Date

import unnamed.MainClickListener

class MainActivity : AppCompatActivity() {

    /**
     * Both launchers are lateinit and assigned in onCreate; reading either before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startCameraRequestForResultForOcr: ActivityResultLauncher<Array<String>>
    lateinit var startOCRForResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Registration happens in onCreate because AndroidX requires launchers to be registered
        // before the activity is started.
        startCameraRequestForResultForOcr =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
                PermissionResultHandler<Any>(this)
            )

        startOCRForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OcrResultListener(this))

        findViewById<ImageButton>(R.id.btn_clear_text).setOnClickListener(MainClickListener(0, this))

        // The single-line and page buttons set their scan mode, then run the permission check and
        // OCR start; the test button opens area selection.
        findViewById<Button>(R.id.btn_scan_single_line).setOnClickListener(MainClickListener(1, this))

        findViewById<Button>(R.id.btn_scan_page).setOnClickListener(MainClickListener(2, this))

        // Ocr Engine Spinner set up
        ArrayAdapter.createFromResource(
            this,
            R.array.engine_array,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            findViewById<Spinner>(R.id.spn_ocr_engine).adapter = adapter
        }

        // Ocr Language Spinner set up
        ArrayAdapter.createFromResource(
            this,
            R.array.language_array,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            findViewById<Spinner>(R.id.spn_ocr_lanuage).adapter = adapter
        }

        findViewById<Button>(R.id.btn_TEST).setOnClickListener(MainClickListener(3, this))

        // The preference "fl" holds the first-launch time in epoch milliseconds; the default -1
        // marks that nothing was stored and is mapped to null.
        var firstLaunch: Long? = getPreferences(MODE_PRIVATE).getLong("fl", -1).run {
            if (this == (-1L)) null else this
        }

        // On the first run the current time is saved, but the local stays null, so this run takes
        // the else branch and hides the banner.
        if (firstLaunch == null) {
            getPreferences(MODE_PRIVATE).edit().putLong("fl", Date().time).apply()
        }

        // The banner is loaded only from one day after the first launch
        if (firstLaunch != null && Date().time - firstLaunch >= 86400000) {
            // 86400000 ms is one day and 259200000 ms is three days. Example: a first launch two
            // days ago gives 172800000 elapsed, so the banner stays visible and loads; five days
            // ago gives 432000000, so the view is set GONE while the listener and loadAd calls
            // still run.
            if (Date().time - firstLaunch > 259200000) {
                findViewById<AdView>(R.id.banner_view).visibility = View.GONE
            }
            findViewById<AdView>(R.id.banner_view).setAdListener(BannerAdListener(this))
            findViewById<AdView>(R.id.banner_view).loadAd(AdRequest.Builder().build())
        } else {
            findViewById<AdView>(R.id.banner_view).visibility = View.GONE
        }
    }

    /**
     * Launching through startOCRForResult routes OCRActivity's result to the OcrResultListener
     * registered in onCreate.
     */
    fun startOcr() {
        val cameraIntent = Intent(this, OCRActivity::class.java)
        startOCRForResult.launch(cameraIntent)
    }

    override fun onResume() {
        super.onResume()
        // The AdView is resumed and paused with the activity whether or not it is visible.
        findViewById<AdView>(R.id.banner_view).resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AdView>(R.id.banner_view).pause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_items, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.menu_item_copy -> {
                // Copy: text that is empty after trim yields the no_text_copied message; otherwise
                // the untrimmed text goes to the clipboard labelled with the app name, and either
                // way the keyboard is hidden before the dialog.
                val str = findViewById<EditText>(R.id.edit_text).text.toString()

                hideKeyboard()

                showInfoDialog(
                    if (str.trim().isEmpty()) {
                        getString(R.string.no_text_copied)
                    } else {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(getString(R.string.app_name), str)

                        clipboard.setPrimaryClip(clip)

                        getString(R.string.text_copied)
                    }
                )

                true
            }

            R.id.menu_item_share -> {
                val s = findViewById<EditText>(R.id.edit_text).text.toString()

                hideKeyboard()

                if (s.trim().isEmpty()) {
                    showInfoDialog(getString(R.string.no_text_to_share))
                } else {
                    // Sharing sends the untrimmed text as text/plain through a chooser with no
                    // title.
                    Intent().also { intent ->
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_TEXT, s)
                        intent.type = "text/plain"
                        startActivity(Intent.createChooser(intent, null))
                    }
                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun requestCameraPermissionAndStartOcr() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted to start directly; if either is
        // missing, both are requested together and the outcome goes to the PermissionResultHandler
        // registered in onCreate.
        if (
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            startCameraRequestForResultForOcr.launch(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        } else {
            startOcr()
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The EditText's window token identifies the window whose soft keyboard is closed; flags 0
        // requests no special hide behaviour.
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.edit_text).applicationWindowToken, 0)
    }

    fun showInfoDialog(message: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // The dialog is cancelable, its positive button only cancels it, and the fixed "Info"
        // title is set on the built dialog before showing.
        alertDialogBuilder.setMessage(message)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.positive_button)) { dialog, _ -> dialog.cancel() }

        alertDialogBuilder.create().apply {
            setTitle("Info")
        }.show()
    }
}
