/*
 * View model holding ScanState, starting from a fresh ScanState.
 */
package app.ocr;

import app.ui.form.FormViewModel;

public final class ScanViewModel extends FormViewModel<ScanState> {

    public ScanViewModel() {
        super(new ScanState());
    }
}
