/*
 * Lists the patients chosen for card printing, taking its list from
 * AppApplication.getPatientPrintList() when constructed. Each row shows the name and one
 * identifier, either the MRN or the patient id, with a label. The remove icon removes the patient
 * from the app's print selection, tells the RecyclerView the row was removed, and reports
 * onRemoveClick to the listener.
 */
package com.veldatia.ezdx.ezdx.patient.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import java.util.List;

/**
 * This adapter class is used to populate the patient print list
 */

public class PatientPrintListAdapter extends RecyclerView.Adapter<PatientPrintListAdapter.MyViewHolder> {

    /**
     * Each adapter instance holds its own listener.
     */
    private ClickListener clickListener;
    private List<Patient> patientList;
    Activity context;

    public void setOnItemClickListener(ClickListener clickContext) {
        this.clickListener = clickContext;
    }

    public PatientPrintListAdapter(Activity context) {
        // The list is fetched once here, and getItemCount and onBindViewHolder read this field
        // from then on.
        this.patientList = AppApplication.getInstance().getPatientPrintList();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_print_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvId;
        ImageView ivRemove;

        /*
         * MyViewHolder constructor is responsible to hold view objects.
         */

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvId = (TextView) view.findViewById(R.id.tv_id);
            ivRemove = (ImageView) view.findViewById(R.id.iv_remove);

            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The patient is removed through AppApplication before notifyItemRemoved, so
                    // the selection is updated before the RecyclerView animates the row away. The
                    // listener, which must already be set, is called last.
                    AppApplication.getInstance().removePrintPatient(patientList.get(getPosition()), false);
                    notifyItemRemoved(getPosition());
                    clickListener.onRemoveClick(getPosition(), view);
                }
            });
        }
    }


    /*
     * Responsible to bind data in view objects. set all views data.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Patient patient = patientList.get(position);
        String patientName = "";
        // The name follows the same rule as the main patient list: empty without a first name,
        // with the last name appended after a space when it is non-null.
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            patientName = patient.getFirstName();
            if (patient.getLastName() != null) {
                patientName = patientName.concat(" " + patient.getLastName());
            }
        }
        holder.tvName.setText(patientName);
        // The MRN is preferred; when it is null or empty, the patient id is shown with the PID
        // label instead of the MRN label.
        if (TypeWrapper.isStringNullorEmpty(patient.getMrn())) {
            holder.tvId.setText(patient.getPatientId() + " (" + context.getString(R.string.pid_label) + ")");
        } else {
            holder.tvId.setText(patient.getMrn() + " (" + context.getString(R.string.mrn_label) + ")");
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check, so getPatientPrintList() must have returned a non-null list at
        // construction.
        return patientList.size();
    }

    public interface ClickListener {
        public void onRemoveClick(int position, View v);
    }
}
