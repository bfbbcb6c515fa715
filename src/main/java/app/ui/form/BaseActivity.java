/*
 * Base activity that inflates the shared base layout and caches view lookups by id for the
 * fragments it hosts.
 */
package app.ui.form;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.powerup.ocrtextsolution.R;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_layout);
    }

    /**
     * Creates the cache on first use, then returns the cached view, or looks it up and stores it;
     * a null result is stored but is looked up again on the next call.
     */
    public View findViewCached(int viewId) {
        View view;
        if (this.viewCache == null) {
            viewCache = new HashMap<>();
        }
        view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
