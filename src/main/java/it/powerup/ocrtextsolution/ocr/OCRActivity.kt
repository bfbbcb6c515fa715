/*
 * Adds one CameraFragment to cnt_fragment, and only on a fresh start. The scan's outcome leaves as
 * this activity's result code and intent, which the tests pass on to MainActivity.
 */
package it.powerup.ocrtextsolution.ocr

import android.os.Bundle
import app.ocr.CameraFragment
import app.ui.form.BaseActivity
import it.powerup.ocrtextsolution.R

/**
 * The OCR screen: shows CameraFragment, which ends this activity with the recognised text.
 */
class OCRActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a restore the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.cnt_fragment, CameraFragment())
                .commit()
        }
    }
}
