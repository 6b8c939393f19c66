/*
 * Shows a list of consumable tests to reorder and lets the user gather a selection to pass into an
 * order dialog. On each resume the activity registers with EventBus and asks InventoryPresenter to
 * load tests from the session. The resulting ConsumableTestMasterEvent replaces the RecyclerView's
 * adapter. Each adapter reports selections through OnItemClickListener, which stores the count and
 * a copy of the chosen items, then invalidates the menu so the cart badge redraws. Both the order
 * button and the cart menu item serialize the current selection to JSON and hand it to
 * CustomDialogFragment.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.InventoryPresenter;
import com.veldatia.ezdx.ezdx.Inventory.adapter.OrderAdapter;
import com.veldatia.ezdx.ezdx.Inventory.model.ConsumableTestMasterEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.CustomDialogFragment;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReorderRequestActivity extends BaseActivity {
    @BindView(R.id.rv_order)
    RecyclerView rv_order;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_order_now)
    Button btn_order_now;
    Unbinder unbinder;
    /**
     * Passed to every OrderAdapter this activity builds, so selections still reach the activity
     * after onEvent swaps in a new adapter.
     */
    OnItemClickListener itemClickListener;
    private List<TestMaster> list;
    private OrderAdapter orderAdapter;
    private Context context;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first item click or the first dialog dismissal.
     */
    List<OrderItems> selectedTestList;
    int count = 0;
    /**
     * Static, so every instance shares it; it is reassigned each time the menu is created and read
     * later by the dialog's dismiss listener.
     */
    static LayerDrawable icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_request);
        unbinder = ButterKnife.bind(this);
        context = getApplicationContext();
        sessionManager = new SessionManager(context);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsumableTestMasterEvent event) {
        // A missing or empty list leaves the current adapter and rows as they are.
        if (event != null && event.getTestMasters() != null && event.getTestMasters().size() > 0) {
            list = event.getTestMasters();
            // The adapter is rebuilt rather than updated, and it gets the same listener as the
            // initial adapter.
            orderAdapter = new OrderAdapter(list, itemClickListener);
            orderAdapter.notifyDataSetChanged();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rv_order.setLayoutManager(linearLayoutManager);
            rv_order.setItemAnimator(new DefaultItemAnimator());
            rv_order.setAdapter(orderAdapter);
        }


    }

    @OnClick({R.id.btn_order_now})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_now:
                showDialog(selectedTestList);

                break;
            default:
                break;
        }
    }


    /**
     * Serializes testList with Jackson and passes the JSON under the key "testmaster_list". A null
     * list serializes as "null", which is what the dialog gets before any selection is made.
     */
    public void showDialog(List<OrderItems> testList) {
        FragmentManager fm = getFragmentManager();
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog redraws the cart badge with the current count and keeps the
                // selection, which still matches the items checked in the list.
                // This relies on the static icon having been set by onCreateOptionsMenu.
                CommonFunc.setBadgeCount(ReorderRequestActivity.this, icon, String.valueOf(count));
                if (selectedTestList == null) {
                    selectedTestList = new ArrayList<>();
                }

            }
        });
        Bundle bundle = new Bundle();
        ObjectMapper mapper = new ObjectMapper();
        // Stays empty if serialization throws, so the dialog then receives an empty string.
        String tests = "";

        try {
            tests = mapper.writeValueAsString(testList);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        bundle.putString("testmaster_list", tests);
        customDialogFragment.setArguments(bundle);
        customDialogFragment.show(fm, "testmaster_list");
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle();
        // Starts with an empty adapter so the RecyclerView has one before the presenter's event
        // arrives.
        list = new ArrayList<>();
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int itemcount, List<OrderItems> testList) {

                count = itemcount;
                // A new list is filled from the callback's list, so later changes to the adapter's
                // list don't change the stored selection.
                selectedTestList = new ArrayList<>();
                selectedTestList.addAll(testList);
                // Makes Android call onCreateOptionsMenu again, which redraws the badge from the
                // new count.
                invalidateOptionsMenu();



            }
        };
        orderAdapter = new OrderAdapter(list, itemClickListener);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        rv_order.setLayoutManager(linearLayoutManager1);
        rv_order.setItemAnimator(new DefaultItemAnimator());
        rv_order.setAdapter(orderAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_cart, menu);
        MenuItem itemCart = menu.findItem(R.id.add_to_cart);
        // The action view may be null, and the fade animation is started only when it exists.
        ImageView interestItem = (ImageView) menu.findItem(R.id.add_to_cart).getActionView();
        // The cast requires the cart item's icon to be a LayerDrawable, or a ClassCastException is
        // thrown.
        icon = (LayerDrawable) itemCart.getIcon();
        Animation animFadeIn =
                AnimationUtils.loadAnimation(this, R.anim.show_amination);
        animFadeIn.setRepeatCount(Animation.INFINITE);
        if (interestItem != null) {
            interestItem.startAnimation(animFadeIn);
        }
        // Runs on every menu rebuild, so the badge always shows the latest count.
        CommonFunc.setBadgeCount(this, icon, String.valueOf(count));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_to_cart) {
            showDialog(selectedTestList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbarTitle() {
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.title_reorder));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so events reach this activity
        // only while it is in the foreground. It comes first, so the list posted by the presenter
        // is not lost.
        EventBus.getDefault().register(this);
        // A fresh presenter is made each time. Its result comes back through onEvent on the main
        // thread.
        InventoryPresenter inventoryPresenter = new InventoryPresenter();
        inventoryPresenter.testListFromSession();
    }


    public void showProgressDialogue() {
        // Not cancelable, so the user cannot dismiss it by pressing back.
        progressDialog = new ProgressDialog(this, "ReOrdering.. ");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, events posted while the activity is paused are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets OrderAdapter report the number of selected items and the items themselves.
     */
    public interface OnItemClickListener {
        void onItemClick(int count, List<OrderItems> list);
    }
}
