/*
 * Shows one card for each center inventory lot in a RecyclerView, and opens the reorder and stock
 * entry screens from a card. onBindViewHolder reads the lot at the given position from the list.
 * It colours a side strip by test name, then fills in the test label, lot number, expiry month and
 * year, the optional calibration code, quantity, reorder level and remaining items, and attaches
 * the click listeners. The edit icon turns the lot into JSON with Jackson and passes it under the
 * CENTER_INVENTORY key to the stock entry screen, but only when internet is reported as available.
 * The list is held by reference, so a caller that changes it has to notify the adapter.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.view.ReorderRequestActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.StockEntryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.util.List;

import org.joda.time.DateTime;

public class CenterInventoryAdapter extends RecyclerView.Adapter<CenterInventoryAdapter.InventoryViewHolder> {
    private Context mContext;
    /**
     * May be null, which counts as zero rows; the adapter never copies or changes it.
     */
    private List<CenterInventoryDB> lotDetailsList;
    /**
     * Bundle key for the lot JSON; the stock entry screen has to read it under this same key.
     */
    private static final String CENTER_INVENTORY = "CENTER_INVENTORY";

    public CenterInventoryAdapter(Context context, List<CenterInventoryDB> lotDetailsList) {
        this.mContext = context;
        this.lotDetailsList = lotDetailsList;
    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row the right layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lot_detail_view, parent, false);
        return new InventoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(InventoryViewHolder holder, final int position) {
        // Any exception during binding is printed. The row's values and edit listener are then
        // cleared so a recycled holder does not show or open another lot.
        try {
            // The test name's text must match a TestName constant exactly, or valueOf throws
            // IllegalArgumentException and the catch below blanks the row.
            String testname1 = String.valueOf(lotDetailsList.get(position).getTestName());
            TestName testName = TestName.valueOf(testname1);
            // Some tests share a colour: blood pressure, blood glucose and hepatitis B use the
            // blood glucose colour, hepatitis C and blood grouping share one, and dengue and
            // typhoid share one. Any other constant falls to grey.
            switch (testName) {
                case CHOLESTEROL:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.cholesterol_background));
                    break;
                case BLOOD_PRESSURE:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.blood_glucose_background));
                    break;
                case BLOOD_GLUCOSE:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.blood_glucose_background));
                    break;
                case HEMOGLOBIN:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.hemoglobin_background));
                    break;
                case SYPHILIS:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.syphilis_background));
                    break;
                case HIV:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.hiv_background));
                    break;
                case MALARIA:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.malaria_background));
                    break;
                case URINE:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.urine_background));
                    break;
                case HEP_B:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.blood_glucose_background));
                    break;
                case HEP_C:
                case BLOOD_GROUPING:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.hepatitis_c_background));
                    break;
                case CHIKUNGUNYA:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.chikungunya_background));
                    break;
                case PREGNANCY:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.pregnancy_background));
                    break;
                case DENGUE:
                case TYPHOID:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.dengue_background));
                    break;
                case URIC_ACID:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.uric_background));
                    break;
                default:
                    holder.tvBorder.setBackgroundColor(mContext.getResources().getColor(R.color.md_grey_400));
                    break;
            }

            // If getTestType returns null, the getTestname call throws NullPointerException, which
            // also ends in the catch.
            String testname = TestTypeList.getTestType(testname1).getTestname();
            holder.tvTypeTest.setText(testname + "");

            holder.tvLotNo.setText(" " + lotDetailsList.get(position).getLotNumber());
            DateTime date = new DateTime(lotDetailsList.get(position).getExpiryDate());
            // Only the month and year of the expiry are shown, formatted for the locale by
            // CommonFunc.
            String localizedCalendarMonthYear = CommonFunc.getLocalizedCalendarMonthYear(date);
            holder.tvLotExpiry.setText(localizedCalendarMonthYear);
            // The code row is shown only for a non-null, non-empty lot code. Both branches set
            // every visibility, because a recycled holder keeps the previous lot's state. The
            // calibration click prompt stays hidden in both cases.
            if (lotDetailsList.get(position).getLotCode() != null && !lotDetailsList.get(position).getLotCode().equals("")) {
                holder.tvCalibrateCode.setText(" " + lotDetailsList.get(position).getLotCode());
                holder.tv_calibration_lable.setVisibility(View.VISIBLE);
                holder.tv_calibration_click.setVisibility(View.GONE);
                holder.tvCalibrateCode.setVisibility(View.VISIBLE);
            } else {
                holder.tv_calibration_lable.setVisibility(View.GONE);
                holder.tvCalibrateCode.setVisibility(View.GONE);
                holder.tv_calibration_click.setVisibility(View.GONE);

            }

            // The reorder link starts the reorder screen with no extras, so it behaves the same
            // for every lot.
            holder.tv_reorder_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, ReorderRequestActivity.class);
                    mContext.startActivity(mIntent);
                }
            });
            holder.tvCurrentQuantity.setText(" " + lotDetailsList.get(position).getQuantity());
            holder.tvReorder.setText(" " + lotDetailsList.get(position).getReorderLevel());
            // Adding "" turns the number into text; passing an int to setText would be read as a
            // string resource id instead.
            holder.tv_remaining.setText(lotDetailsList.get(position).getItems() + "");
            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked at tap time, not bind time. When offline, a short
                    // toast appears and no screen opens.
                    if (CommonFunc.isInternetAvailable(v.getContext())) {
                        // Looks up the lot using the position captured when this row was bound.
                        editClick(lotDetailsList.get(position));
                    } else {
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.warn_no_internet_try_agian), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            holder.img_edit.setOnClickListener(null);
            holder.tvTypeTest.setText("");
            holder.tvLotNo.setText("");
            holder.tvLotExpiry.setText("");
            holder.tvCalibrateCode.setText("");
            holder.tvCurrentQuantity.setText("");
            holder.tvReorder.setText("");
            holder.tv_remaining.setText("");
        }


    }

    /**
     * Uses a new ObjectMapper on each call. If serialisation fails, the stack trace is printed and
     * null is stored under the key, so the stock entry screen still starts but gets no lot JSON.
     */
    public void editClick(CenterInventoryDB centerInventoryDB) {
        Bundle mBundle = new Bundle();
        ObjectMapper mapper = new ObjectMapper();
        String centerInventoryJson = null;
        try {
            centerInventoryJson = mapper.writeValueAsString(centerInventoryDB);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        mBundle.putString(CENTER_INVENTORY, centerInventoryJson);
        Intent mIntent = new Intent(mContext, StockEntryActivity.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null == lotDetailsList)?0:lotDetailsList.size();
    }

    public class InventoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_current_quantity)
        TextView tvCurrentQuantity;
        @BindView(R.id.tv_calibration_code)
        TextView tvCalibrateCode;
        @BindView(R.id.tv_reorder)
        TextView tvReorder;
        @BindView(R.id.tv_reorder_click)
        TextView tv_reorder_click;
        @BindView(R.id.tv_test_type)
        TextView tvTypeTest;
        @BindView(R.id.tv_lot_no)
        TextView tvLotNo;
        @BindView(R.id.tv_lot_expiry)
        TextView tvLotExpiry;
        @BindView(R.id.tv_remaining)
        TextView tv_remaining;
        @BindView(R.id.tv_border)
        TextView tvBorder;
        @BindView(R.id.tv_calibration_lable)
        TextView tv_calibration_lable;
        @BindView(R.id.tv_calibration_click)
        TextView tv_calibration_click;
        @BindView(R.id.img_edit)
        ImageView img_edit;

        public InventoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
