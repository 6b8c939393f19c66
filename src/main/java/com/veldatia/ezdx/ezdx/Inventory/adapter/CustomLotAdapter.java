/*
 * Builds spinner rows listing lot numbers and dims the lots that cannot be used. getView inflates
 * a new row on every call without reusing the recycled view. getItem returns null and getItemId
 * returns zero, so a caller has to look up the chosen lot in the list by position.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomLotAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<CenterInventoryDB> inventoryList;
    Context context;

    public CustomLotAdapter(Activity activity, List<CenterInventoryDB> listLot) {

        this.context = activity;
        inventoryList = listLot;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return inventoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_spinner_lot_number_list, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_item_lot_number);
        textView.setText(inventoryList.get(i).getLotNumber());

        // Lots that are empty or expired are shown dimmed
        Date dateToday = Calendar.getInstance().getTime();
        // For example, a lot with 5 items that expires tomorrow gets alpha 1.0, while a lot with 0
        // items, or one whose expiry is now or earlier, gets 0.3. The comparison includes the time
        // of day, so an expiry earlier today counts as past. A null expiry date makes after throw.
        if ((inventoryList.get(i).getItems() > 0) && !dateToday.equals(inventoryList.get(i).getExpiryDate()) && !dateToday.after(inventoryList.get(i).getExpiryDate())) {
            textView.setAlpha(1.0f);
        } else {

            textView.setAlpha(0.3f);

        }

        return view;
    }
}
