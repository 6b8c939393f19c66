/*
 * Backs a RecyclerView list of RDT lookup rows, each showing a test name and six editable
 * integers: three line positions and three ranges. The constructor fills the list once, from
 * SessionManager.getRdtTemporary when that is non-null, otherwise from a built-in JSON table
 * parsed with Jackson. Each row's text watchers write every edit straight into the RdtLookup at
 * that row's position. As a result, the list returned by getRdtLookupListList holds the edited
 * values and is what a caller reads back.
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
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RdtLookupListAdapter extends RecyclerView.Adapter<RdtLookupListAdapter.MyViewHolder> {
    SessionManager sessionManager;
    Activity context;
    /**
     * One list is shared by binding and editing: onBindViewHolder reads from it and the holder
     * watchers write into the same RdtLookup objects. Only the constructor assigns it.
     */
    private List<RdtLookup> rdtLookupListList;

    /**
     * Non-static, so the watchers can reach the adapter's list directly. The six watchers are
     * attached once per holder, not on each bind, so a recycled holder keeps them, and they find
     * their target through getPosition() at the moment of each edit.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        EditText line1, line2, line3, range1, range2, range3;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            line1 = (EditText) view.findViewById(R.id.et_line1);
            line2 = (EditText) view.findViewById(R.id.et_line2);
            line3 = (EditText) view.findViewById(R.id.et_line3);
            range1 = (EditText) view.findViewById(R.id.et_range1);
            range2 = (EditText) view.findViewById(R.id.et_range2);
            range3 = (EditText) view.findViewById(R.id.et_range3);

            line1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    // An empty field, for example after the user deletes every digit, is stored as
                    // 0 rather than parsed, since Integer.parseInt("") would throw.
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // onTextChanged fires after every keystroke. Typing 25 into the fourth row
                    // (position 3) first sets that RdtLookup's l1Position to 2 and then to 25.
                    rdtLookupListList.get(getPosition()).setL1Position(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            line2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Same empty-to-0 handling as the first watcher, but it writes l2Position.
                    rdtLookupListList.get(getPosition()).setL2Position(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            line3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Same handling again, writing l3Position.
                    rdtLookupListList.get(getPosition()).setL3Position(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            range1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Range fields follow the same rule. Clearing a range of 45 from the end
                    // stores 4 and then 0, and it stays 0 until a new digit is typed.
                    rdtLookupListList.get(getPosition()).setL1Range(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            range2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Writes l2Range with the same empty-to-0 rule.
                    rdtLookupListList.get(getPosition()).setL2Range(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            range3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String st = String.valueOf(s);
                    if (st.length() <= 0) {
                        st = "0";
                    }
                    // Writes l3Range with the same empty-to-0 rule.
                    rdtLookupListList.get(getPosition()).setL3Range(Integer.parseInt(st));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Returns the backing list itself, not a copy, so it reflects every edit typed into the rows
     * so far.
     */
    public List<RdtLookup> getRdtLookupListList() {
        return rdtLookupListList;
    }

    /**
     * Loads the rows only here; no other method adds to or reloads the list, so an existing
     * adapter does not see anything SessionManager stores later.
     */
    public RdtLookupListAdapter(Activity context) {
        this.context = context;
        sessionManager = new SessionManager(context);
        rdtLookupListList = new ArrayList<>();
        List<RdtLookup> rdtLookups;
        // A non-null result from getRdtTemporary wins over the defaults even when it is empty, and
        // in that case the adapter shows no rows.
        if (sessionManager.getRdtTemporary()!=null) {
            rdtLookupListList.addAll(sessionManager.getRdtTemporary());
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Default table of 14 tests, each with three positions and three ranges. Most ranges
            // are 45, 25 and 25, while LEPTOSPIRA's third range is 30.
            String json = "[{\"testName\":\"MALARIA\",\"l1Position\":170,\"l2Position\":111,\"l3Position\":100,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"DENGUE\",\"l1Position\":204,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"TYPHOID\",\"l1Position\":188,\"l2Position\":100,\"l3Position\":100,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"HEP_B\",\"l1Position\":243,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"HEP_C\",\"l1Position\":240,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"HIV\",\"l1Position\":190,\"l2Position\":89,\"l3Position\":78,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"CHIKUNGUNYA\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"SYPHILIS\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"TROPONIN_1\",\"l1Position\":220,\"l2Position\":100,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"PREGNANCY\",\"l1Position\":265,\"l2Position\":114,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"LEPTOSPIRA\",\"l1Position\":147,\"l2Position\":89,\"l3Position\":89,\"l1Range\":45,\"l2Range\":25,\"l3Range\":30},{\"testName\":\"DENGUE_ANTIBODY\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"ROTAVIRUS\",\"l1Position\":220,\"l2Position\":100,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25},{\"testName\":\"HEP_A\",\"l1Position\":265,\"l2Position\":114,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}]";
            try {
                // The TypeReference keeps the generic element type, so Jackson builds RdtLookup
                // objects rather than maps. With Jackson's default settings, a key that RdtLookup
                // lacks would make readValue throw.
                rdtLookups = objectMapper.readValue(json, new TypeReference<List<RdtLookup>>() {
                });
                if (rdtLookups != null) {
                    rdtLookupListList.addAll(rdtLookups);
                }
            } catch (IOException e) {
                // On a parse failure the list stays empty, so the RecyclerView shows no rows and
                // only the toast tells the user.
                Toast.makeText(context, R.string.unable_to_open_rdt_lookup_table, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Parent is still
        // passed so the row's layout params resolve against the list.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rdt_lookup_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each setText below also fires the holder's TextWatcher for that field, so binding runs
        // the same parse-and-store path as typing.
        RdtLookup rdtLookup = rdtLookupListList.get(position);
        holder.tvName.setText(String.valueOf(rdtLookup.getTestName()));
        holder.line1.setText(String.valueOf(rdtLookup.getL1Position()));
        holder.line2.setText(String.valueOf(rdtLookup.getL2Position()));
        holder.line3.setText(String.valueOf(rdtLookup.getL3Position()));
        holder.range1.setText(String.valueOf(rdtLookup.getL1Range()));
        holder.range2.setText(String.valueOf(rdtLookup.getL2Range()));
        holder.range3.setText(String.valueOf(rdtLookup.getL3Range()));
    }

    @Override
    public int getItemCount() {
        // Gives 14 rows with the default table and 0 if parsing failed.
        return rdtLookupListList.size();
    }
}
