/*
 * Each row is inflated from ipan_patient_row_item and filled from one Patient: an id label, a
 * details line built only from the fields that are present, and an action bar shown only in
 * history mode. The row, its history button and its download button each pass the row's current
 * adapter position to one shared ClickListener, which can be set at any time because it is read
 * only when a click happens.
 */
package com.veldatia.ezdx.ezdx.ipan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.patient.model.Patient;

import java.util.List;

/**
 * Rows of the IPAN patient list (IpanPatientList) and of the IPAN history (IpanHistoryActivity,
 * isHistory true: each row also offers "history" and "download report"). Row clicks go to the
 * ClickListener with the row's position.
 */
public class IpanPatientListAdapter extends RecyclerView.Adapter<IpanPatientListAdapter.MyViewHolder> {

    /**
     * Read only inside the click handlers, so it may be set after rows exist; while it is null
     * every click is dropped.
     */
    private ClickListener clickListener;
    /**
     * Kept by reference, not copied, so the rows show the caller's list as it is now.
     */
    private final List<Patient> patientList;
    private final Context context;
    private final boolean isHistory;

    public IpanPatientListAdapter(List<Patient> patientList, Context context, boolean isHistory) {
        this.patientList = patientList;
        this.context = context;
        this.isHistory = isHistory;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ipan_patient_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Patient patient = patientList.get(position);
        // Falls back from ipanId to patientId to id; e.g. ipanId null and patientId "P12" gives
        // "P12".
        String id = patient.getIpanId() != null ? patient.getIpanId()
                : (patient.getPatientId() != null ? patient.getPatientId() : patient.getId());
        // When all three ids are null the label is the bare resource string, with no trailing
        // space.
        holder.tvId.setText(context.getString(R.string.ipan_patient) + (id != null ? " " + id : ""));
        // A " | " separator goes in only after text already present, so a patient with no gender
        // but both dates reads "<birth date> | <created date>" with no leading separator.
        StringBuilder details = new StringBuilder();
        if (patient.getGender() != null) {
            // The enum constant's name is shown as it is, not a localized label.
            details.append(patient.getGender().name());
        }
        if (patient.getDateOfBirth() != null) {
            if (details.length() > 0) {
                details.append(" | ");
            }
            details.append(CommonFunc.getDateInMMMddyyyy(patient.getDateOfBirth()));
        }
        if (patient.getCreateTime() != null) {
            if (details.length() > 0) {
                details.append(" | ");
            }
            details.append(CommonFunc.getDateInMMMddyyyy(patient.getCreateTime()));
        }
        holder.tvDetails.setText(details.toString());
        // Visibility is set both ways on every bind because holders are reused for other rows.
        holder.llHistoryActions.setVisibility(isHistory ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty list, so no row is ever bound from it.
        return patientList == null ? 0 : patientList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvId, tvDetails;
        LinearLayout llHistoryActions;
        Button btnHistory, btnDownload;

        public MyViewHolder(View view) {
            super(view);
            tvId = view.findViewById(R.id.tv_ipan_patient_id);
            tvDetails = view.findViewById(R.id.tv_ipan_patient_details);
            llHistoryActions = view.findViewById(R.id.ll_ipan_history_actions);
            btnHistory = view.findViewById(R.id.btn_ipan_history);
            btnDownload = view.findViewById(R.id.btn_ipan_download);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION for a row that is being removed or is
                    // waiting for layout; this check keeps -1 from reaching the listener.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(getAdapterPosition(), v);
                    }
                }
            });
            btnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard as the row click, so a tap on a row that is leaving the list
                    // is ignored.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onHistoryItemClick(getAdapterPosition(), v);
                    }
                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.downloadReportClick(getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onHistoryItemClick(int position, View v);

        void downloadReportClick(int position, View v);
    }
}
