/*
 * Hosts a two-tab pager of symptom visit searches, by date and by patient, and a refresh control
 * that starts a symptom report download. Tapping refresh swaps the refresh icon for a progress bar
 * and calls VisitPresenter.updateSymptomReport. The activity listens on the default EventBus from
 * onCreate to onDestroy and swaps the two back when the DOWNLOAD_SYMPTOM_COMPLETED string arrives.
 * The date tab fragment handles the same string and re-runs its search.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter.SymptomVisitPagerAdapter;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SymptomVisitListActivity extends AppCompatActivity {

    /**
     * A plain string event that marks a finished symptom download. It is compared with equals, so
     * any posted String with this exact text triggers both this activity and the date fragment.
     */
    public static final String DOWNLOAD_SYMPTOM_COMPLETED = "DOWNLOAD_SYMPTOM_COMPLETED";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.iv_refresh_data)
    ImageView ivRefreshData;
    @BindView(R.id.progress_bar_refresh)
    ProgressBar progressBarRefresh;
    @BindView(R.id.spinner_sort)
    Spinner spinnerSort;
    SymptomVisitPagerAdapter adapter;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message){
        if(message.equals(DOWNLOAD_SYMPTOM_COMPLETED)){
            stopFetching();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom_visit_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so a download that finishes while the
        // activity is paused still restores the refresh icon.
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(),toolbar,SymptomVisitListActivity.this,getString(R.string.hc360_visit_search_label));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.by_date_label)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.by_patient_label)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //Creating our pager adapter

        adapter = new SymptomVisitPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Keeping the selected tab in sync with swipes
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Together with the page change listener above, this keeps tab and page in step in both
        // directions: a swipe selects the matching tab, and a tab tap moves the pager.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_refresh_data)

    public void onViewClicked() {
        // The progress bar is shown before the update request is made. Only the
        // DOWNLOAD_SYMPTOM_COMPLETED event brings the refresh icon back.
        startFetching();
        new VisitPresenter().updateSymptomReport();
    }
    public void startFetching(){
        ivRefreshData.setVisibility(View.GONE);
        progressBarRefresh.setVisibility(View.VISIBLE);
    }
    public void stopFetching(){
        ivRefreshData.setVisibility(View.VISIBLE);
        progressBarRefresh.setVisibility(View.GONE);
    }
}
