/*
 * Hosts a single-activity dashboard made of a toolbar and a side drawer. Drawer clicks swap
 * fragments inside one frame layout, schedule an upload job, or log the user out. onCreate
 * inflates the layout, binds the views, installs the toolbar and creates the SessionManager, then
 * builds the drawer. Building the drawer ends by selecting position 1, so Home is the first
 * screen. Back presses use a timed flag so a second press is needed to exit, and onDestroy
 * releases the view bindings.
 */
package com.veldatia.ezdx.ezdx.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.view.LoginActivity;
import com.veldatia.ezdx.ezdx.base.presenter.BaseDrawerPresenter;
import com.veldatia.ezdx.ezdx.dashboard.view.AboutFragment;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeFragment;
import com.veldatia.ezdx.ezdx.di.component.ActivityComponent;
import com.veldatia.ezdx.ezdx.settings.SettingsFragment;
import com.veldatia.ezdx.ezdx.sync.UploadJob;
import com.veldatia.ezdx.ezdx.utils.AppPreference;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

import timber.log.Timber;

/**
 * The presenter class named here is the one the Nucleus base activity creates and attaches for
 * this screen.
 */
@RequiresPresenter(BaseDrawerPresenter.class)
public class BaseDrawerActivity extends NucleusAppCompatActivity<BaseDrawerPresenter> implements HomeFragment.OnFragmentInteractionListener, AboutFragment.OnFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener {

    /**
     * Bound to the frame whose id is also the target of every fragment replace in
     * handleNavDrawerItemSelection.
     */
    @BindView(R.id.frame_layout_dashboard)
    FrameLayout frameLayoutContainer;
    @BindView(R.id.toolbarDashboard)
    Toolbar toolbarDashboard;
    private Drawer navigationDrawer;
    /**
     * Created in onCreate before the drawer is built, because the account header reads the user
     * name and email from it and logout clears it.
     */
    SessionManager sessionManager;
    /**
     * Holds the binding returned by ButterKnife.bind so onDestroy can clear the bound view fields.
     */
    private Unbinder mUnBinder;
    /**
     * Assigned directly by BaseDrawerActivity_MembersInjector, which is why these fields are
     * package-visible rather than private.
     */
    @Inject
    Picasso picasso;

    @Inject
    AppPreference appPreference;


