/*
 * Shows the current center's inventory in a list and keeps it updated through EventBus events.
 * Each onResume asks InventoryPresenter to load the center's list from the database, and the
 * result arrives as an InventoryEvent on the main thread. That event replaces the adapter and
 * switches between the list and a no-data message. Swipe-to-refresh schedules an InventoryJob for
 * the center, and a RefreshEvent reloads from the database. The fragment is registered on the bus
 * only between onStart and onStop, so events posted while it is stopped are not delivered.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.InventoryPresenter;
import com.veldatia.ezdx.ezdx.Inventory.adapter.CenterInventoryAdapter;
import com.veldatia.ezdx.ezdx.Inventory.model.InventoryEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.RefreshEvent;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.StockEntryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.sync.InventoryJob;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentLotFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.fab_current_lot_details_add)
    FloatingActionButton fabCurrentDetailsAdd;
    @BindView(R.id.lv_current)
    RecyclerView lvCurrent;
    @BindView(R.id.tv_no_data_found)
    TextView tv_no_data_found;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    SessionManager sessionManager;
    CenterInventoryAdapter adapter;
    NewInventoryActivity activity;
    View view;
    /**
     * Reused as the loop variable while stored lot details are collected in onCreateView.
     */
    private LotDetails lotDetails;

    /**
     * Holds the list last shown; null or empty events replace it with a new empty list.
     */
    private List<CenterInventoryDB> list;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryEvent event) {
        // A null event, a null list and a zero-size list all take the empty branch, so setListView
        // always receives a non-null list.
        if (event != null && event.getInventoryList() != null && event.getInventoryList().size() > 0) {
            list = event.getInventoryList();
            setListView(list);
        } else {
            list = new ArrayList<>();
            setListView(list);
        }
        // Stops the spinner started by a swipe refresh once fresh data has arrived.
        if (swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        // Hides the progress bar that onResume showed while the load was pending.
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setListView(List<CenterInventoryDB> list) {
        // A new adapter is built for every list; when it has no items, the list is hidden and the
        // no-inventory message is shown instead.
        adapter = new CenterInventoryAdapter(getActivity(), list);
        if (adapter != null && adapter.getItemCount() != 0) {
            lvCurrent.setAdapter(adapter);
            lvCurrent.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            lvCurrent.setSelected(false);
            tv_no_data_found.setVisibility(View.GONE);
        } else {
            lvCurrent.setVisibility(View.GONE);
            tv_no_data_found.setText(getString(R.string.no_inventory_found));
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only a refresh value equal to "Refresh" triggers a reload; its result returns as an
        // InventoryEvent handled above.
        if (event != null && event.getRefresh().equals("Refresh")) {
            InventoryPresenter inventoryPresenter=new InventoryPresenter();
            inventoryPresenter.getInventoryListFromDB(sessionManager.getCurrentUser().getCenterId());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches it to
        // the container.
        view = inflater.inflate(R.layout.fragment_current, container, false);
        // The unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        sessionManager = new SessionManager(getContext());


        // Collects the stored lot details of each TestName value that has any, tagging each entry
        // with its test type.
        List<LotDetails> lotDetailsList = new ArrayList<>();
        for (int i = 0; i < TestName.values().length; i++) {
            lotDetails = sessionManager.getLotDetails(String.valueOf(TestName.values()[i]));
            if (lotDetails != null) {
                lotDetails.setTestType(TestName.values()[i]);
                lotDetailsList.add(lotDetails);
            }

        }
        // Starts with an empty list, so the no-inventory message stays until the first
        // InventoryEvent arrives.
        list = new ArrayList<>();
        setListView(list);
        swipe_refresh.setOnRefreshListener
                (new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Skipped when there is no current user or center id; the spinner then
                        // keeps running until the next InventoryEvent.
                        if (sessionManager.getCurrentUser() != null && sessionManager.getCurrentUser().getCenterId() != null) {
                            InventoryJob.scheduleOnce(sessionManager.getCurrentUser().getCenterId());
                        }

                    }
                });

        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        tv_center.setText(getString(R.string.center) + sessionManager.getCenterDetails().getName());
        lvCurrent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy (content moving up) hides the FAB and a negative dy shows it; the
                // isShown checks avoid repeating the animation.
                if (dy > 0 && fabCurrentDetailsAdd.isShown()) {
                    fabCurrentDetailsAdd.hide();
                } else if (dy < 0 && !fabCurrentDetailsAdd.isShown()) {
                    fabCurrentDetailsAdd.show();
                }
            }
        });
        return view;
    }

    @OnClick(R.id.fab_current_lot_details_add)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_current_lot_details_add:
                // Stock entry opens only when the network is reachable; otherwise a short toast is
                // shown.
                if (CommonFunc.isInternetAvailable(getActivity())) {
                    startActivity(new Intent(getActivity(), StockEntryActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.warn_no_internet_try_agian, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the showcase 500 ms later on this thread's handler; by then the fragment may be
        // detached, which the null check inside handles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity = ((NewInventoryActivity) getActivity());
                if (activity == null) {
                    return;
                }
                List<ShowCase.ViewModel> viewModels = new ArrayList<>();
                // The FAB's showcase step is added only when the activity supplies its first
                // showcase list; the items from getShowCaseView1 are always appended after it.
                if (activity.getShowCaseView() != null) {
                    viewModels.addAll(activity.getShowCaseView());
                    viewModels.add(new ShowCase.ViewModel(view.findViewById(R.id.fab_current_lot_details_add), R.string.addinventorytitle, R.string.addinventorytitledesc));
                }
                viewModels.addAll(activity.getShowCaseView1());
                ShowCase.highlightFeatureInSequence(activity, "CurrentLotFragment", viewModels);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the progress bar and a please-wait text, then reloads; the
        // InventoryEvent handler hides the bar again.
        if(progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
        }
        tv_no_data_found.setText(getString(R.string.please_wait_label));
        InventoryPresenter inventoryPresenter=new InventoryPresenter();
       inventoryPresenter.getInventoryListFromDB(sessionManager.getCurrentUser().getCenterId());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an already registered subscriber registers again, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with onStart, so no InventoryEvent or RefreshEvent reaches the
        // fragment while it is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran; unbinding clears the view fields and the FAB
        // listener.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
