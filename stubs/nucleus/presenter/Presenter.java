// Stand-in for nucleus' presenter.Presenter (library not served by any registry); written from this app's calls only.
package nucleus.presenter;

import android.os.Bundle;

/**
 * A presenter with a lifecycle driven by its view: create, takeView / dropView (each time the
 * view comes to the front / leaves it), save and destroy. Subclasses override the on* hooks.
 */
public class Presenter<View> {

    private View view;

    /** Called once after the presenter is made; savedState is what onSave stored, or null. */
    protected void onCreate(Bundle savedState) {
    }

    /** Called once when the view is finished for good. */
    protected void onDestroy() {
    }

    /** Stores the presenter's state so that a recreated presenter gets it in onCreate. */
    protected void onSave(Bundle state) {
    }

    /** Called when a view is attached. */
    protected void onTakeView(View view) {
    }

    /** Called before the view is detached. */
    protected void onDropView() {
    }

    /** The attached view, or null between dropView and the next takeView. */
    public View getView() {
        return view;
    }

    public void create(Bundle savedState) {
        onCreate(savedState);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}
