/*
 * Shows symptom reports as cards in a RecyclerView: each row has the formatted creation date, a
 * coloured status tag, the patient MRN and name, and one chip per symptom name. onCreateViewHolder
 * inflates a row, and MyViewHolder binds its views and routes card clicks to the listener set
 * through setOnItemClickListener. onBindViewHolder fills the views from the report at that
 * position. The static setSymptomStatus maps either a Status value or its name string to a label
 * and tag background, and the patient adapter reuses it.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SymtomSearchByDateAdapter extends RecyclerView.Adapter<SymtomSearchByDateAdapter.MyViewHolder> {

    /**
     * The constructor swaps this empty default for the caller's list itself, so binding, counting
     * and clicks all read that list's current contents.
     */
    List<SymptomReport> symptomReportList = new ArrayList<>();
    /**
     * Resolves strings and colours and builds chip views; it must be non-null before any row is
     * bound.
     */
    Activity context;
    SessionManager sessionManager;

    /**
     * Optional; while it is unset, card clicks do nothing.
     */
    private OnListItemClickListener onListItemClickListener;

    public interface OnListItemClickListener {
        void onItemClick(SymptomReport symptom);
    }

    public void setOnItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public SymtomSearchByDateAdapter(List<SymptomReport> symptomReportList, Activity context) {
        this.symptomReportList = symptomReportList;
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int addressType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.symptom_visit_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        SymptomReport symptomReport = symptomReportList.get(pos);

        // The text is the date label, a " : " separator, then the creation time as formatted by
        // CommonFunc.
        holder.tvSymptomDate.setText(context.getString(R.string.date_label) + " : " + CommonFunc.getDateTimeInMMMddyyyy(symptomReport.getCreateTime()));

        // A report without a status shows the unknown tag; the string argument can be null because
        // setSymptomStatus ignores it whenever the enum is non-null.
        if (symptomReport.getStatus() == null) {
            setSymptomStatus(context, holder.tvSymptomStatus, Status.UNKNOWN, null);
        } else {
            setSymptomStatus(context, holder.tvSymptomStatus, symptomReport.getStatus(), null);
        }

        // A null or empty MRN or name falls back to its label followed by " --".
        if(TypeWrapper.isStringNullorEmpty(symptomReport.getPatientMRN())) {
            holder.tvPatientMRN.setText(context.getString(R.string.mrn_colon_label)+" --");
        } else {
            holder.tvPatientMRN.setText(context.getString(R.string.mrn_colon_label)+" "+symptomReport.getPatientMRN());
        }

        if(TypeWrapper.isStringNullorEmpty(symptomReport.getPatientName())) {
            holder.tvPatientName.setText(context.getString(R.string.name_colon_label)+" --");
        } else {
            holder.tvPatientName.setText(context.getString(R.string.name_colon_label)+" "+symptomReport.getPatientName());
        }

        // Failures here are logged rather than thrown; a null symptom list, for instance, fails in
        // the loop after the layout was already cleared, so the row shows no chips.
        try {
            List<String> symptomList =  symptomReport.getSymptomName();
            // The holder may be rebinding a row it showed before, so old chips are removed first;
            // otherwise chips would pile up on every bind.
            holder.chipSymptomLayout.removeAllViews();
            for(String sym : symptomList) {
                createChip(sym,holder.chipSymptomLayout);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The enum decides whenever it is non-null. Otherwise the string is matched against the same
     * five constant names, so (null, "REPORT_SIGNED") and (REPORT_SIGNED, anything) both give the
     * report-signed label on the blue tag.
     */
    public static void setSymptomStatus(Context context, TextView tvStatus, Status symptomStatus, String patientStatus) {
        if(symptomStatus != null) {
        switch (symptomStatus) {
            case UNKNOWN:
                tvStatus.setText(context.getString(R.string.unknown_label));
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                break;
            case WAITING_FOR_APPROVAL:
                tvStatus.setText(context.getString(R.string.waiting_for_approval_label));
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                break;
            case APPROVED:
                // An approved row shows the approved label followed by the perform-tests label in
                // parentheses, on a green tag.
                tvStatus.setText(context.getString(R.string.approved) + " (" + context.getString(R.string.perform_tests_label) + ")");
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_green);
                break;
            case REPORT_SIGNED:
                tvStatus.setText(context.getString(R.string.report_signed_label));
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_blue);
                break;
            case TEST_DONE:
                tvStatus.setText(context.getString(R.string.test_done_label));
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                break;
            default:
                tvStatus.setText(context.getString(R.string.unknown_label));
                tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                break;
        }
        } else {
            // patientStatus must be non-null on this path, because a switch on a null String
            // throws NullPointerException; the patient adapter reaches this branch only with
            // non-empty text.
            switch (patientStatus) {
                case "UNKNOWN":
                    tvStatus.setText(context.getString(R.string.unknown_label));
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                    break;
                case "WAITING_FOR_APPROVAL":
                    tvStatus.setText(context.getString(R.string.waiting_for_approval_label));
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                    break;
                case "APPROVED":
                    tvStatus.setText(context.getString(R.string.approved) + " (" + context.getString(R.string.perform_tests_label) + ")");
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_green);
                    break;
                case "REPORT_SIGNED":
                    tvStatus.setText(context.getString(R.string.report_signed_label));
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_blue);
                    break;
                case "TEST_DONE":
                    tvStatus.setText(context.getString(R.string.test_done_label));
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                    break;
                // Matching is exact and case-sensitive, so any other text, such as "approved",
                // falls back to the grey unknown tag.
                default:
                    tvStatus.setText(context.getString(R.string.unknown_label));
                    tvStatus.setBackgroundResource(R.drawable.vd_tag_background_grey);
                    break;
            }
        }
    }

    /**
     * Builds one grey chip with a blue-grey label and no avatar, adds it to the flex layout, then
     * gives it wrap-content size with a 5-pixel margin on every side.
     */
    public void createChip(String symptomName, FlexboxLayout flexboxLayout) {
        ChipView chipView = new ChipView(context);
        chipView.setLabel(symptomName);
        chipView.setLabelColor(context.getResources().getColor(R.color.md_blue_grey_500));
        chipView.setHasAvatarIcon(false);
        chipView.setChipBackgroundColor(context.getResources().getColor(R.color.grey));

        // The params set below replace the default ones that addView assigned, so the margins take
        // effect.
        flexboxLayout.addView(chipView);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        chipView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return symptomReportList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position it was created for.
        return position;
    }

    /**
     * A non-static inner class, so its click handler can read the adapter's listener and list.
     */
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
            // The listener is attached once per holder, not on every bind, so the clicked report
            // is looked up by the holder's current adapter position at click time.
            cardViewSymptom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition yields NO_POSITION when the holder's place is not known,
                    // such as during a pending removal; such clicks are dropped.
                    if (onListItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onListItemClickListener.onItemClick(symptomReportList.get(position));
                    }
                }
            });
        }
    }
}
