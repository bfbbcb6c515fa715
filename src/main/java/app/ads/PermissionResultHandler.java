/*
 * Receives the result of a multiple-permission request as a map from permission name to granted
 * flag. It starts OCR in MainActivity only when every requested permission was granted.
 */
package app.ads;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import it.powerup.ocrtextsolution.main.MainActivity;

import java.util.Map;

public final class PermissionResultHandler<O> implements ActivityResultCallback<Map<String, Boolean>> {

    public final MainActivity activity;

    public PermissionResultHandler(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(@NonNull Map<String, Boolean> input) {
        // Starts true, so an empty result map counts as all granted and OCR starts.
        boolean allGranted = true;
        for (Map.Entry<String, Boolean> permission : input.entrySet()) {
            if (!permission.getValue()) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            activity.startOcr();
        }
    }
}
