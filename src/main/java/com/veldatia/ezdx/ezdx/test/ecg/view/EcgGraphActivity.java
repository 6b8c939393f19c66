/*
 * Builds a screen of ECG line charts. onCreate binds the layout, sets up the toolbar with a back
 * button, and asks EcgModelImpl for the lead 1 data sets. It then appends one LineChart per data
 * set to a vertical LinearLayout. A null or empty list shows a short error toast instead of
 * charts.
 */
package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModelImpl;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import java.util.List;

public class EcgGraphActivity extends AppCompatActivity {

    EcgModelImpl ecgModel;

    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecg_graph);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.ecg_lead_graph_label));

        // A new model instance is made on every onCreate, so nothing is kept from an earlier
        // creation of this activity.
        ecgModel = new EcgModelImpl();

        List<LineData> lead1DataSet = ecgModel.getLead1DataSet();

        if (lead1DataSet != null && lead1DataSet.size() > 0) {

            for (int i = 0; i < lead1DataSet.size(); i++) {
                LineChart lineChart = new LineChart(this);
                // Each chart fills the width, is 350 pixels high and has a 50 pixel gap below it,
                // so three data sets make a column of 3 × 400 = 1200 pixels.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350);
                lparams.setMargins(0, 0, 0, 50);
                linearLayout.addView(lineChart, lparams);

                lineChart.setData(lead1DataSet.get(i));
                // At most 3 x-axis units are visible at once, so longer traces are scrolled; the
                // 5000 ms animation draws each line in along the x axis.
                lineChart.setVisibleXRangeMaximum(3);
                lineChart.animateX(5000);
                lineChart.invalidate();
            }
        }else {
            Toast.makeText(this, "error fetching data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // The base context is replaced by the one LocaleUtil.onAttach returns before the activity
        // reads any resources, such as the toolbar title string.
        super.attachBaseContext(LocaleUtil.onAttach(baseContext));
    }
}
