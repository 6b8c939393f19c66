/*
 * Backs a RecyclerView of urine lookup rows, each showing a test name and a result label as text
 * plus editable min and max integers. The constructor loads the rows once, from
 * SessionManager.getUrineLookup when that is non-null, otherwise from a built-in JSON table parsed
 * by Jackson. Text watchers in each holder write edits into the UrineLookup at the holder's
 * current position. getUrineLookupListList hands back that same list so the edited bounds can be
 * read out.
 */
package com.veldatia.ezdx.ezdx.support.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UrineLookupListAdapter extends RecyclerView.Adapter<UrineLookupListAdapter.MyViewHolder> {
    SessionManager sessionManager;
    Activity context;

    /**
     * Non-static, so its watchers can reach urineLookupList. Both watchers are attached once per
     * holder and follow the holder's current position through getPosition().
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvResult;
        EditText etMin, etMax;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvResult = (TextView) view.findViewById(R.id.tv_result);
            etMin = (EditText) view.findViewById(R.id.et_min);
            etMax = (EditText) view.findViewById(R.id.et_max);

            etMin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    // Empty text is stored as 0. Clearing a min of 197 from the end passes 19,
                    // then 1, then 0 to setMin as each digit is removed.
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    urineLookupList.get(getPosition()).setMin(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etMax.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Same rule for the upper bound: an empty field sets max to 0.
                    urineLookupList.get(getPosition()).setMax(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }


    /**
     * Declared after the holder but read by its watchers. Only the constructor assigns it, so
     * binding and editing always share one list.
     */
    private List<UrineLookup> urineLookupList;

    public UrineLookupListAdapter(Activity context) {
        this.context = context;
        sessionManager = new SessionManager(context);
        urineLookupList = new ArrayList<>();
        List<UrineLookup> urineLookups;
        // Any non-null stored list, even an empty one, replaces the defaults.
        if (sessionManager.getUrineLookup()!=null) {
            urineLookupList.addAll(sessionManager.getUrineLookup());
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Default table of 12 bands, six for PROTIEN and six for GLUCOSE, each a min/max pair
            // with a result label. Within a test, each band's max equals the next band's min: for
            // example, PROTIEN Negative is 197 to 256 and Trace is 185 to 197, so the bands cover
            // 25 to 256 with no gaps.
            String json = "[{\"max\":256,\"min\":197,\"result\":\"Negative\",\"testName\":\"PROTIEN\"},{\"max\":197,\"min\":185,\"result\":\"Trace\",\"testName\":\"PROTIEN\"},{\"max\":185,\"min\":175,\"result\":\"+\",\"testName\":\"PROTIEN\"},{\"max\":175,\"min\":160,\"result\":\"++\",\"testName\":\"PROTIEN\"},{\"max\":160,\"min\":147,\"result\":\"+++\",\"testName\":\"PROTIEN\"},{\"max\":147,\"min\":25,\"result\":\"++++\",\"testName\":\"PROTIEN\"},{\"max\":256,\"min\":140,\"result\":\"Negative\",\"testName\":\"GLUCOSE\"},{\"max\":140,\"min\":120,\"result\":\"Trace\",\"testName\":\"GLUCOSE\"},{\"max\":120,\"min\":95,\"result\":\"+\",\"testName\":\"GLUCOSE\"},{\"max\":95,\"min\":75,\"result\":\"++\",\"testName\":\"GLUCOSE\"},{\"max\":75,\"min\":55,\"result\":\"+++\",\"testName\":\"GLUCOSE\"},{\"max\":55,\"min\":25,\"result\":\"++++\",\"testName\":\"GLUCOSE\"}]";
            try {
                urineLookups = objectMapper.readValue(json, new TypeReference<List<UrineLookup>>() {
                });
                if (urineLookups != null) {
                    urineLookupList.addAll(urineLookups);
                }
            } catch (IOException e) {
                // If parsing fails, the list stays empty and getItemCount returns 0.
                Toast.makeText(context, R.string.unable_to_open_urine_lookup_warn, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.urine_lookup_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UrineLookup urineLookup = urineLookupList.get(position);
        holder.tvName.setText(String.valueOf(urineLookup.getTestName()));
        // Only min and max have watchers, so a row cannot change the result label or the test
        // name.
        holder.tvResult.setText(String.valueOf(urineLookup.getResult()));
        // These setText calls also fire the min and max watchers, which parse the text and store
        // it back through setMin and setMax.
        holder.etMin.setText(String.valueOf(urineLookup.getMin()));
        holder.etMax.setText(String.valueOf(urineLookup.getMax()));
    }

    /**
     * Returns the live list rather than a copy, so it carries every edited min and max.
     */
    public List<UrineLookup> getUrineLookupListList() {
        return urineLookupList;
    }

    @Override
    public int getItemCount() {
        return urineLookupList.size();
    }

}
