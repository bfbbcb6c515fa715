/*
 * Close action for an alert dialog: it clears the alert in the fragment's view model, then runs
 * the alert's own close callback. FormFragment passes branch 0 for errors, 1 for info and 2 for
 * warnings. Each of these branches does the same work.
 */
package app.ui.form;

import app.ui.form.FormState.MessageForm;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlertCloseHandler extends Lambda<Unit> implements Function0<Unit> {
    public final MessageForm alert;
    public final int branch;
    public final FormFragment fragment;

    public AlertCloseHandler(int branch, FormFragment fragment, MessageForm alert) {
        super(0);
        this.branch = branch;
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public final Unit invoke() {
        if (this.branch == 0) {
            // Clearing first means the alert is already gone from the state when the alert's own
            // callback runs.
            this.fragment.getViewModel().clearAlert();
            this.alert.onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else if (this.branch == 1) {
            this.fragment.getViewModel().clearAlert();
            this.alert.onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else if (this.branch == 2) {
            this.fragment.getViewModel().clearAlert();
            this.alert.onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
