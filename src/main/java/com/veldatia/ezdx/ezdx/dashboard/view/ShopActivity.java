/*
 * Shows the health store screen inside the navigation drawer; every tappable element, the outer
 * layout included, shows the same "work in progress" toast. onCreate sets the layout, binds the
 * views and sets the toolbar title. onResume marks the shop item as checked in the drawer menu and
 * re-attaches this activity as the item listener.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;

public class ShopActivity extends BaseNavigationActivity {

    @BindView(R.id.ll_outer)
    LinearLayout llOuter;
    @BindView(R.id.btn_buy_dengue)
    Button btnBuyDengue;
    @BindView(R.id.btn_buy_malaria)
    Button btnBuyMalaria;
    @BindView(R.id.btn_buy_chikungunya)
    Button btnBuyChikungunya;
    @BindView(R.id.btn_buy_hepatitis_b)
    Button btnBuyHepatitisB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Must follow setContentView, because binding looks up the ids in the window's decor view.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.health_store_label);
    }

    @OnClick({R.id.ll_outer, R.id.btn_buy_dengue, R.id.btn_buy_malaria, R.id.btn_buy_chikungunya, R.id.btn_buy_hepatitis_b})
    public void onViewClicked() {
        Toast.makeText(this, "work in progress", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the drawer highlights the shop entry again after returning from
        // another screen; navigationView comes from BaseNavigationActivity and is null-checked
        // before use.
        if (navigationView != null && navigationView.getMenu() != null) {
            Menu menu = navigationView.getMenu();
            MenuItem menuItem = menu.findItem(R.id.action_shop);
            menuItem.setChecked(true);
            navigationView.setNavigationItemSelectedListener(this);
        }
    }
}
