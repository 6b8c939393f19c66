/*
 * Lists stored symptom-report records with the same cards as the date adapter, but each record
 * keeps its status and symptom names as strings. onBindViewHolder converts them: the status text
 * goes to SymtomSearchByDateAdapter.setSymptomStatus through its string branch. The symptom names,
 * held as a JSON array, are parsed with Jackson into one chip each. Card clicks hand the record at
 * the holder's current position to the listener set through setOnItemClickListener.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SymtomSearchByPatientAdapter extends RecyclerView.Adapter<SymtomSearchByPatientAdapter.MyViewHolder> {

    /**
     * Replaced by the caller's list in the constructor; binding, counting and clicks all index
     * into it.
     */
    List<SymptomReportDB> symptomReportDBList = new ArrayList<>();
    Activity context;
    SessionManager sessionManager;

    private OnListItemClickListener onListItemClickListener;

    public interface OnListItemClickListener {
        void onItemClick(SymptomReportDB symptom);
    }

    public void setOnItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public SymtomSearchByPatientAdapter(List<SymptomReportDB> symptomReportDBList, Activity context) {
        this.symptomReportDBList = symptomReportDBList;
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.symptom_visit_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        SymptomReportDB symptomReportDB = symptomReportDBList.get(pos);

        holder.tvSymptomDate.setText(context.getString(R.string.date_label) + " : " + CommonFunc.getDateTimeInMMMddyyyy(symptomReportDB.getCreateTime()));

        // A null or empty status takes the enum path with UNKNOWN. Any other text is passed with a
        // null enum, so setSymptomStatus switches on the string: "APPROVED" gives the green tag,
        // while "approved" gives the grey unknown one.
        if(TypeWrapper.isStringNullorEmpty(symptomReportDB.getStatus())) {
            SymtomSearchByDateAdapter.setSymptomStatus(context, holder.tvSymptomStatus,Status.UNKNOWN, null);
        } else {
            SymtomSearchByDateAdapter.setSymptomStatus(context, holder.tvSymptomStatus,null, symptomReportDB.getStatus());
        }

        if(TypeWrapper.isStringNullorEmpty(symptomReportDB.getPatientMRN())) {
            holder.tvPatientMRN.setText(context.getString(R.string.mrn_colon_label)+" --");
        } else {
            holder.tvPatientMRN.setText(context.getString(R.string.mrn_colon_label)+" "+symptomReportDB.getPatientMRN());
        }

        if(TypeWrapper.isStringNullorEmpty(symptomReportDB.getPatientName())) {
            holder.tvPatientName.setText(context.getString(R.string.name_colon_label)+" --");
        } else {
            holder.tvPatientName.setText(context.getString(R.string.name_colon_label)+" "+symptomReportDB.getPatientName());
        }

        // getSymptomName holds JSON array text, so ["Fever","Cough"] yields two chips. If parsing
        // fails, the exception is logged before removeAllViews runs, so the layout keeps whatever
        // chips it already held.
        try {
            ObjectMapper mapper = new ObjectMapper();
            List<String> symptomList = mapper.readValue(symptomReportDB.getSymptomName(), new TypeReference<List<String>>() { });

            holder.chipSymptomLayout.removeAllViews();
            for(String sym: symptomList) {
                createChip(sym,holder.chipSymptomLayout);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Builds one chip the same way as the date adapter: grey chip, blue-grey label, no avatar, and
     * wrap-content size with 5-pixel margins set after the chip is added.
     */
    public void createChip(String symptomName, FlexboxLayout flexboxLayout) {
        ChipView chipView = new ChipView(context);
        chipView.setLabel(symptomName);
        chipView.setLabelColor(context.getResources().getColor(R.color.md_blue_grey_500));
        chipView.setHasAvatarIcon(false);
        chipView.setChipBackgroundColor(context.getResources().getColor(R.color.grey));

        flexboxLayout.addView(chipView);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        chipView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return symptomReportDBList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row it was first
        // created for.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_symptom_date)
        TextView tvSymptomDate;
        @BindView(R.id.tv_symptom_status)
        TextView tvSymptomStatus;
        @BindView(R.id.chip_symptom_layout)
        FlexboxLayout chipSymptomLayout;
        @BindView(R.id.tv_patient_mrn)
        TextView tvPatientMRN;
        @BindView(R.id.tv_patient_name)
        TextView tvPatientName;
        @BindView(R.id.card_symptom_item)
        CardView cardViewSymptom;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Wired once per holder; the record is fetched by adapter position at click time, and
            // the click is dropped when no listener is set or the position is NO_POSITION.
            cardViewSymptom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (onListItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onListItemClickListener.onItemClick(symptomReportDBList.get(position));
                    }
                }
            });
        }
    }
}
