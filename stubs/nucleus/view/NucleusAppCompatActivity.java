// Stand-in for nucleus' view.NucleusAppCompatActivity (library not served by any registry); written from this app's calls only.
package nucleus.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import nucleus.factory.RequiresPresenter;
import nucleus.presenter.Presenter;

/**
 * An AppCompatActivity that drives the presenter named by its @RequiresPresenter: made and
 * created in onCreate (with the state saved before a recreation), given the activity as its view
 * in onResume, dropped in onPause, saved in onSaveInstanceState and destroyed in onDestroy. A
 * presenter lives as long as its activity: after a recreation the new one starts from the saved
 * state.
 */
public abstract class NucleusAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private static final String PRESENTER_STATE_KEY = "nucleus.view.presenter_state";

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle presenterState = savedInstanceState != null ? savedInstanceState.getBundle(PRESENTER_STATE_KEY) : null;
        presenter = makePresenter();
        if (presenter != null) {
            presenter.create(presenterState);
        }
    }

    @SuppressWarnings("unchecked")
    private P makePresenter() {
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            return (P) annotation.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create presenter " + annotation.value().getName(), e);
        }
    }

    /** The presenter named by @RequiresPresenter, or null without one. */
    public P getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.dropView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            Bundle state = new Bundle();
            presenter.save(state);
            outState.putBundle(PRESENTER_STATE_KEY, state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
