package com.veldatia.ezdx.ezdx.dashboard.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;

/**
 * Java class AboutActivity is view class, which holds responsible for diplaying all the version with version number and rate us
 * option, on click of rate us, it will navigate user to play store.
 */

public class AboutActivity extends BaseNavigationActivity {
  @BindView(R.id.tv_version)
  TextView tvVersion;
  @BindView(R.id.btn_rate_app)
  Button btn_rate_app;
  Unbinder unbinder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come after setContentView, because the required view lookups search the
    // inflated layout and throw if a view is absent.
    setContentView(R.layout.activity_about);
    unbinder = ButterKnife.bind(this);
    getSupportActionBar().setTitle(R.string.activity_tit_about);
    // The version shown is this fixed literal, not a value read from the installed package.
    tvVersion.setText(getString(R.string.version_colon_label) + " 3.0.29-demo");
    // navigationView comes from the base activity and may be null. The About item is checked and
    // the listener installed only when both it and its menu exist.
    if (navigationView != null) {
      if (navigationView.getMenu() != null) {
        navigationView.getMenu().findItem(R.id.action_about).setChecked(true);
        navigationView.setNavigationItemSelectedListener(this);
      }
    }
    btn_rate_app.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        lauchPlaystore();
      }
    });


  }

    /** This method is responsible for launching PlayStore for the application on click of RATE US option
   */
  private void lauchPlaystore() {

    // Only an installed store app handles the market scheme. Without one, startActivity throws
    // ActivityNotFoundException, which is caught below to show a toast.
    Uri uri = Uri.parse("market://details?id=com.veldatia.ezdx.ezdx");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "Unable to find application !", Toast.LENGTH_LONG).show();

    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinding clears the bound view fields, and a second unbind throws.
    unbinder.unbind();
  }
}
