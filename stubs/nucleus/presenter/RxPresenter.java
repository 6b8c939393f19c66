// Stand-in for nucleus' presenter.RxPresenter (library not served by any registry); written from this app's calls only.
package nucleus.presenter;

/**
 * The presenter base of the app's presenters. They run their RxJava 1 work themselves and use
 * only the lifecycle hooks of Presenter, so this class adds nothing to it.
 */
public class RxPresenter<View> extends Presenter<View> {
}
