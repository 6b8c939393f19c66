/*
 * Edits the quantities of tests chosen for a reorder before the order is placed. Rows are counted
 * from selectedTests. The OrderItems that hold the edits live in orderItemsList and are filled in
 * lazily by onBindViewHolder up to the bound position. A TextWatcher per holder writes typed
 * quantities back into the item of the row it was bound for. Removing a row shrinks both lists and
 * passes the remaining items to the Refresh callback.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderStatus;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.CustomDialogFragment;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Edits the selected tests before ordering. The first bind of a position creates an OrderItems in
 * ORDER_PLACED status for it in orderItemsList; later binds reuse that item.
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ShoppingHolder> {
    private final Context mContext;
    List<OrderItems> selectedTests;
    /**
     * Always indexed like selectedTests, but may be shorter until every row has been bound at
     * least once.
     */
    List<OrderItems> orderItemsList;
    CustomDialogFragment.Refresh refreshdata;
    /**
     * Reassigned on every bind. Each text watcher writes to the item of the row it was bound for.
     */
    OrderItems orderItem;

    public ShoppingCartAdapter(Activity context, List<OrderItems> orderItemList, CustomDialogFragment.Refresh refreshData) {
        this.selectedTests = orderItemList;
        this.refreshdata = refreshData;
        this.orderItemsList = new ArrayList<OrderItems>();
        // The application context is kept rather than the activity. It is used only for strings.
        mContext = context.getApplicationContext();
    }

    @Override
    public ShoppingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_reorder_request, parent, false);
        return new ShoppingHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShoppingHolder holder, final int position) {

        // The previous watcher is detached first. Otherwise the setText below would fire it and
        // write this row's quantity into the item of the row the holder showed before.
        if (holder.quantityWatcher != null) {
            holder.til_quantity.getEditText().removeTextChangedListener(holder.quantityWatcher);
        }
        // Items are created for every position up to this one, each copied from selectedTests at
        // the next missing index. For example, if the first bind is position 3 on an empty list,
        // items are created for 0, 1, 2 and 3.
        while (orderItemsList.size() <= position) {
            OrderItems newItem = new OrderItems();
            OrderItems test = selectedTests.get(orderItemsList.size());
            newItem.setTestName(test.getTestName());
            newItem.setTestType(test.getTestType());
            newItem.setOrderItemStatus(OrderStatus.ORDER_PLACED);
            newItem.setQuantity(test.getQuantity());
            // Each item gets a random id once, when it is first created.
            String orderId = UUID.randomUUID().toString();
            newItem.setId(orderId);
            orderItemsList.add(newItem);
        }
        orderItem = orderItemsList.get(position);
        holder.til_quantity.getEditText().setText("" + orderItem.getQuantity());
        // The quantity written into the field is parsed straight back into the item.
        orderItem.setQuantity(Integer.parseInt(holder.til_quantity.getEditText().getText().toString()));
        holder.tv_test.setText(TestTypeList.getTestType(String.valueOf(selectedTests.get(position).getTestName().name())).getTestname());

        holder.img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });

        // The watcher captures this row's item, since the orderItem field changes with each later
        // bind.
        final OrderItems item = orderItem;
        holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The error is cleared only for non-empty text that parses to a nonzero
                    // number. Empty text or 0 shows the quantity error. A parse failure is
                    // swallowed here and leaves the error state as it was.
                    if (!TypeWrapper.isStringNullorEmpty(holder.til_quantity.getEditText().getText().toString())
                            && (TypeWrapper.isStringNullorEmpty(holder.til_quantity.getEditText().getText().toString()) ? 1
                            : Integer.parseInt(holder.til_quantity.getEditText().getText().toString())) != 0) {
                        holder.til_quantity.setErrorEnabled(false);
                    } else {
                        holder.til_quantity.setErrorEnabled(true);
                        holder.til_quantity.setError(mContext.getString(R.string.quantity_label));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Non-empty text is stored as the item's quantity, including 0. Text that
                    // fails to parse, such as a number too large for int, shows the error and
                    // leaves the quantity unchanged.
                    if ((!s.toString().trim().isEmpty())) {
                        item.setQuantity(Integer.parseInt(holder.til_quantity.getEditText().getText().toString()));
                    } else {
                        holder.til_quantity.setErrorEnabled(true);
                        holder.til_quantity.setError("Quantity");
                    }
                } catch (Exception e) {
                    holder.til_quantity.setErrorEnabled(true);
                    holder.til_quantity.setError(mContext.getString(R.string.quantity_label));
                }
            }
        };
        holder.til_quantity.getEditText().addTextChangedListener(holder.quantityWatcher);
    }

    /**
     * Removes the row from both lists and refills orderItemsList with the unbound selected tests
     * so it covers every row. For example, with 5 selected and 2 bound, removing position 1 leaves
     * 4 selected. It leaves 1 bound item, then appends selectedTests 1 to 3 for a total of 4.
     */
    private void removeItem(int position) {
        // Out-of-range positions are ignored, but the list is still redrawn. The refresh callback
        // receives the order items that remain, with the rows never bound taken from selectedTests.
        if (selectedTests != null && selectedTests.size() > position) {
            selectedTests.remove(position);
            orderItemsList.remove(position);
            orderItemsList.addAll(selectedTests.subList(orderItemsList.size(), selectedTests.size()));
            refreshdata.refreshList(orderItemsList);

        }
        notifyDataSetChanged();
    }

    /**
     * The quantity of the row at position, also while it has no view: as last typed into it once
     * bound, else the selected test's own.
     */
    public int getQuantity(int position) {
        return position < orderItemsList.size() ? orderItemsList.get(position).getQuantity() : selectedTests.get(position).getQuantity();
    }

    @Override
    public int getItemCount() {
        // Row count comes from the selected tests. A null list gives zero rows.
        return selectedTests != null ? selectedTests.size() : 0;
    }

    /**
     * Views of one cart row, plus the quantity watcher currently attached to its field so the next
     * bind can detach it.
     */
    public class ShoppingHolder extends RecyclerView.ViewHolder {

        TextView tv_test, tv_consumable_type;
        TextInputLayout til_quantity;
        ImageView img_cancel;
        TextWatcher quantityWatcher;

        public ShoppingHolder(View itemView) {
            super(itemView);
            tv_test = (TextView) itemView.findViewById(R.id.tv_test);
            tv_consumable_type = (TextView) itemView.findViewById(R.id.tv_consumable_type);
            til_quantity = (TextInputLayout) itemView.findViewById(R.id.til_quantity);
            img_cancel = (ImageView) itemView.findViewById(R.id.img_cancel);
        }
    }


}
