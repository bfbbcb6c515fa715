/*
 * Shows a short toast of the activity's down and up points joined by " : ", reading both from the
 * listener's activity when it runs.
 */
package app.ui.area;

import android.widget.Toast;

public final class ShowCoordinatesTask implements Runnable {
    public final AreaTouchListener area;
    public ShowCoordinatesTask(AreaTouchListener area) {
        this.area = area;
    }

    @Override
    public final void run() {
        Toast.makeText(this.area.activity, area.activity.downPoint + " : " +
                area.activity.upPoint, Toast.LENGTH_SHORT).show();
    }
}
