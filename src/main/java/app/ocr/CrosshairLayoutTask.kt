/*
 * Sizes and centers the mirino view from the preview's measured size, using CameraFragment's
 * shared factors; it runs posted to the preview view.
 */
package app.ocr

import android.view.View
import android.widget.RelativeLayout
import androidx.camera.view.PreviewView
import it.powerup.ocrtextsolution.R

/**
 * Aggiusta la posizione del mirino a partire dalla dimensione del PreviewView
 */
class CrosshairLayoutTask(private val fragment: CameraFragment) : Runnable {
    override fun run() {
        val targetView = fragment.requireView().findViewById<View>(R.id.mirino)
        val params = targetView.layoutParams as RelativeLayout.LayoutParams
        val previewView = fragment.requireView().findViewById<PreviewView>(R.id.preview_view)

        // Example, a 1080x1920 preview in LINEA: w10=108, h20=96, width 864, height 124, top
        // margin 480, left margin 108.
        val w10 = previewView.width / 10
        val h20 = previewView.height / 20
        params.width = w10 * CameraFragment.widthFactor
        params.height = (h20 * CameraFragment.heightFactor).toInt()
        params.topMargin = CameraFragment.topMarginFactor * h20
        params.leftMargin = (previewView.width - params.width) / 2
        targetView.layoutParams = params
    }
}
