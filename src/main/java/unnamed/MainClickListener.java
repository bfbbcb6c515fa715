package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;

import app.ocr.CameraFragment;
import app.ocr.ScanMode;
import it.powerup.ocrtextsolution.R;
import it.powerup.ocrtextsolution.areaselection.AreaSelectionAvtivity;
import it.powerup.ocrtextsolution.main.MainActivity;

/* One listener class serves several buttons; the action code picks what a click does. */
public final class MainClickListener implements View.OnClickListener {
    /**
     * 0 hides the keyboard and clears the text, 1 and 2 start a scan in LINEA or FULL mode, and 3
     * opens area selection.
     */
    public final int action;
    /**
     * Every code casts this to MainActivity, so any other type fails on click.
     */
    public final Object target;

    public MainClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    ((MainActivity) this.target).hideKeyboard();
                    // Static field set before the permission request. It stays until another click
                    // changes it.
                    CameraFragment.scanMode = ScanMode.FULL;
                    ((MainActivity) this.target).requestCameraPermissionAndStartOcr();
                } else if (action == 3) {
                    MainActivity mainActivity = (MainActivity) this.target;
                    ActivityResultLauncher<Intent> launcher = mainActivity.startOCRForResult;
                    launcher.launch(new Intent(mainActivity, AreaSelectionAvtivity.class), null);
                } else {
                    // Any action code other than 0 to 3 ends here in a NullPointerException.
                    throw null;
                }
            } else {
                ((MainActivity) this.target).hideKeyboard();
                CameraFragment.scanMode = ScanMode.LINEA;
                ((MainActivity) this.target).requestCameraPermissionAndStartOcr();
            }
        } else {
            ((MainActivity) this.target).hideKeyboard();
            ((EditText) ((MainActivity) this.target).findViewById(R.id.edit_text)).setText("");
        }
    }
}
