/*
 * Runs the given callback when the error dialog's OK button is clicked, whatever dialog or button
 * index it gets; the fragment and message are not kept.
 */
package app.ui.form;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ErrorOkListener implements DialogInterface.OnClickListener {

        public final Function0 callback;
        public ErrorOkListener(FormFragment fragmentForm, String msg, Function0 callback) {
            this.callback = callback;
        }


        @Override
        public final void onClick(DialogInterface di , int i) {
            callback.invoke();

        }
    }
