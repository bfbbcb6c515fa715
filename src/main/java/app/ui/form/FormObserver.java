/*
 * Observes form state changes. Each time it hides the progress bar, then shows the state's alert
 * in a dialog if one is set. Both steps run while holding the fragment's monitor; the inner lock
 * on the same object is reentrant.
 */
package app.ui.form;

import app.ui.form.FormState.MessageForm;

import androidx.lifecycle.Observer;

public final class FormObserver<T> implements Observer<FormState> {

    public final FormFragment fragment;

    public FormObserver(FormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(FormState formState) {
        synchronized (this.fragment) {
            synchronized (this.fragment) {

                this.fragment.hideProgressBar();

                if (formState.getAlert() != null) {
                    MessageForm alert = formState.getAlert();
                    this.fragment.showMessage(alert);
                }

            }
        }
    }

}
