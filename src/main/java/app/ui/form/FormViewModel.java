/*
 * Holds the form state as LiveData, starting from the state given to the constructor. The public
 * state is the same object as the mutable one, exposed only as read-only LiveData. Updates go
 * through postState, which chooses setValue or postValue based on the calling thread.
 */
package app.ui.form;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public abstract class FormViewModel<T extends FormState> extends ViewModel {

    public final LiveData<T> state;
    public final MutableLiveData<T> mutableState = new MutableLiveData<>();


    public final LiveData<T> getState() {
        return this.state;
    }


    public FormViewModel(T initState) {
        super();
        this.state = this.mutableState;
        // setValue only works on the main thread, so the model must be built there.
        this.mutableState.setValue(initState);

    }


    public final void clearAlert() {
        T formState = this.state.getValue();
        if (formState != null) {
            // The same state object is changed and sent again, so observers get it once more, now
            // without an alert.
            formState.setAlert(null);
            this.postState(formState);
        }
    }

    // sets the value directly on a looper's own thread, posts it otherwise
    public final void postState(T state) {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            if (looper.isCurrentThread()) {
                this.mutableState.setValue(state);
            } else {
                this.mutableState.postValue(state);
            }
        } else {
            this.mutableState.postValue(state);
        }


    }

}
