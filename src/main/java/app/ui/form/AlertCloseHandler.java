package app.ui.form;

import app.ui.form.FormState.MessageForm;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Close action for an alert dialog. branch selects the alert kind; every valid branch clears the
 * alert and then runs its onCloseAlert.
 */
public final class AlertCloseHandler extends Lambda<Unit> implements Function0<Unit> {
    public final Object alert;
    public final int branch;
    public final Object fragment;

    public AlertCloseHandler(int branch, Object fragment, Object alert) {
        super(0);
        this.branch = branch;
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public final Unit invoke() {
        int i = this.branch;
        if (i == 0) {
            ((FormFragment) this.fragment).getViewModel().clearAlert();
            ((MessageForm) this.alert).onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else if (i == 1) {
            ((FormFragment) this.fragment).getViewModel().clearAlert();
            ((MessageForm) this.alert).onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else if (i == 2) {
            ((FormFragment) this.fragment).getViewModel().clearAlert();
            ((MessageForm) this.alert).onCloseAlert.invoke();
            return Unit.INSTANCE;
        } else {
            // Any branch other than 0, 1 or 2 throws NullPointerException.
            throw null;
        }
    }
}
