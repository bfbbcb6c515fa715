/*
 * Runs the given callback when the error dialog is cancelled, for example with the back button;
 * the fragment and message arguments are not kept.
 */
package app.ui.form;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ErrorCancelListener implements DialogInterface.OnCancelListener {

        public final Function0 callback;
        public ErrorCancelListener(FormFragment fragmentForm, String msg, Function0 callback) {
            this.callback = callback;
        }


        @Override
        public final void onCancel(DialogInterface di) {
            callback.invoke();
        }
    }
