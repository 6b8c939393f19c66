/*
 * Reads an organisation code, rejects it when blank, and otherwise puts the screen into a waiting
 * state before asking the presenter to look it up. The waiting state shows the progress bar,
 * disables the button and sets searching. The presenter call returns nothing: the reply arrives
 * later as an EventBus event handled on the main thread, and each handler hides the progress bar
 * and re-enables the button. The screen stays registered with the default EventBus from onStart
 * until onDestroy, so a reply posted while it is stopped but not yet destroyed still reaches it.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.presenter.AuthenticationPresenter;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registration entry (LoginActivity "register"): the user enters an organisation code and
 * AuthenticationPresenter.getCenterByOrganizationCode looks the organisation up. The answer comes
 * on the EventBus as an Organization (found: its name and centers are shown) or as a String
 * (a message to show).
 */
@RequiresPresenter(AuthenticationPresenter.class)
public class SignUpActivity extends BaseActivity<AuthenticationPresenter> {

    /**
     * The four views are bound in onCreate and are null until it has run, so no handler may touch
     * them earlier.
     */
    TextInputLayout tilOrganizationCode;
    Button btnFind;
    ProgressBar progressBar;
    TextView tvResult;
    /** True while a lookup is pending; Strings posted by other parts are ignored otherwise. */
    boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls, or they find nothing and return
        // null.
        setContentView(R.layout.activity_sign_up);
        tilOrganizationCode = findViewById(R.id.til_organization_code);
        btnFind = findViewById(R.id.btn_find_organization);
        progressBar = findViewById(R.id.progress_organization);
        tvResult = findViewById(R.id.tv_organization_result);
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findOrganization();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen comes back to the foreground, and the default
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** An empty code gets the field error and nothing is sent. */
    void findOrganization() {
        // A layout without an EditText child counts as an empty code; trim turns "  AB12 " into
        // "AB12" and an all-spaces entry into "", which is rejected.
        String code = tilOrganizationCode.getEditText() == null ? "" : tilOrganizationCode.getEditText().getText().toString().trim();
        if (TypeWrapper.isStringNullorEmpty(code)) {
            tilOrganizationCode.setErrorEnabled(true);
            tilOrganizationCode.setError(getString(R.string.screens_organization_code_required));
            return;
        }
        // Clears any error left by an earlier blank attempt.
        tilOrganizationCode.setError(null);
        tvResult.setText(R.string.screens_searching_organization);
        progressBar.setVisibility(View.VISIBLE);
        btnFind.setEnabled(false);
        // searching must be true before the request goes out, otherwise a String reply could
        // arrive and be dropped by the guard below.
        searching = true;
        getPresenter().getCenterByOrganizationCode(code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Organization organization) {
        // Unlike a String reply, an Organization is shown even when no lookup is pending.
        searching = false;
        progressBar.setVisibility(View.GONE);
        btnFind.setEnabled(true);
        // Example: an organization named "North" with centers A and B shows as "North\n• A\n• B";
        // a null name leaves the first line empty.
        StringBuilder text = new StringBuilder(organization.getName() == null ? "" : organization.getName());
        if (organization.getCenters() != null) {
            for (Center center : organization.getCenters()) {
                text.append("\n• ").append(center.getName());
            }
        }
        tvResult.setText(text.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (!searching) {
            return;
        }
        searching = false;
        progressBar.setVisibility(View.GONE);
        btnFind.setEnabled(true);
        tvResult.setText(message);
    }
}
