/*
 * Shows a list of stored reorder requests as cards and lets the user accept a dispatched one.
 * ReorderAdapter binds each request's status, order number, user name and creation time, then
 * parses its JSON item list into one ReorderItemView row per item. The accept button hands the
 * request to the OnOrderListItemClickListener supplied at construction. The consumable-type lookup
 * uses the test list read from SessionManager once, in the constructor.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderStatus;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderItemView;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TestEntity;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Adapter over a list of ReorderRequestDB records, one order header card per record.
 */
public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.ReorderViewHolder> {

    /**
     * Holds the caller's list by reference, so changes the caller makes to that list show after
     * the next notify call.
     */
    List<ReorderRequestDB> requestDBList;
    private final Context mContext;
    private OnOrderListItemClickListener onOrderListItemClickListener;
    /**
     * Consumable test entities read from the session once, at construction. getName uses them as
     * the fallback source of an item's consumable type.
     */
    private List<TestEntity> tests;

    public ReorderAdapter(Context context, List<ReorderRequestDB> reorderRequestDBs,
                          OnOrderListItemClickListener onOrderListItemClickListener) {
        this.mContext = context;
        requestDBList = new ArrayList<ReorderRequestDB>();
        requestDBList = reorderRequestDBs;
        tests = new SessionManager(mContext).getConsumableTestEntity();
        this.onOrderListItemClickListener = onOrderListItemClickListener;
    }

    /**
     * Points the adapter at a new empty list instead of emptying the caller's list, then redraws
     * so no cards remain.
     */
    public void clear() {
        requestDBList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ReorderAdapter.ReorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_header_item, parent, false);
        return new ReorderAdapter.ReorderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ReorderAdapter.ReorderViewHolder holder, final int position) {
        // Everything after the status block reads the same record, and the accept listener
        // captures it so the click reports this card's request.
        final ReorderRequestDB reorderRequestDB = requestDBList.get(position);
        try {
            // With a null status, the status text is cleared and the accept and decline buttons
            // are hidden.
            if (requestDBList.get(position).getOrderStatus() != null) {
                // Statuses are compared ignoring case. FULFILLED shows the allocated string and
                // DISPATCHED shows the shipped string. Any other status is shown as stored with
                // underscores turned to spaces, so ORDER_PLACED reads ORDER PLACED.
                if (requestDBList.get(position).getOrderStatus().equalsIgnoreCase("FULFILLED")) {
                    holder.tv_status.setText(mContext.getString(R.string.allocated));
                } else if (requestDBList.get(position).getOrderStatus().equalsIgnoreCase("DISPATCHED")) {
                    holder.tv_status.setText(mContext.getString(R.string.shipped));
                } else {
                    holder.tv_status.setText(requestDBList.get(position).getOrderStatus().replace("_", " "));
                }

                // RECEIVED orders get the darker green. Every other non-null status uses the plain
                // green.
                if (requestDBList.get(position).getOrderStatus().equalsIgnoreCase(OrderStatus.RECEIVED.name())) {
                    holder.tv_status.setTextColor((mContext.getResources().getColor(R.color.md_green_800)));
                } else {
                    holder.tv_status.setTextColor((mContext.getResources().getColor(R.color.green)));
                }


                // The accept and decline buttons are shown only for DISPATCHED orders. The
                // visibility is set on every bind so that a recycled holder does not keep buttons
                // from an earlier card.
                if (requestDBList.get(position).getOrderStatus().equalsIgnoreCase(OrderStatus.DISPATCHED.name())) {
                    holder.btn_accept.setVisibility(View.VISIBLE);
                    holder.btn_decline.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_accept.setVisibility(View.GONE);
                    holder.btn_decline.setVisibility(View.GONE);
                }
            } else {
                holder.tv_status.setText("");
                holder.btn_accept.setVisibility(View.GONE);
                holder.btn_decline.setVisibility(View.GONE);
            }
            ObjectMapper objectMapper = new ObjectMapper();
            holder.tv_order_no.setText(requestDBList.get(position).getOrderNumber());
            holder.tv_ordrby.setText(requestDBList.get(position).getUserName());
            // The date text has the form "date (time)". Both parts are localized from the record's
            // creation time.
            holder.tv_date.setText(CommonFunc.getLocalizedCalendarDate(new DateTime(requestDBList.get(position).getCreateTime())) +
                    " (" + CommonFunc.getLocalizedCalendarTime(new DateTime(requestDBList.get(position).getCreateTime())) + ")");

            // The items are stored as a JSON array string. If parsing throws IOException, control
            // jumps to the catch block. The status, number, user and date are already set by then,
            // but the item rows and accept button keep what the holder had from its last bind.
            List<OrderItems> orderItemsList = objectMapper.readValue(reorderRequestDB.getOrderItems(), new TypeReference<List<OrderItems>>() {
            });


            // The old child rows are always removed before the new list's items are added.
            holder.linear_layout.removeAllViews();
            // An empty or null list leaves the card with no item rows. Items without a test name
            // make populateView return null and are skipped.
            if (orderItemsList != null && orderItemsList.size() > 0) {
                for (OrderItems item : orderItemsList) {
                    ReorderItemView reorderItemView = populateView(item);
                    if (reorderItemView != null) {
                        reorderItemView.setPosition(position);
                        holder.linear_layout.addView(reorderItemView);
                    }
                }
            }

            // A recycled holder may have been greyed out by an earlier accept. Clickability and
            // the text colours saved when the holder was created are restored on every bind.
            holder.btn_accept.setClickable(true);
            holder.btn_accept.setTextColor(holder.acceptTextColors);
            holder.btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderListItemClickListener != null) {
                        // Only dispatched orders can be accepted; otherwise the buttons are hidden
                        if (requestDBList.get(position).getOrderStatus().equalsIgnoreCase(OrderStatus.DISPATCHED.name())) {

                            // The button is disabled and greyed before the listener runs, so a
                            // second tap on the same card does not report the request again.
                            holder.btn_accept.setClickable(false);
                            holder.btn_accept.setTextColor(mContext.getResources().getColor(R.color.md_grey_300));
                            onOrderListItemClickListener.onItemClick(reorderRequestDB);
                        } else {
                            holder.btn_accept.setVisibility(View.GONE);
                            holder.btn_decline.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Finds the consumable type of a test by scanning every session test entity and comparing its
     * test name to testName, ignoring case. If several entities match, the last one wins. The
     * result is an empty string when none matches or no entities were loaded.
     */
    public String getName(TestName testName) {
        String consumableType = "";
        if (tests != null) {
            for (int i = 0; i < tests.size(); i++) {
                if (tests.get(i).getTestMaster().getTestName().name().equalsIgnoreCase(testName.toString())) {
                    consumableType = tests.get(i).getTestMaster().getConsumableType();
                }
            }
        }
        return consumableType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return requestDBList != null ? requestDBList.size() : 0;
    }


    /**
     * Holds the views of one order header card. The item rows are added into linear_layout on each
     * bind.
     */
    public class ReorderViewHolder extends RecyclerView.ViewHolder {


        TextView tv_order_no, tv_date, tv_status, tv_ordrby, tv_test_type, tv_type, tv_quantity;
        Button btn_accept, btn_decline;
        LinearLayout linear_layout;
        ColorStateList acceptTextColors;

        public ReorderViewHolder(View itemView) {
            super(itemView);
            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_ordrby = (TextView) itemView.findViewById(R.id.tv_ordrby);
            linear_layout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
            btn_accept = (Button) itemView.findViewById(R.id.btn_accept);
            // The accept button's colours from the layout are saved here so that onBindViewHolder
            // can undo the grey applied after an accept.
            acceptTextColors = btn_accept.getTextColors();
            btn_decline = (Button) itemView.findViewById(R.id.btn_decline);
        }
    }


    /**
     * Receives the request whose accept button was tapped while the request's status was
     * DISPATCHED.
     */
    public interface OnOrderListItemClickListener {
        void onItemClick(ReorderRequestDB reorderRequest);

    }

    /**
     * Builds one item row. The display name comes from TestTypeList, and the type is shown in
     * parentheses. The item's own consumable type is used when it is non-empty; otherwise getName
     * looks it up from the session tests. A missing match gives "()". The row returns null when
     * the item has no test name.
     */
    private ReorderItemView populateView(OrderItems item) {
        if (item.getTestName() == null) {
            return null;
        }
        ReorderItemView reorderItemView = new ReorderItemView(mContext);
        if (item.getTestName() != null) {
            reorderItemView.setTest(TestTypeList.getTestType(String.valueOf(item.getTestName())).getTestname());
        } else {
            reorderItemView.setTest(item.getTestName().name());
        }

        if (!(item.getConsumableType() != null) || TypeWrapper.isStringNullorEmpty(item.getConsumableType())) {
            reorderItemView.setType("(" + getName(item.getTestName()) + ")");
        } else {
            reorderItemView.setType("(" + item.getConsumableType() + ")");
        }
        // The quantity is converted to text by concatenation.
        reorderItemView.setQuantity(item.getQuantity() + "");

        // The border colour is chosen by test. DENGUE and TYPHOID share a colour, HEP_B and
        // BLOOD_PRESSURE use the blood glucose colour, and HEP_C and BLOOD_GROUPING share one.
        // Tests not listed get grey.
        switch (item.getTestName()) {
            case HEMOGLOBIN:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.hemoglobin_background));
                break;
            case BLOOD_GLUCOSE:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.blood_glucose_background));
                break;
            case URINE:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.urine_background));
                break;
            case MALARIA:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.malaria_background));
                break;
            case DENGUE:
            case TYPHOID:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.dengue_background));
                break;
            case URIC_ACID:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.uric_background));
                break;
            case CHOLESTEROL:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.cholesterol_background));
                break;
            case HEP_B:
            case BLOOD_PRESSURE:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.blood_glucose_background));
                break;
            case SYPHILIS:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.syphilis_background));
                break;
            case CHIKUNGUNYA:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.chikungunya_background));
                break;
            case PREGNANCY:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.pregnancy_background));
                break;
            case HEP_C:
            case BLOOD_GROUPING:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.hepatitis_c_background));
                break;
            case HIV:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.hiv_background));
                break;
            default:
                reorderItemView.setBorder(mContext.getResources().getColor(R.color.md_grey_400));
        }
        return reorderItemView;
    }

}
