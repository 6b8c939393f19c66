/*
 * Lists the current centre's reorder requests in pages, with pull-to-refresh and a button that
 * opens a new request screen. No data returns from a direct call: onResume, refresh events and
 * scrolling ask InventoryPresenter to load, and results arrive as EventBus events handled on the
 * main thread while the fragment is started. A ReorderDBEvent replaces the list, a
 * ReorderUpdateEvent appends rows, and both stop the progress indicators. Pull-to-refresh
 * schedules a ReorderJob. Tapping a request while online sends an update behind a non-cancelable
 * progress dialog.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.veldatia.ezdx.ezdx.Inventory.adapter.ReorderAdapter;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderDBEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderRefreshEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderUpdateEvent;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.ReorderRequestActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.patient.adapter.PaginationScrollListener;
import com.veldatia.ezdx.ezdx.sync.ReorderJob;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReOrderFragment extends Fragment implements ReorderAdapter.OnOrderListItemClickListener {
    @BindView(R.id.rv_reorder)
    RecyclerView rv_reorder;
    View view;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.fab_reorder_lot_details_add)
    FloatingActionButton fab_reorder_lot_details_add;
    /**
     * Data list given to the adapter; a ReorderDBEvent replaces it and a ReorderUpdateEvent
     * appends to it.
     */
    List<ReorderRequestDB> list;
    ReorderAdapter reorderAdapter;
    Unbinder unbinder;
    private SessionManager sessionManager;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    private ProgressDialog progressDialog;
    View pendingView;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reorder, container, false);
        unbinder = ButterKnife.bind(this, view);
        list = new ArrayList<>();
        sessionManager = new SessionManager(getContext());
        // The header is the centre label string with the session's centre name joined directly
        // after it.
        tv_center.setText(getString(R.string.center) + sessionManager.getCenterDetails().getName());
        // Starts with an empty list, so the no-data text shows until the first result arrives.
        setRevcycleviewData(list);

        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A refresh only schedules the job and does not read the database itself. With no current
        // user or centre id, nothing is scheduled.
        swipe_refresh.setOnRefreshListener(() -> {
            if (sessionManager.getCurrentUser() != null && sessionManager.getCurrentUser().getCenterId() != null) {
                ReorderJob.scheduleOnce(sessionManager.getCurrentUser().getCenterId());
            }
        });
        return view;
    }

    /**
     * Highlights the add button as a one-step ShowCase sequence under the key "ReOrderFragment".
     * The cast requires a NewInventoryActivity host; with no activity it returns without showing
     * anything.
     */
    private void showreorderfab() {
        activity = (NewInventoryActivity) getActivity();
        if (activity == null) {
            return;
        }
        List<ShowCase.ViewModel> viewModels = new ArrayList<>();
        viewModels.add(new ShowCase.ViewModel(fab_reorder_lot_details_add, R.string.createreorder, R.string.reorderbuttondesc));

        ShowCase.highlightFeatureInSequence(activity, "ReOrderFragment", viewModels);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call rebuilds the adapter, layout manager and scroll listener for the given list. It
     * then shows either the list or the "no reorder requests" text, depending on whether the list
     * is empty. clearOnScrollListeners runs first so that repeated calls do not stack pagination
     * listeners.
     */
    private void setRevcycleviewData(List<ReorderRequestDB> list) {

        reorderAdapter = new ReorderAdapter(getContext(), list, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_reorder.setLayoutManager(linearLayoutManager);
        rv_reorder.setItemAnimator(new DefaultItemAnimator());
        rv_reorder.setAdapter(reorderAdapter);
        reorderAdapter.notifyDataSetChanged();

        if (reorderAdapter.getItemCount() == 0) {
            tv_no_data.setText(getString(R.string.no_reorder_requests));
            tv_no_data.setVisibility(View.VISIBLE);
            rv_reorder.setVisibility(View.GONE);
        } else {
            rv_reorder.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
        }
        rv_reorder.clearOnScrollListeners();
        rv_reorder.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page number is multiplied by 10, so page 2 passes 20 in the same
                // argument where the first loads pass 0.
                loadNext(page * 10);
            }

            @Override
            public void onFirstItemDisplaying(boolean isFirst) {

            }

            @Override
            public void onLastItemDisplaying(boolean isLast) {

            }

            @Override
            public void scrolling() {

            }

            @Override
            public void stopedScrolling() {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the add button and scrolling up shows it again; dy
                // == 0 leaves it as it is.
                if (dy > 0) {
                    if (fab_reorder_lot_details_add.isShown())
                        fab_reorder_lot_details_add.hide();
                } else if (dy < 0) {
                    if (!fab_reorder_lot_details_add.isShown())
                        fab_reorder_lot_details_add.show();
                }
            }
        });
    }

    /**
     * Shows the small progress bar and asks the presenter for rows for the current user's centre.
     * Nothing is returned here, and the event handlers hide the bar again.
     */
    private void loadNext(int page) {
        progressBar.setVisibility(View.VISIBLE);
        InventoryPresenter inventoryPresenter = new InventoryPresenter();
        inventoryPresenter.getReorderListFromDB(page, new SessionManager(getActivity()).getCurrentUser().getCenterId());
    }

    @OnClick(R.id.fab_reorder_lot_details_add)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_reorder_lot_details_add:
                // The request screen opens only with a network connection; without one, a short
                // toast appears instead.
                if (CommonFunc.isInternetAvailable(getActivity())) {
                    startActivity(new Intent(getActivity(), ReorderRequestActivity.class));
                } else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReorderDBEvent reorderDBEvent) {
        // A null event, a null list or an empty list all reset the view to a new empty list, which
        // shows the no-data text.
        if (reorderDBEvent != null && reorderDBEvent.getReorderRequestDBList() != null && reorderDBEvent.getReorderRequestDBList().size() > 0) {
            list = reorderDBEvent.getReorderRequestDBList();
            setRevcycleviewData(list);
        } else {
            list = new ArrayList();

            setRevcycleviewData(list);

        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Replaces the "please wait" text that onResume set.
        tv_no_data.setText(getString(R.string.no_reorder_requests));
        progressBar.setVisibility(View.GONE);
        swipe_refresh.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReorderUpdateEvent event) {

        // Rows are appended to list, which was given to the adapter, and the adapter is then told
        // to redraw. A missing or empty page changes nothing, but it still stops the progress
        // indicators.
        if (event != null && event.getReorderRequestDBList() != null && event.getReorderRequestDBList().size() > 0) {
            list.addAll(event.getReorderRequestDBList());
            reorderAdapter.notifyDataSetChanged();
        }

        progressBar.setVisibility(View.GONE);
        swipe_refresh.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReorderRefreshEvent event) {
        // Only an event whose text equals "Refresh Reorder" reloads from 0; any other event is
        // ignored.
        if (event != null && event.getRefresh().equals("Refresh Reorder")) {
            InventoryPresenter presenter = new InventoryPresenter();
            presenter.getReorderListFromDB(0, new SessionManager(getActivity()).getCurrentUser().getCenterId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String tag) {
        // String events act as signals. "ReorderFragment1", in any case, shows the feature
        // highlight after 500 ms through a Handler created on the main thread.
        if (tag.equalsIgnoreCase("ReorderFragment1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showreorderfab();
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because EventBus throws when a subscriber that is already
        // registered is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from 0 and shows the "please wait" text until an event handler
        // replaces it.
        progressBar.setVisibility(View.VISIBLE);
        tv_no_data.setText(getString(R.string.please_wait_label));
        InventoryPresenter inventoryPresenter = new InventoryPresenter();
        inventoryPresenter.getReorderListFromDB(0, new SessionManager(getActivity()).getCurrentUser().getCenterId());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so events reach this fragment only between
        // onStart and onStop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; by this point onStop has already ended event
        // delivery.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(ReorderRequestDB reorderRequestDB) {
        if (CommonFunc.isInternetAvailable(getContext())) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            showProgress();
            new InventoryPresenter().updateReorder(reorderRequestDB.getOrderId(), sessionManager.getCurrentUser().getCenterId());
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call replaces progressDialog with a new dialog, so only the latest one is dismissed by
     * the event handlers.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(getActivity(), getString(R.string.please_wait_label));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
