/*
 * Inventory screen inside the navigation drawer, with two ViewPager tabs: current lot and reorder.
 * Selecting the reorder tab posts a string event on the default EventBus so that page can react
 * when it becomes visible. getShowCaseView and getShowCaseView1 point a showcase at the first and
 * second tab views. onResume marks the inventory item as checked in the drawer.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.Inventory.adapter.LotPagerAdapter;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.CurrentLotFragment;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.ReOrderFragment;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewInventoryActivity extends BaseNavigationActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    LotPagerAdapter adapter;
    View inventeroty;
    View reorder;
    View ro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_inventory);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.inventory_label);

        setupViewPager(viewPager);
        // The first colour is for unselected tabs and the second for the selected tab: gray
        // normally, blue when selected.
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.blue));
        // Runs after setupViewPager has set the adapter, so the tabs are created from the
        // adapter's page titles in the order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
        showcaseNewInventory();
        SharedPreferences shpref=getSharedPreferences("SHPF",MODE_PRIVATE);
        SharedPreferences.Editor editor=shpref.edit();

        boolean isFinished=shpref.getBoolean("isFinished",false);

    }

    /**
     * The TabLayout's first child is the strip that holds the tab views, and its child 0 is the
     * current-lot tab. The tabs exist only after setupWithViewPager has run.
     */
    public List<ShowCase.ViewModel> getShowCaseView() {
        List<ShowCase.ViewModel> viewModels = new ArrayList<>();

        viewModels.add(new ShowCase.ViewModel(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), R.string.inventorytitle, R.string.inventorydesc));

        return viewModels;

    }

    /**
     * Same lookup as getShowCaseView, but child 1 of the strip, which is the reorder tab.
     */
    public List<ShowCase.ViewModel> getShowCaseView1( ) {

        List<ShowCase.ViewModel> viewModels = new ArrayList<>();
        viewModels.add(new ShowCase.ViewModel(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), R.string.reordertitle,R.string.reorderdesc));
       return viewModels;

    }

    private void showcaseNewInventory() {
    }

    /**
     * Page 0 is the current lot and page 1 is reorder. onPageSelected depends on this order when
     * it checks for position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new LotPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CurrentLotFragment(), getString(R.string.current_lot_label));
        adapter.addFragment(new ReOrderFragment(), getString(R.string.reorder_label));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==1)
                {
                    // For position 1 this posts the string "ReorderFragment1", and subscribers
                    // must match it exactly. Nothing is posted when the current-lot page is
                    // selected.
                    EventBus.getDefault().post(String.valueOf("ReorderFragment"+position));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * On every resume it checks the inventory item and makes this activity the drawer's selection
     * listener, skipping both steps when the drawer or its menu is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != navigationView && null != navigationView.getMenu()) {
            navigationView.getMenu().findItem(R.id.action_inventory).setChecked(true);
            navigationView.setNavigationItemSelectedListener(this);
        }
    }
}
