/*
 * Shows a dialog listing order items parsed from the JSON argument "testmaster_list".
 * ShoppingCartAdapter lets the user enter a quantity per row, and order-now validates the rows and
 * sends a reorder through InventoryPresenter. The result returns as a SaveEvent on the main
 * thread, which turns the progress dialog into a success or failure screen pointing to
 * NewInventoryActivity. The adapter calls back through refreshdata with a changed list, which
 * becomes the list to send and is validated and shown again.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.InventoryPresenter;
import com.veldatia.ezdx.ezdx.Inventory.adapter.ShoppingCartAdapter;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderStatus;
import com.veldatia.ezdx.ezdx.Inventory.model.SaveEvent;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.rv_reorder)
    RecyclerView rv_reorder;
    @BindView(R.id.btn_order_now)
    Button btn_order_now;
    @BindView(R.id.tv_no_item)
    TextView tv_no_item;
    private ProgressDialog progressDialog;
    /**
     * selectedTests is the list parsed from the arguments; orderListsToServer is the list
     * validated and sent, and it starts as that same list.
     */
    List<OrderItems> selectedTests;
    List<OrderItems> orderListsToServer;

    /**
     * Set by the caller; onDismiss forwards to it when present.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    ShoppingCartAdapter shoppingCartAdapter;

    public void setOnDismissListener(DialogInterface.OnDismissListener dismiss_listener) {
        onDismissListener = dismiss_listener;
    }

    /**
     * The adapter's callback: validate runs against the current rows before the adapter is
     * rebuilt. If the new list is empty, the please-select toast is shown and the dialog
     * dismisses.
     */
    public Refresh refreshdata = new Refresh() {
        @Override
        public void
        refreshList(List<OrderItems> orderListsToServer) {
            CustomDialogFragment.this.orderListsToServer = orderListsToServer;
            validate(orderListsToServer);
            setRecycleViewData(orderListsToServer);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_layout, null, false);
        ButterKnife.bind(this, view);
        orderListsToServer = new ArrayList<>();
        // Arguments must be set; the value under "testmaster_list" is a JSON array of OrderItems.
        String jsonList = this.getArguments().getString("testmaster_list");
        ObjectMapper mapper = new ObjectMapper();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_reorder.setLayoutManager(linearLayoutManager);
        rv_reorder.setItemAnimator(new DefaultItemAnimator());
        try {
            // With null or empty JSON, selectedTests is not assigned, so a null list is shown and
            // later validated, which dismisses the dialog.
            if (jsonList != null && !(jsonList.equals(""))) {
                selectedTests = mapper.readValue(jsonList, new TypeReference<List<OrderItems>>() {
                });
            }
           orderListsToServer =selectedTests;
            setRecycleViewData(selectedTests);
        } catch (IOException e) {
            e.printStackTrace();
        }
        btn_order_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast is shown and the dialog stays open for another try.
                if (CommonFunc.isInternetAvailable(getActivity())) {
                    if (validate(orderListsToServer)) {
                        // The dialog is hidden, not dismissed, so the fragment stays resumed and
                        // registered to receive the SaveEvent.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().hide();
                        }
                        showProgress();
                        InventoryPresenter inventoryPresenter = new InventoryPresenter();
                        inventoryPresenter.createReorderRequest(orderListsToServer);
                    }
                }else {
                    Toast.makeText(getActivity(), getString(R.string.warn_no_internet_try_agian), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // requestFeature must come before the window's content is set, which is why the title bar
        // is removed here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveEvent saveEvent) {

        // A null or failed event takes the failure path; both paths act only while a progress
        // dialog is showing, so a SaveEvent with no order in flight does nothing.
        if (saveEvent != null && saveEvent.isSuccess()) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.success(getString(R.string.reorder_requested_successfully), new Intent(getActivity(), NewInventoryActivity.class), true);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.failure(getString(R.string.error_message_lot_details_not_saved), new Intent(getActivity(), NewInventoryActivity.class), false);
            }

        }

    }

    public void showProgress() {
        // A new progress dialog is made for each order, and it cannot be cancelled, so it stays
        // until a SaveEvent replaces its content.
        progressDialog = new ProgressDialog(getActivity(), getString(R.string.reodering_label));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Rebuilds the adapter with refreshdata as its callback; zero items shows the no-item text
     * instead of the list.
     */
    private void setRecycleViewData(List<OrderItems> selectedTests) {
        shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), selectedTests, refreshdata);
        rv_reorder.setAdapter(shoppingCartAdapter);
        shoppingCartAdapter.notifyDataSetChanged();
        if (shoppingCartAdapter.getItemCount() == 0) {
            tv_no_item.setVisibility(View.VISIBLE);
            rv_reorder.setVisibility(View.GONE);
        } else {
            tv_no_item.setVisibility(View.GONE);
            rv_reorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A row with a view holder is read from its field; a row without one (out of view) is read
     * from the adapter, which keeps what was typed into it. A quantity such as "3" sets quantity 3,
     * a fresh UUID and ORDER_PLACED. "", "0" or text that does not parse marks the field with an
     * error and returns false; a row out of view with quantity 0 returns false unmarked. A null or
     * empty list shows a toast and dismisses the dialog.
     */
    private boolean validate(List<OrderItems> orderListsToServer) {
        // Stays true unless some row fails; the loop continues after a failure, so every visible
        // invalid row gets marked.
        boolean flag = true;
        try {
            if (orderListsToServer != null && orderListsToServer.size() > 0) {
                for (int i = 0; i < orderListsToServer.size(); i++) {
                    // Returns false at once when the list view is not bound.
                    if(rv_reorder!=null) {
                        if (rv_reorder.findViewHolderForAdapterPosition(i) != null && rv_reorder.findViewHolderForAdapterPosition(i).itemView != null && rv_reorder.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.til_quantity) != null) {
                            TextInputLayout tilCentreName = (TextInputLayout) rv_reorder.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.til_quantity);
                            int quantity = 0;
                            try {
                                quantity = Integer.parseInt(tilCentreName.getEditText().getText().toString());
                            } catch (NumberFormatException e) {
                                quantity = 0;
                            }
                            // Reduces to: the text parses as an integer that is not 0.
                            if (quantity != 0) {
                                orderListsToServer.get(i).setQuantity(quantity);
                                // Each passing validation gives the item a new UUID, so validating
                                // twice changes its id.
                                String uniqueID = UUID.randomUUID().toString();
                                orderListsToServer.get(i).setId(uniqueID);
                                orderListsToServer.get(i).setOrderItemStatus(OrderStatus.ORDER_PLACED);
                            } else {
                                tilCentreName.setErrorEnabled(true);
                                tilCentreName.setError(getString(R.string.quantity_label));
                                flag = false;
                            }

                        } else if (shoppingCartAdapter.getQuantity(i) != 0) {
                            orderListsToServer.get(i).setQuantity(shoppingCartAdapter.getQuantity(i));
                            orderListsToServer.get(i).setId(UUID.randomUUID().toString());
                            orderListsToServer.get(i).setOrderItemStatus(OrderStatus.ORDER_PLACED);
                        } else {
                            flag = false;
                        }
                    }else{
                        return false;
                    }
                }
            } else {
                Toast.makeText(getActivity(), R.string.please_select_item, Toast.LENGTH_LONG).show();
                flag = false;
                dismiss();
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Any item click just shows a no-item toast and closes the dialog.
        Toast.makeText(getActivity(), R.string.no_item, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered from onResume to onPause, matching the window in which a reorder's SaveEvent
        // is awaited.
        EventBus.getDefault().register(this);
        InventoryPresenter inventoryPresenter = new InventoryPresenter();
        inventoryPresenter.testListFromSession();
    }

    /**
     * Implemented by refreshdata; the adapter passes it the updated list of order items.
     */
    public interface Refresh {
        void refreshList(List<OrderItems> list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to full width and content height once the dialog exists.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal to the caller's listener, if one was set.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with the registration in onResume, so resuming does not
        // register twice.
        EventBus.getDefault().unregister(this);
    }
}
