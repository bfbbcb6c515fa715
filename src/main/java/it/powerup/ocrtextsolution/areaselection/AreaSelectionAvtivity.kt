/*
 * Inflates activity_area_selection and passes every touch on area_view to an AreaTouchListener
 * built on this activity. Per MainActivityTest, a press followed by a release toasts both points
 * as "(x, y) : (x, y)".
 */
package it.powerup.ocrtextsolution.areaselection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.area.AreaTouchListener
import it.powerup.ocrtextsolution.R

/**
 * Shows the points where a touch went down and up on its view.
 */
class AreaSelectionAvtivity : AppCompatActivity() {

    @JvmField
    var downPoint: Pair<Float, Float>? = null
    @JvmField
    var upPoint: Pair<Float, Float>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_selection)
        findViewById<View>(R.id.area_view).setOnTouchListener(AreaTouchListener(this))
    }
}
