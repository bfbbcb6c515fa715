/*
 * Records where a touch on a view starts and ends, storing both points in the selection activity.
 * A press saves its coordinates as the down point. A release saves the up point, then queues a
 * toast of both points on the UI thread.
 */
package app.ui.area;

import android.view.MotionEvent;
import android.view.View;

import it.powerup.ocrtextsolution.areaselection.AreaSelectionAvtivity;

import kotlin.Pair;

public final class AreaTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.downPoint = new Pair<>(x, y);
                // Consuming the press is what lets the release reach this listener.
                return true;
            case MotionEvent.ACTION_UP:
                this.activity.upPoint = new Pair<>(x, y);
                this.activity.runOnUiThread(new ShowCoordinatesTask(this));
                return true;

        }

        // Other actions, such as moves, are not consumed.
        return false;
    }

    public final AreaSelectionAvtivity activity;
    public AreaTouchListener(AreaSelectionAvtivity activity) {
        this.activity = activity;
    }
}
