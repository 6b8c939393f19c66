/*
 * Lists consumable tests as checkable cards for a reorder request and reports the current
 * selection to a listener. Each tap on a checkbox or a card toggles the TestMaster's selected flag
 * and repaints the row grey or white. It then updates three pieces of adapter-wide state: a
 * running count, a set of selected tests, and a list of OrderItems that hold test type and name.
 * After each change the listener receives the count and the order list. The checkbox and card
 * handlers run identical steps, so any change to one has to be made to the other.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.view.ReorderRequestActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    /**
     * Goes up on each select and down on each deselect while above zero. It is kept by the clicks,
     * not worked out from the list.
     */
    int count = 0;
    List<TestMaster> consumableTestList;
    Set<TestMaster> selectedTestList;
    ReorderRequestActivity.OnItemClickListener itemClickListener;
    /**
     * This list object itself, not a copy, is what the listener receives, so the listener sees
     * later changes.
     */
    List<OrderItems> orderItemsList;

    public OrderAdapter(List<TestMaster> consumableTests, ReorderRequestActivity.OnItemClickListener itemClickListener) {
        this.consumableTestList = consumableTests;
        this.itemClickListener = itemClickListener;
        selectedTestList = new HashSet<>();
        orderItemsList = new ArrayList<>();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_row, parent, false);
        return new OrderViewHolder(view, itemClickListener);


    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // One OrderItems object for each bind, shared by both click handlers of this row;
        // selecting again after a deselect adds the same object back.
        final OrderItems orderItems = new OrderItems();
        final TestMaster model = consumableTestList.get(position);

        // The display name is looked up using the test name's text; the empty-string concatenation
        // only makes the result a String.
        holder.tv_test.setText("" + TestTypeList.getTestType(String.valueOf(consumableTestList.get(position).getTestName())).getTestname() + "");

        holder.tv_consumable_type.setText(consumableTestList.get(position).getConsumableType());
        // The look is reset from the model on each bind, because a recycled holder keeps the
        // previous row's colour and check state.
        holder.view.setBackgroundColor(model.isSelected() ? Color.LTGRAY : Color.WHITE);
        holder.checkBox.setSelected(model.isSelected());
        holder.checkBox.setChecked(model.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is toggled first, and the branch below reads the new value. For
                // example, tapping an unselected row makes it selected, raises count from 0 to 1,
                // adds one item, and calls the listener with (1, list).
                model.setSelected(!model.isSelected());
                holder.view.setBackgroundColor(model.isSelected() ? Color.LTGRAY : Color.WHITE);
                holder.checkBox.setSelected(consumableTestList.get(position).isSelected());
                holder.checkBox.setChecked(consumableTestList.get(position).isSelected());

                if (consumableTestList.get(position).isSelected()) {
                    selectedTestList.add(consumableTestList.get(position));
                    orderItems.setTestType(consumableTestList.get(position).getTestType());
                    orderItems.setTestName(consumableTestList.get(position).getTestName());
                    orderItemsList.add(orderItems);
                    count++;
                    holder.itemClickListener.onItemClick(count, orderItemsList);
                } else {
                    // A deselect changes state only while count is above zero, so count never goes
                    // below zero.
                    if (count != 0) {
                        if (!consumableTestList.get(position).isSelected()) {
                            count--;
                            // Removes order items whose test name equals this row's, compared with
                            // equals.
                            for (int i = 0; i < orderItemsList.size(); i++) {
                                if (consumableTestList.get(position).getTestName().equals(orderItemsList.get(i).getTestName())) {
                                    orderItemsList.remove(orderItemsList.get(i));
                                }
                            }

                            selectedTestList.remove(consumableTestList.get(position));
                            holder.itemClickListener.onItemClick(count, orderItemsList);
                        }
                    }
                }
            }
        });
        // A tap anywhere on the card does the same as a checkbox tap.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                model.setSelected(!model.isSelected());
                holder.view.setBackgroundColor(model.isSelected() ? Color.LTGRAY : Color.WHITE);
                holder.checkBox.setSelected(consumableTestList.get(position).isSelected());
                holder.checkBox.setChecked(consumableTestList.get(position).isSelected());

                if (consumableTestList.get(position).isSelected()) {
                    selectedTestList.add(consumableTestList.get(position));
                    orderItems.setTestType(consumableTestList.get(position).getTestType());
                    orderItems.setTestName(consumableTestList.get(position).getTestName());
                    orderItemsList.add(orderItems);
                    count++;
                    holder.itemClickListener.onItemClick(count, orderItemsList);
                } else {
                    if (count != 0) {
                        if (!consumableTestList.get(position).isSelected()) {
                            count--;
                            for (int i = 0; i < orderItemsList.size(); i++) {
                                if (consumableTestList.get(position).getTestName().equals(orderItemsList.get(i).getTestName())) {
                                    orderItemsList.remove(orderItemsList.get(i));
                                }
                            }

                            selectedTestList.remove(consumableTestList.get(position));
                            holder.itemClickListener.onItemClick(count, orderItemsList);
                        }
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != consumableTestList) ? consumableTestList.size() : 0;
    }

    /**
     * Finds its four child views once by id and keeps the listener from the adapter, which the
     * click handlers call through the holder.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        TextView tv_test;
        CheckBox checkBox;
        TextView tv_consumable_type;
        CardView card_view;
        private final ReorderRequestActivity.OnItemClickListener itemClickListener;

        public OrderViewHolder(View itemView, ReorderRequestActivity.OnItemClickListener itemClickListener) {
            super(itemView);
            this.view = itemView;
            this.itemClickListener = itemClickListener;
            tv_test = (TextView) itemView.findViewById(R.id.tv_test);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            tv_consumable_type = (TextView) itemView.findViewById(R.id.tv_consumable_type);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }


    }
}
