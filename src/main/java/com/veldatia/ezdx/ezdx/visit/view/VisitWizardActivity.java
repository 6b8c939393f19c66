/*
 * An activity that only shows the visit wizard layout; attachBaseContext passes the base context
 * through LocaleUtil.onAttach, so resources resolve for the locale that LocaleUtil chooses.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

public class VisitWizardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_wizard);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
