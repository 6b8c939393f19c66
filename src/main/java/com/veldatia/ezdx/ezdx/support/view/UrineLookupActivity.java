/*
 * Shows urine lookup entries from UrineLookupListAdapter in a vertical RecyclerView. On save, it
 * writes the adapter's current list through SessionManager.setUrineLookup and closes. It uses its
 * own layout and adapter, but the same view ids as the RDT lookup screen, including rv_rdtlookup.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.support.adapter.UrineLookupListAdapter;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

public class UrineLookupActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_rdtlookup)
    RecyclerView rvRdtlookup;
    @BindView(R.id.btn_save)
    Button btnSave;

    UrineLookupListAdapter urineLookupListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_lookup);
        // Must follow setContentView so the bound ids resolve in this layout before the toolbar
        // and list are used.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.urine_analysis_config));
        urineLookupListAdapter = new UrineLookupListAdapter(this);
        // The layout manager gets the application context, while the adapter is given the activity
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRdtlookup.setLayoutManager(linearLayoutManager);
        rvRdtlookup.setItemAnimator(new DefaultItemAnimator());
        rvRdtlookup.setAdapter(urineLookupListAdapter);
    }


    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        // The list is taken from the adapter when save is pressed; only this handler writes it in
        // this class, so leaving the screen another way stores nothing from here.
        new SessionManager(getApplicationContext()).setUrineLookup(urineLookupListAdapter.getUrineLookupListList());
        finish();
        Toast.makeText(this, R.string.saved_label, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the incoming context through LocaleUtil.onAttach before the activity uses it, so
        // resources resolve against whatever context that returns.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
