/*
 * Dispatches clicks from several MainActivity buttons by an action code fixed at construction: 0
 * clears the edit_text field, 1 and 2 set the shared static CameraFragment.scanMode to LINEA or
 * FULL and then request camera permission to start OCR, and 3 opens the area selection screen
 * through the activity's result launcher.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.ocr.CameraFragment;
import app.ocr.ScanMode;
import it.powerup.ocrtextsolution.R;
import it.powerup.ocrtextsolution.areaselection.AreaSelectionAvtivity;
import it.powerup.ocrtextsolution.main.MainActivity;

/* One listener class serves several buttons; the action code picks what a click does. */
public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity target;

    public MainClickListener(int action, MainActivity target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 to 3 reaches throw null, which raises a NullPointerException.
        if (this.action != 0) {
            if (this.action != 1) {
                if (this.action == 2) {
                    this.target.hideKeyboard();
                    // The mode is set before the permission request because it is shared static
                    // state rather than an argument to that call.
                    CameraFragment.scanMode = ScanMode.FULL;
                    this.target.requestCameraPermissionAndStartOcr();
                } else if (this.action == 3) {
                    this.target.startOCRForResult.launch(new Intent(this.target, AreaSelectionAvtivity.class), null);
                } else {
                    throw null;
                }
            } else {
                this.target.hideKeyboard();
                CameraFragment.scanMode = ScanMode.LINEA;
                this.target.requestCameraPermissionAndStartOcr();
            }
        } else {
            this.target.hideKeyboard();
            ((EditText) this.target.findViewById(R.id.edit_text)).setText("");
        }
    }
}
