package app.ui.form;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.ocr.ui.ViewIds;
import app.ocr.CameraFragment;
import app.ui.form.FormState.MessageForm;

import d.b.k.k;
import d.b.k.u;
import d.n.d.m;

import it.powerup.ocrtextsolution.R;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

/**
 * Base for form screens: observes a FormViewModel's state, shows its alert as a dialog and keeps
 * at most one alert dialog open at a time.
 */
public abstract class FormFragment<T extends FormViewModel<V>, V extends FormState> extends m {
    public T viewModel;
    public k alertDialog;

    /**
     * Shows the given alert in a dialog, replacing the dialog shown before.
     *
     * @param alert display alert
     */
    public final void showMessage(MessageForm alert) {
        // Only ERROR alerts are logged and can be closed by cancelling; WARNING and INFO close
        // only through the OK button.
        switch (alert.getType()) {
            case ERROR:
                String msgError = alert.getMsg();
                // Branch 0 is error, 1 is info and 2 is warning; all three clear the alert and
                // then run its onCloseAlert.
                Function0 action = new AlertCloseHandler(0, this, alert);
                // logs with the class name of the caller as tag
                Thread currentThread = Thread.currentThread();
                // Index 4 depends on how deep the call chain to this point is, so calling
                // showMessage through another path changes the tag.
                StackTraceElement stackTraceElement = currentThread.getStackTrace()[4];
                Log.e(stackTraceElement.getClassName(), msgError);
                Context context = k();
                // Without a context no dialog is built and the alert stays set in the state,
                // because the close action never runs.
                if (context != null) {
                    k.a builders = new k.a(context);
                    AlertController.b params = builders.a;
                    params.f = params.a.getText(R.string.alert_title_error);
                    builders.a.h = msgError;
                    builders.b(R.string.alert_btn_ok,
                            new ErrorOkListener(this, msgError, action));
                    // Cancelling the dialog runs the same close action as OK, so the error is
                    // cleared either way.
                    builders.a.l = new ErrorCancelListener(this, msgError, action);
                    // The previous dialog is dismissed before the new one is shown, so a later
                    // alert replaces an earlier one instead of stacking.
                    u dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    k create = builders.a();
                    create.show();
                    this.alertDialog = create;
                    return;
                }
                return;
            case WARNING:
                String msgWarning = alert.getMsg();
                Function0 actionWarning = new AlertCloseHandler(2, this, alert);
                Context contextWarning = k();
                if (contextWarning != null) {
                    k.a builders2 = new k.a(contextWarning);
                    String titleWarning = z(R.string.alert_title_warning);
                    AlertController.b params2 = builders2.a;
                    params2.f = titleWarning;
                    params2.h = msgWarning;
                    builders2.b(R.string.alert_btn_ok,
                            new WarningOkListener(this, msgWarning, actionWarning));
                    u dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    k create = builders2.a();
                    create.show();
                    this.alertDialog = create;
                    return;
                }
                return;
            case INFO:
                String msgInfo = alert.getMsg();
                Function0 actionInfo = new AlertCloseHandler(1, this, alert);
                Context contextInfo = k();
                if (contextInfo != null) {
                    k.a builders3 = new k.a(contextInfo);
                    String titleInfo = z(R.string.alert_title_info);
                    AlertController.b params3 = builders3.a;
                    params3.f = titleInfo;
                    params3.h = msgInfo;
                    builders3.b(R.string.alert_btn_ok,
                            new InfoOkListener(this, msgInfo, actionInfo));
                    u dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    k create = builders3.a();
                    create.show();
                    this.alertDialog = create;
                    return;
                }
                return;
        }
    }

    @Override
    public void P() {
        this.H = true;
        // clears the view cache of the camera fragment
        CameraFragment cameraFragment = (CameraFragment) this;
        HashMap hashMap = cameraFragment.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void Z(Bundle outState) {
        T t = this.viewModel;
        if (t == null) {
            // Saving state without a view model throws NullPointerException.
            throw null;
        }
        outState.putSerializable("FORMSTATE", t.getState().d());
        FormState d = t.getState().d();
        // The alert is also stored under its own key. If the state is null, both entries are null.
        outState.putSerializable("ALERT", d != null ? d.getAlert() : null);
    }

    /**
     * PROGRESS BAR UI
     */

    public final void hideProgressBar() {
        // The host activity must be a BaseActivity, or this throws ClassCastException.
        BaseActivity act = (BaseActivity) j0();
        LinearLayout cnt_progress_bar_main =
                (LinearLayout) act.findViewCached(ViewIds.cnt_progress_bar_main);
        // 0 is View.VISIBLE and 8 is View.GONE. An already hidden bar is left untouched.
        if (cnt_progress_bar_main.getVisibility() == 0) {
            TextView tv_progress_bar_main =
                    (TextView) act.findViewCached(ViewIds.tv_progress_bar_main);
            tv_progress_bar_main.setText("");
            LinearLayout cnt_progress_bar_main2 =
                    (LinearLayout) act.findViewCached(ViewIds.cnt_progress_bar_main);
            cnt_progress_bar_main2.setVisibility(8);
        }
    }

    public final T getViewModel() {
        T t = this.viewModel;
        return t;
    }
}
