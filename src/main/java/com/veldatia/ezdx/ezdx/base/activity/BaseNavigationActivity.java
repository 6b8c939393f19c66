/*
 * Base activity for screens that share the side navigation drawer. A subclass calls
 * setContentView, which nests its layout inside activity_base and installs or hides the toolbar.
 * It then runs setUpNavView to wire menu clicks, fill the header and show menu items by user role.
 * Drawer and toolbar selections both land in onOptionsItemSelected, which opens the matching
 * activity or starts sync. The static logout, startSyncService and broadcastIntent need only an
 * Activity or Context, so any screen can call them; onResume refreshes the header from the session
 * each time the screen returns.
 */
package com.veldatia.ezdx.ezdx.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.view.LoginActivity;
import com.veldatia.ezdx.ezdx.authorization.view.ProfileActivity;
import com.veldatia.ezdx.ezdx.base.presenter.BaseActivityPresenter;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.dashboard.view.AboutActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.ShopActivity;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.ipan.view.IpanHistoryActivity;
import com.veldatia.ezdx.ezdx.settings.SettingsActivity;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.sync.DownloadJob;
import com.veldatia.ezdx.ezdx.sync.UploadJob;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

import timber.log.Timber;

/**
 * This class handles all the requests of the side navigation menu like
 * home, history, inventory, support, settings, about, shop and sync.
 * Visibility of menu items is set here as per the user role.
 */

