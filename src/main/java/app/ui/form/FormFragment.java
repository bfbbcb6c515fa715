/*
 * Base fragment for screens backed by a form view model. It turns the alert in the form state into
 * a dialog and hides the host activity's progress bar. Each alert type builds a dialog whose
 * buttons run an AlertCloseHandler, which clears the alert in the view model and calls the alert's
 * close callback. Only one dialog is tracked, and showing a new one dismisses the previous one.
 * The current state and its alert are saved into the instance bundle. The host must be a
 * BaseActivity whose layout holds the progress bar views.
 */
package app.ui.form;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import app.ocr.CameraFragment;
import app.ui.form.FormState.MessageForm;

import it.powerup.ocrtextsolution.R;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

public abstract class FormFragment<T extends FormViewModel<V>, V extends FormState> extends Fragment {
    /**
     * Must be assigned before the instance state is saved.
     */
    public T viewModel;
    /**
     * Last dialog shown; it is dismissed when the next alert arrives.
     */
    public AlertDialog alertDialog;

    /**
     * Shows the given alert in a dialog, replacing the dialog shown before.
     *
     * @param alert display alert
     */
    public final void showMessage(MessageForm alert) {
        switch (alert.getType()) {
            case ERROR:
                String msgError = alert.getMsg();
                // Branch 0 selects the error path of the close handler.
                Function0 action = new AlertCloseHandler(0, this, alert);
                // logs with the class name of the caller as tag
                Thread currentThread = Thread.currentThread();
                StackTraceElement stackTraceElement = currentThread.getStackTrace()[4];
                Log.e(stackTraceElement.getClassName(), msgError);
                Context context = getContext();
                // Without a context, such as when the fragment is not attached, the error is only
                // logged, and no dialog or close action runs.
                if (context != null) {
                    AlertDialog.Builder builders = new AlertDialog.Builder(context);
                    builders.setTitle(context.getText(R.string.alert_title_error));
                    builders.setMessage(msgError);
                    // OK and cancel get the same close action, so any way of leaving an error
                    // dialog clears the alert.
                    builders.setPositiveButton(R.string.alert_btn_ok,
                            new ErrorOkListener(this, msgError, action));
                    builders.setOnCancelListener(new ErrorCancelListener(this, msgError, action));
                    // The old dialog is dismissed before the new one shows, so alerts replace each
                    // other instead of stacking.
                    AppCompatDialog dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AlertDialog newDialog = builders.create();
                    newDialog.show();
                    this.alertDialog = newDialog;
                    return;
                }
                return;
            case WARNING:
                String msgWarning = alert.getMsg();
                // Branch 2 selects the warning path; unlike errors, warnings are not logged.
                Function0 actionWarning = new AlertCloseHandler(2, this, alert);
                Context contextWarning = getContext();
                if (contextWarning != null) {
                    AlertDialog.Builder builders2 = new AlertDialog.Builder(contextWarning);
                    builders2.setTitle(getString(R.string.alert_title_warning));
                    builders2.setMessage(msgWarning);
                    // Only OK is wired here, so cancelling a warning dialog runs no close action
                    // and the alert stays in the state.
                    builders2.setPositiveButton(R.string.alert_btn_ok,
                            new WarningOkListener(this, msgWarning, actionWarning));
                    AppCompatDialog dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AlertDialog newDialog = builders2.create();
                    newDialog.show();
                    this.alertDialog = newDialog;
                    return;
                }
                return;
            case INFO:
                String msgInfo = alert.getMsg();
                // Branch 1 selects the info path; as with warnings, only the OK button runs the
                // close action.
                Function0 actionInfo = new AlertCloseHandler(1, this, alert);
                Context contextInfo = getContext();
                if (contextInfo != null) {
                    AlertDialog.Builder builders3 = new AlertDialog.Builder(contextInfo);
                    builders3.setTitle(getString(R.string.alert_title_info));
                    builders3.setMessage(msgInfo);
                    builders3.setPositiveButton(R.string.alert_btn_ok,
                            new InfoOkListener(this, msgInfo, actionInfo));
                    AppCompatDialog dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AlertDialog newDialog = builders3.create();
                    newDialog.show();
                    this.alertDialog = newDialog;
                    return;
                }
                return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clears the view cache of the camera fragment; other form fragments keep none
        if (!(this instanceof CameraFragment)) {
            return;
        }
        HashMap viewCache = ((CameraFragment) this).viewCache;
        if (viewCache != null) {
            // The cached views belong to the view hierarchy just destroyed.
            viewCache.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        T model = this.viewModel;
        if (model == null) {
            throw null;
        }
        // The whole state goes under "FORMSTATE"; its alert is read again from the same state and
        // stored on its own under "ALERT", or null when there is no state.
        outState.putSerializable("FORMSTATE", model.getState().getValue());
        FormState state = model.getState().getValue();
        outState.putSerializable("ALERT", state != null ? state.getAlert() : null);
    }

    /**
     * PROGRESS BAR UI
     */

    public final void hideProgressBar() {
        // The cast fails if the host is not a BaseActivity; the views come from that activity's id
        // cache.
        BaseActivity act = (BaseActivity) requireActivity();
        LinearLayout cnt_progress_bar_main =
                (LinearLayout) act.findViewCached(R.id.cnt_progress_bar_main);
        // An already hidden bar is left untouched.
        if (cnt_progress_bar_main.getVisibility() == View.VISIBLE) {
            TextView tv_progress_bar_main =
                    (TextView) act.findViewCached(R.id.tv_progress_bar_main);
            // The label is emptied before its container is hidden.
            tv_progress_bar_main.setText("");
            LinearLayout cnt_progress_bar_main2 =
                    (LinearLayout) act.findViewCached(R.id.cnt_progress_bar_main);
            cnt_progress_bar_main2.setVisibility(View.GONE);
        }
    }

    public final T getViewModel() {
        return this.viewModel;
    }
}
