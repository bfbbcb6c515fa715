/*
 * FormState subtype whose alert ImageCaptureCallback sets and posts.
 */
package app.ocr;

import app.ui.form.FormState;

public final class ScanState extends FormState {
}
