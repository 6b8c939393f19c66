/*
 * Screen where the user names a new panel and picks its tests from a grid of selectable test
 * tiles. Every tile reports select and unselect through onPanelClickListener, which keeps
 * testIdList current. Tapping done validates the name and the selection, then hands the panel to
 * PanelImpl.addPanelToDB. The result comes back asynchronously through the EventBus subscribers. A
 * Panel event closes the screen and a String event is shown as a toast. Those subscribers only
 * fire between onResume and onPause, while the activity is registered.
 */
package com.veldatia.ezdx.ezdx.panel.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.panel.model.Panel;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.panel.model.Test;
import com.veldatia.ezdx.ezdx.utils.IconTextPanelSelectionView;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddPanelActivity extends AppCompatActivity implements IconTextPanelSelectionView.AddPanelClickListener {
    @BindView(R.id.til_panel_name)
    TextInputLayout tilPanelName;

    @BindView(R.id.grid_layout)
    GridLayout gridLayout;

    @BindView(R.id.done)
    ImageView done;

    /**
     * Ids of the currently selected tests, in the order they were selected; a tile being
     * unselected removes its id again.
     */
    List<Integer> testIdList = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Success event from addPanelToDB; shows a confirmation and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Panel panel) {
        if (panel != null) {
            Toast.makeText(AddPanelActivity.this, "Panel added successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Receives any String posted on the default bus while this screen is resumed, including the
     * save-failure message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String errorMessage) {
        Toast.makeText(AddPanelActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_panel);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.add_panel_label));
        populateView();
    }

    private void populateView() {
        List<Test> individualTestList = CommonFunc.getIndividualTestList();
        for (Test test : individualTestList) {
            IconTextPanelSelectionView view = new IconTextPanelSelectionView(this);
            view.setTest(test);
            view.setAddPanelClickListener(this);
            gridLayout.addView(view);
        }
        // Second pass after all tiles are added: a column spec with weight 1 spreads the columns
        // evenly, and centre gravity places each tile in its cell. The cast relies on addView
        // having given each child GridLayout params.
        int childcount = gridLayout.getChildCount();

        for (int i = 0; i < childcount; i++) {
            View v = gridLayout.getChildAt(i);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) v.getLayoutParams();
            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            v.setLayoutParams(params);
            v.requestLayout();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits delivery to when the screen is
        // visible; a result posted while paused is not delivered.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.done)
    public void onViewClicked() {
        // A panel needs at least two tests and a non-empty name. When validation fails, both
        // problems are reported independently, so the user can see the toast and the field error
        // together.
        if (testIdList.size() > 1 && !TypeWrapper.isStringNullorEmpty(String.valueOf(tilPanelName.getEditText().getText()))) {
            Panel panel = new Panel(String.valueOf(tilPanelName.getEditText().getText()));
            panel.setTestIds(testIdList);
            PanelImpl.addPanelToDB(panel, getApplicationContext());
        } else {
            if (testIdList.size() <= 1)
                Toast.makeText(this, "Please select atleast two tests for a panel", Toast.LENGTH_SHORT).show();

            if (TypeWrapper.isStringNullorEmpty(String.valueOf(tilPanelName.getEditText().getText()))) {
                tilPanelName.setErrorEnabled(true);
                tilPanelName.setError("Please enter a name");

            }
        }


    }

    //Listen if the test was selected for the panel and accordingly add it to the testIdList , if
    // it is unselected then delete it from the list
    @Override
    public void onPanelClickListener(Test test, boolean isShown) {
        if (isShown) {
            testIdList.add(test.getId());
        } else if (!isShown) {
            // Boxing with Integer.valueOf selects remove(Object), which removes the id value;
            // remove(int) would treat the id as a list index.
            testIdList.remove(Integer.valueOf(test.getId()));

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

}
