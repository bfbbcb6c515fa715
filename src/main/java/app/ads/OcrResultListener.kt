/*
 * Receives an activity result and, only for RESULT_OK, reads the OcrDataResult under "kOCRRes". An
 * error shows its message as a long Toast; otherwise the recognized text is appended to the
 * activity's edit_text field.
 */
package app.ads

import android.app.Activity.RESULT_OK
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ocr.CameraFragment.OcrDataResult
import it.powerup.ocrtextsolution.R
import it.powerup.ocrtextsolution.main.MainActivity

class OcrResultListener<O> (private val activity: MainActivity): ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        val resultado = result as ActivityResult
        if (resultado.resultCode == RESULT_OK) {
            // This is the key that CameraFragment.returnOcrResult writes, and that error result is
            // sent with RESULT_OK, so it reaches this branch.
            val ocrIntentData = resultado.data?.getSerializableExtra("kOCRRes") as OcrDataResult
            if (ocrIntentData.error) {
                // A null errorMessage shows nothing.
                ocrIntentData.errorMessage?.let {
                        errore ->
                    Toast.makeText(activity, errore, Toast.LENGTH_LONG).show()
                }
            } else {
                activity.findViewById<EditText>(R.id.edit_text).apply {
                    // A null text becomes the string "null" through toString().
                    append(ocrIntentData.text.toString())
                }
            }
        }
    }
}