    ActivityComponent activityComponent;
    /**
     * Armed by a back press and reset by a delayed task 3500 ms later; a second press while it is
     * true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the binder looks up
        // frame_layout_dashboard and toolbarDashboard in it.
        setContentView(R.layout.app_bar_dashboard);

        setUnBinder(ButterKnife.bind(this));

        // The toolbar is installed as the action bar before setupNavigationDrawer hands the same
        // toolbar to the drawer builder.
        setSupportActionBar(toolbarDashboard);
        sessionManager = new SessionManager(this);
        setupNavigationDrawer(toolbarDashboard);
    }


    /**
     * set up navigation drawer with items and navigation handling
     * @param toolbar Toolbar
     */
    @SuppressWarnings("ConstantConditions")
    private void setupNavigationDrawer(Toolbar toolbar) {


        // The header shows one profile built from the session's name and email, with a placeholder
        // icon; tapping the profile only shows a work-in-progress toast.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.side_nav_bar)
                .addProfiles(
                        new ProfileDrawerItem().withName(sessionManager.getUserName()).withEmail(sessionManager.getUserEmail()).withIcon(getResources().getDrawable(R.drawable.vd_user_placeholder))
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        Toast.makeText(getApplicationContext(), R.string.work_in_progress, Toast.LENGTH_SHORT).show();

                        return false;
                    }
                })
                .build();

        //create the drawer and remember the `Drawer` result object
        IDrawerItem home_item = new PrimaryDrawerItem().withIdentifier(1).withName(R.string.home_label);

        IDrawerItem upload_item = new PrimaryDrawerItem().withIdentifier(2).withName(R.string.upload_label);
        IDrawerItem download_item = new PrimaryDrawerItem().withIdentifier(3).withName(R.string.download_label);
        IDrawerItem inventory_item = new PrimaryDrawerItem().withIdentifier(4).withName(R.string.inventory_label);
        IDrawerItem settings = new PrimaryDrawerItem().withIdentifier(5).withName(R.string.action_settings);
        IDrawerItem logout_item = new PrimaryDrawerItem().withIdentifier(6).withName(R.string.logout_label);
        IDrawerItem about = new PrimaryDrawerItem().withIdentifier(7).withName(R.string.title_about);


        // The click handler switches on the position it receives, not on the identifiers 1 to 7
        // set above, so the order passed to addDrawerItems decides which action a click runs.
        navigationDrawer = new DrawerBuilder()
                .withAccountHeader(headerResult)
                .addDrawerItems(home_item, upload_item, download_item, inventory_item, settings, logout_item, about)
                .withActivity(this)
                .withToolbar(toolbar)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        /*check which one is clicked then take the appropriate action*/
                        handleNavDrawerItemSelection(position);
                        // Returning true marks the click as handled; the handler closes the drawer
                        // itself.
                        return true;
                    }
                })
                .build();
        // Runs after build() so navigationDrawer is set when the handler calls closeDrawer;
        // position 1 loads HomeFragment as the first screen.
        handleNavDrawerItemSelection(1);

    }

    /**
     * handle nav item clicks
     * @param position position
     */
    private void handleNavDrawerItemSelection(int position) {
        // Stays null for actions that start a job or leave the screen, so no fragment transaction
        // runs for them.
        Class fragmentClass = null;
        switch (position) {
            case 1:
                fragmentClass = HomeFragment.class;
                break;
            case 2:
                // The upload is scheduled only when the application reports no service running;
                // otherwise a toast says it is already running and the current fragment stays.
                if (!AppApplication.getInstance().isServiceRunning()) {
                    UploadJob.scheduleOnce(false);
                } else {
                    Toast.makeText(this, R.string.already_running, Toast.LENGTH_SHORT).show();
                }

                break;
            case 5:
                fragmentClass = SettingsFragment.class;
                break;
            // After the login screen starts and finish is called, fragmentClass is still null, so
            // only closeDrawer runs below.
            case 6:

                // clear all the data related to the logged in user
                sessionManager.logoutUser();

                //go to login activity activity
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();

                break;
            case 7:
                fragmentClass = AboutFragment.class;
                break;
            // Positions with no case, such as 3 and 4, show a work-in-progress toast and fall back
            // to HomeFragment.
            default:
                Toast.makeText(this, R.string.work_in_progress, Toast.LENGTH_SHORT).show();
                fragmentClass = HomeFragment.class;
        }
        if (fragmentClass != null) {
            try {
                // newInstance needs a public no-argument constructor; any failure is only logged,
                // and the fragment already in the frame stays.
                Fragment fragment = (Fragment) fragmentClass.newInstance();

                FragmentManager fragmentManager = getSupportFragmentManager();
                // replace removes whatever fragment the frame holds, and no back stack entry is
                // added.
                fragmentManager.beginTransaction().replace(R.id.frame_layout_dashboard, fragment).commit();
            } catch (Exception e) {
                Timber.e("handleNavDrawerItemSelection error " + e.getMessage());
            }
        }
        // Runs on every path, including the upload and logout cases that load no fragment.
        navigationDrawer.closeDrawer();
    }

    protected boolean useToolbar() {
        return true;
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * With entries on the framework fragment manager's back stack, one is popped and the exit flag
     * is then armed as well. With none, a press while the flag is set runs the default back
     * handling and returns; any other press arms the flag.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();
        // The Handler is created on the UI thread, so the reset runs there; two presses more than
        // 3.5 s apart each just show the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3500);
    }

    /**
     * Reference to unBind value
     *
     * @param unbinder Unbinder
     */
    public void setUnBinder(Unbinder unbinder) {
        // Called from onCreate with the result of ButterKnife.bind; onDestroy uses it.
        this.mUnBinder = unbinder;
    }

    @Override
    protected void onDestroy() {
        // Bindings are released before the superclass tears down; the check skips unbinding when
        // no binder was stored.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Returns the action bar wrapping toolbarDashboard, or null if setSupportActionBar has not yet
     * run.
     */
    public ActionBar getToolbarDashboard() {
        return getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
