/*
 * Shows RDT lookup entries in a vertical RecyclerView. When the save button is pressed, it stores
 * the adapter's current list through SessionManager.setRdtTemporary and closes the screen. The
 * adapter owns the list being edited; the activity only hands it to the view and reads it back on
 * save.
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
import com.veldatia.ezdx.ezdx.support.adapter.RdtLookupListAdapter;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

public class RdtLookupActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_rdtlookup)
    RecyclerView rvRdtlookup;
    @BindView(R.id.btn_save)
    Button btnSave;

    RdtLookupListAdapter rdtLookupListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdt_lookup);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // just set, and the toolbar is used on the next line.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.rdt_analysis_config));
        rdtLookupListAdapter = new RdtLookupListAdapter(this);
        // The layout manager gets the application context, while the adapter is given the activity
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRdtlookup.setLayoutManager(linearLayoutManager);
        rvRdtlookup.setItemAnimator(new DefaultItemAnimator());
        rvRdtlookup.setAdapter(rdtLookupListAdapter);

    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        // The list is read from the adapter at click time, so whatever the rows hold then is what
        // gets stored; nothing else in this class writes it.
        new SessionManager(getApplicationContext()).setRdtTemporary(rdtLookupListAdapter.getRdtLookupListList());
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