@RequiresPresenter(BaseActivityPresenter.class)
public class BaseNavigationActivity<A extends BasePresenter> extends NucleusAppCompatActivity<BasePresenter>
    implements NavigationView.OnNavigationItemSelectedListener {

  public static final String EXTRAS_UPDATE_PROFILE = String.valueOf(FcmType.USER_PROFILE_UPDATE);

  protected NavigationView navigationView;
  /**
   * Replaced with a new SessionManager on every setUpUserProfile call, so it is only set once
   * setContentView has run.
   */
  public SessionManager sessionManager;
  /**
   * Root drawer inflated in setContentView; closing the drawer and the drawer toggle both need it,
   * so both rely on setContentView having run first.
   */
  private DrawerLayout fullLayout;
  private ActionBarDrawerToggle drawerToggle;
  private Toolbar toolbar;
  //nav header items
  private TextView navHeaderName, navHeaderEmail, navHeaderLogout, navUserRole;
  private ImageView navProfilePicture;
  private int selectedNavItemId;
  boolean doubleBackToExitPressedOnce = false;

  /**
   * The base context is passed through LocaleUtil.onAttach before the activity attaches it, so
   * every later resource lookup goes through the returned context.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleUtil.onAttach(newBase));
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    // activity_base is inflated with no parent. The subclass layout is inflated into its
    // activity_content frame and attached, then the whole drawer becomes the content view.
    fullLayout = (DrawerLayout) getLayoutInflater().inflate(
        R.layout.activity_base, null);
    FrameLayout activityContainer = (FrameLayout) fullLayout.findViewById(R.id.activity_content);

    getLayoutInflater().inflate(layoutResID, activityContainer, true);
    super.setContentView(fullLayout);

    // These lookups only work after super.setContentView, since findViewById searches the content
    // just set.
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    navigationView = (NavigationView) findViewById(R.id.navigationView);

    if (useToolbar()) {
      setSupportActionBar(toolbar);
    } else {
      // A subclass returning false from useToolbar keeps the toolbar in the layout but hidden, and
      // no action bar is installed.
      toolbar.setVisibility(View.GONE);
    }
    // Runs on every setContentView call, so menu visibility and the header are rebuilt whenever a
    // subclass sets its layout.
    setUpNavView();

  }

  //sets the navigation view for base activity
  protected void setUpNavView() {

    navigationView.setNavigationItemSelectedListener(this);
    //navigation view header
    setUpUserProfile();

      // Roles are read through a separate SessionManager; with no user or a null role list, every
      // role check below fails and both support and history are hidden.
      Menu m = navigationView.getMenu();
      User sessionUser = new SessionManager(this).getCurrentUser();
      List<String> roles  = sessionUser != null ? sessionUser.getUserRole() : null;


    //support is shown for technician, clinical user, operations and center admin roles
    if (roles!=null && (roles.contains("TECHNICIAN") || roles.contains("CLINICAL_USER")
        ||roles.contains("HC_OPERATIONS") ||roles.contains("CENTER_ADMIN"))) {
        // Example: roles [TECHNICIAN] show support but not history, and [CLINICAL_USER] shows
        // both; inventory stays hidden in either branch.
        m.findItem(R.id.action_support).setVisible(true);
        m.findItem(R.id.action_inventory).setVisible(false);
    } else {
        m.findItem(R.id.action_support).setVisible(false);
        m.findItem(R.id.action_inventory).setVisible(false);
    }
    if(roles!=null && roles.contains("CLINICAL_USER")){
           m.findItem(R.id.action_history).setVisible(true);
    }
    else
        m.findItem(R.id.action_history).setVisible(false);

    if (useDrawerToggle()) {
      // The toggle links the toolbar's navigation button to fullLayout. Registering it as the
      // drawer listener lets it follow opening and closing, and syncState sets the icon to the
      // drawer's current state.
      drawerToggle = new ActionBarDrawerToggle(
          this,
          fullLayout,
          toolbar,
          R.string.nav_drawer_opened,
          R.string.nav_drawer_closed
      );
      fullLayout.setDrawerListener(drawerToggle);
      drawerToggle.syncState();
    } else if (useToolbar() && getSupportActionBar() != null) {
      // Without the toggle, a screen with a toolbar shows the up arrow instead.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Hook for subclasses, read during setContentView, so an override must not depend on fields the
   * subclass assigns after that call.
   */
  protected boolean useDrawerToggle() {
    return true;
  }

  protected boolean useToolbar() {
    return true;
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // The drawer is closed and the id recorded before handling; then the item goes through the
    // same switch as toolbar menu items.
    fullLayout.closeDrawer(GravityCompat.START);
    selectedNavItemId = item.getItemId();
    return onOptionsItemSelected(item);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    // Each destination case except home clears every check mark and then checks the chosen item,
    // so the drawer shows a single selection.
    switch (item.getItemId()) {
      case R.id.action_home:
        startActivity(new Intent(this, HomeActivity.class));
        return true;

      case R.id.action_history:
        unCheckMenuItems();
        item.setChecked(true);
        startActivity(new Intent(this, IpanHistoryActivity.class));
        return true;

      case R.id.action_inventory:
        unCheckMenuItems();
        item.setChecked(true);

        Intent intent1 = new Intent(this, NewInventoryActivity.class);
        startActivity(intent1);
        return true;
      case R.id.action_support:
        unCheckMenuItems();
        item.setChecked(true);
        startActivity(new Intent(this, SupportActivity.class));
        return true;
      case R.id.action_settings:
        unCheckMenuItems();
        item.setChecked(true);
        Intent intent = new Intent(this, SettingsActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Settings opens
        // as the only screen and pressing back there does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return true;
      case R.id.action_about:
        unCheckMenuItems();
        item.setChecked(true);
        startActivity(new Intent(this, AboutActivity.class));
        return true;
      // Sync breaks instead of returning, so the result comes from the superclass call at the end.
      case R.id.action_sync:

        // sync is done through the upload service
        startSyncService(this);

        break;
      case R.id.action_shop:
        unCheckMenuItems();
        item.setChecked(true);
        startActivity(new Intent(this, ShopActivity.class));
        return true;
      default:
        // Unknown ids show the work-in-progress toast and then also reach the superclass.
        Toast.makeText(this, R.string.work_in_progress, Toast.LENGTH_SHORT).show();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Walks only the top-level items of the drawer menu; the null and size checks make it a no-op
   * when there is no view or menu.
   */
  private void unCheckMenuItems() {
    if (navigationView != null) {
      if (navigationView.getMenu() != null) {
        int size = navigationView.getMenu().size();
        if (size > 0) {
          for (int j = 0; j < size; j++) {
            navigationView.getMenu().getItem(j).setChecked(false);
          }
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshes the header on every resume, so changes to the stored user, such as a new picture
    // or role list, show on return.
    setUpUserProfile();
  }

  @Override
  protected void onPause() {

    super.onPause();
  }

  public void setUpUserProfile() {
    sessionManager = new SessionManager(this);
    User currentUser = sessionManager.getCurrentUser();

    String userName = "";
    String firstName = "";
    String lastName = "";
    String emailAddress = "";
    // Header views come from header 0 on each call and their click listeners are replaced; when no
    // user is stored, the texts and picture keep the layout's defaults.
    NavigationView navigationView = this.navigationView;
    // Place profilePicture, name, emailAddress
    View headerView = navigationView.getHeaderView(0);
    navHeaderName = (TextView) headerView.findViewById(R.id.nav_hea_name);
    navHeaderEmail = (TextView) headerView.findViewById(R.id.nav_hea_email);
    navUserRole = (TextView) headerView.findViewById(R.id.tv_user_role);
    navProfilePicture = (ImageView) headerView.findViewById(R.id.nav_profile_image);
    navHeaderLogout = (TextView) headerView.findViewById(R.id.tv_logout);

    navHeaderLogout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        logout(BaseNavigationActivity.this);
      }
    });

    headerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startProfileActivity();
      }
    });


    if (currentUser != null) {
      emailAddress = currentUser.getEmail();
      firstName =
          currentUser.getFirstname() != null ? currentUser.getFirstname() : firstName;
      lastName =
          currentUser.getLastName() != null ? currentUser.getLastName() : lastName;

      // A null first or last name becomes empty but the space is kept, so a user with only a first
      // name gets that name plus a trailing space.
      userName = firstName + " " + lastName;

      //getting roles
      String listString = "";
      // Underscores in each role become spaces and the results are joined with a comma and a
      // space, so [CLINICAL_USER, CENTER_ADMIN] becomes CLINICAL USER, CENTER ADMIN; no roles
      // leave the line empty.
      if (currentUser.getUserRole() != null && currentUser.getUserRole().size() > 0) {
        int size = currentUser.getUserRole().size();
        List<String> listRoles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
          // roles contain "_" (e.g. CLINICAL_USER); show them with spaces in the nav header
          listRoles.add(currentUser.getUserRole().get(i).replace("_", " "));
        }
        if (listRoles.size() > 0) {
          listString = TextUtils.join(", ", listRoles);
        }
      }


      navHeaderName.setText(userName);
      navHeaderEmail.setText(emailAddress);
      navUserRole.setText(listString);
      //load image
      if (currentUser.getProfilePictureUrl() != null && !currentUser.getProfilePictureUrl()
          .equalsIgnoreCase("")) {
        // A null or empty picture URL falls back to the grey person icon; otherwise Glide loads
        // the URL using the application context.
        Glide.with(getApplicationContext())
            .load(currentUser.getProfilePictureUrl())
            .into(navProfilePicture);
      } else {
        navProfilePicture.setImageResource(R.mipmap.ic_person_grey);
      }
    }
  }

  //go to login screen without clear task
  public static void logout(Activity activity) {
    // The session, stored location and all scheduled jobs are cleared before LoginActivity opens.
    // If any step throws, the catch still opens login and finishes, so the user leaves the screen
    // either way.
    try {
      // clear session and rest stored data
      new SessionManager(activity).logoutUser();
      // set location null
      AppApplication.getInstance().setLocation(null, false);
      //cancel all scheduled jobs
      AppApplication.appJobManager.cancelAll();
      // goto login activity
      activity.startActivity(new Intent(activity, LoginActivity.class));
      activity.finish();
    } catch (Exception ex) {
      // still go to the login screen if clearing the session failed
      activity.startActivity(new Intent(activity, LoginActivity.class));
      activity.finish();
    }
  }

  //start profile activity
  private void startProfileActivity() {
    // The profile screen opens only with a connection; offline, the user gets a toast and stays.
    if (CommonFunc.isInternetAvailable(getApplicationContext())) {
      startActivity(new Intent(this, ProfileActivity.class));
    } else {
      Toast.makeText(this, R.string.warn_no_internet_try_agian,
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The broadcast goes out first, even when no upload follows. An upload is scheduled only if no
   * upload job is underway and the device is online, and any exception is logged instead of
   * thrown.
   */
  public static void startSyncService(Context mContext) {
    try {
      // notify the subscribed screens that sync is requested
      broadcastIntent(mContext);
      // now we are only using upload service for sync
      if (!UploadJob.isJobUnderway()) {
        if (CommonFunc.isInternetAvailable(mContext)) {
          UploadJob.scheduleOnce(true);
        }
      }
    } catch (Exception ex) {
      Timber.e(ex);
    }
  }

  public static void broadcastIntent(Context mContext) {
    Intent intent = new Intent();
    // This is an implicit broadcast with this action; FLAG_INCLUDE_STOPPED_PACKAGES lets it reach
    // receivers in apps that are in the stopped state.
    intent.setAction("com.veldatia.ezdx.mothercare.demo.PATIENT_DATA_CHAGE_SYNC");
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    mContext.sendBroadcast(intent);
  }

  private void startDownloadService() {
    // Download is scheduled only when the application reports no service running; otherwise the
    // upload-in-progress message is shown.
    if (!AppApplication.getInstance().isServiceRunning()) {

      DownloadJob.scheduleOnce(true);

    } else {
      Toast.makeText(this, getString(R.string.upload_service_in_progress_label),
          Toast.LENGTH_SHORT).show();
    }
  }
}
