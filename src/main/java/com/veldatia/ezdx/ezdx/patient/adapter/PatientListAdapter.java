/*
 * Binds a list of patients to rows that show name, age, city, patient id, registration date, sync
 * state and MRN, plus a profile button. The profile button shows either the patient's photo or a
 * printer icon, depending on whether the patient is in the app-wide print selection held by
 * AppApplication. A long press on that button adds the patient to the selection or removes them
 * from it, capped at 24 patients, then redraws the button and reports onPrintClick. While the
 * selection is non-empty, the other row taps are turned into that long press, so they change the
 * selection instead of opening details. Binding the first row also starts a one-item feature
 * highlight through ShowCase.
 */
package com.veldatia.ezdx.ezdx.patient.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter class is used to populate the patient list
 */

public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.MyViewHolder> {

    /**
     * Each adapter instance holds its own listener, and the last call to
     * setOnItemClickListener on that instance wins.
     */
    private ClickListener clickListener;
    /**
     * The constructor stores the caller's list reference, so later changes to that list appear on
     * the next bind; removeAllItems swaps in a new empty list instead.
     */
    private List<Patient> patientList;
    /**
     * Used for string resources, Glide loads, toasts, hiding the keyboard and the feature
     * highlight, so it must be an Activity that is still alive.
     */
    Activity context;

    public void setOnItemClickListener(ClickListener clickContext) {
        this.clickListener = clickContext;
    }

    public PatientListAdapter(List<Patient> patientList, Activity context) {
        this.patientList = patientList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCity, tvAge, tvRegOn, tvPid, tvMrn;
        LinearLayout llPastVisits, llPatientDetails;
        ImageView img_edit, img_select;
        ImageButton ibProfilePic;
        ImageView ivSyncError;

        /*
         * MyViewHolder constructor is responsible to hold view objects.
         */

        public MyViewHolder(View view) {
            super(view);
            ibProfilePic = (ImageButton) view.findViewById(R.id.ib_profile_pic);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCity = (TextView) view.findViewById(R.id.tv_city);
            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvRegOn = (TextView) view.findViewById(R.id.tv_reg_on);
            tvPid = (TextView) view.findViewById(R.id.tv_pid);
            tvMrn = (TextView) view.findViewById(R.id.tv_mrn);
            img_edit = (ImageView) view.findViewById(R.id.img_edit);
            img_select = (ImageView) view.findViewById(R.id.img_select);
            llPatientDetails = (LinearLayout) view.findViewById(R.id.ll_patient_details);
            llPastVisits = (LinearLayout) view.findViewById(R.id.ll_past_visits);
            ivSyncError = (ImageView) view.findViewById(R.id.iv_sync_error);

            //Printer icon
            img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ibProfilePic.performLongClick();
                }
            });

            //Edit icon
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty print list means selection mode, and the tap toggles selection.
                    // Otherwise setOnItemClickListener must have been called first, because
                    // clickListener is used without a null check.
                    if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                        ibProfilePic.performLongClick();
                    } else {
                        clickListener.onProfileClick(getPosition(), view);
                    }
                }
            });

            //Patient details click
            llPatientDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                        ibProfilePic.performLongClick();
                    } else {
                        clickListener.onItemClick(getPosition(), view);
                    }
                }
            });

            //Profile picture click
            ibProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                        ibProfilePic.performLongClick();
                    } else {
                        clickListener.onProfileClick(getPosition(), view);
                    }
                }
            });
            ibProfilePic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The keyboard is hidden first, because a selection change can happen while a
                    // search field still has focus.
                    CommonFunc.hideKeyboard(context);

                    // If user selected patient for card printing
                    if (AppApplication.getInstance().getPatientPrintList().contains(patientList.get(getPosition()))) {
                        AppApplication.getInstance().removePrintPatient(patientList.get(getPosition()), false);
                    } else {
                        // if selection limit is more than 24
                        if (AppApplication.getInstance().getPatientPrintList().size() >= 24) {
                            Toast.makeText(context, R.string.maximum_24_selection, Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            AppApplication.getInstance().setPatientPrintList(patientList.get(getPosition()));
                        }
                    }
                    // The button is redrawn only after the selection has changed, so it shows the
                    // printer icon for a patient just added and the photo for one just removed.
                    patientPrintSelection(patientList.get(getPosition()), (ImageButton) view);
                    clickListener.onPrintClick(getPosition(), view);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });

            //On Past Visit click
            llPastVisits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                        ibProfilePic.performLongClick();
                    } else {
                        clickListener.onPastVisitClick(getPosition());
                    }
                }
            });
        }
    }

    /**
     * Only the field is replaced; no notify call is made here, so the caller must refresh the
     * RecyclerView for rows to disappear.
     */
    public void removeAllItems() {
        this.patientList = new ArrayList<>();
    }

    /*
     * Responsible to bind data in view objects. set all views data.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Patient patient = patientList.get(position);
        // The name stays empty when the first name is null or empty, even if a last name exists.
        // The last name is appended with a space only when non-null; for example, first "A" and
        // last "B" give "A B".
        String patientName = "";
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            patientName = patient.getFirstName();
            if (patient.getLastName() != null) {
                patientName = patientName.concat(" " + patient.getLastName());
            }
        }
        holder.tvName.setText(patientName);

        // The age and the localized years label are joined with a space, for example 42 gives "42
        // " followed by the label.
        holder.tvAge.setText(String.valueOf(patient.getAge() + " " + context.getString(R.string.yrs_label)));
        // getAddress() is dereferenced directly, so every patient bound here must have a non-null
        // address.
        holder.tvCity.setText(patient.getAddress().getCity());
        holder.tvPid.setText(patient.getPatientId());
        holder.tvRegOn.setText(CommonFunc.getDateTimeInMMMddyyyy(patient.getCreateTime()));
        //if patient not sync successfully, it will show error else sync success icon
        if (!patient.isSync()) {
            holder.ivSyncError.setVisibility(View.VISIBLE);
            holder.ivSyncError.setImageResource(R.drawable.vd_sync_problem_red_24dp);
        } else {
            holder.ivSyncError.setVisibility(View.VISIBLE);
            holder.ivSyncError.setImageResource(R.drawable.vd_sync_success_green_24dp);
        }
        CommonFunc.setMarqueeEffectOnTextView(holder.tvName);
        CommonFunc.setMarqueeEffectOnTextView(holder.tvPid);
        CommonFunc.setMarqueeEffectOnTextView(holder.tvMrn);
        // The MRN text is written when it is non-empty. Otherwise the view is cleared.
        if (!TypeWrapper.isStringNullorEmpty((patient.getMrn()))) {
            holder.tvMrn.setSelected(true);
            holder.tvMrn.setText(patient.getMrn());
        } else {
            holder.tvMrn.setText("");
        }

        // This runs on every bind of position 0, including rebinds after scrolling back to the
        // top; any repeat handling is left to ShowCase and its "patientListAdapterId" key.
        if (position == 0) {
            showCaseWTPatientListView(holder);
        }

        // This runs on every bind because recycled holders may still show the printer icon or flip
        // state left by another patient.
        patientPrintSelection(patient, holder.ibProfilePic);
    }

    private void showCaseWTPatientListView(MyViewHolder holder) {
        // Any exception while building or showing the highlight is caught and ignored, so binding
        // of the row continues.
        try {
            Activity act = this.context;
            List<ShowCase.ViewModel> showList = new ArrayList<>();
            showList.add(new ShowCase.ViewModel(holder.img_select, R.string.str_print_health_card_label, R.string.str_print_health_card_desc, true, context.getResources().getDrawable(R.drawable.vd_printer_color_50dp)));
            ShowCase.highlightFeatureInSequence(act, "patientListAdapterId", showList);
        } catch (Exception e) {
        }
    }

    /**
     * add or remove patient for card printing
     *
     * @param patient
     */
    public void patientPrintSelection(Patient patient, ImageButton
            ibProfilePic) {
        // Selected patients get the centered printer drawable and a CommonFunc.flip call on the
        // button. Unselected patients get a center-cropped picture.
        if (AppApplication.getInstance().getPatientPrintList().contains(patient)) {
            ibProfilePic.setScaleType(ImageView.ScaleType.CENTER);
            Glide.with(context)
                    .load(R.drawable.vd_printer_color_50dp)
                    .into(ibProfilePic);
            CommonFunc.flip(ibProfilePic, context);
        } else {
            ibProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.vd_person_grey);
            // The picture source is chosen in this order: a non-empty byte array, then a non-null
            // URL, then the grey person drawable. The first two fall back to that same drawable if
            // the load fails.
            if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                Glide.with(context)
                        .load(patient.getProfilePicture())
                        .apply(options)
                        .into(ibProfilePic);
            } else {
                if (patient.getProfilePictureUrl() != null) {
                    Glide.with(context)
                            .load(patient.getProfilePictureUrl())
                            .apply(options)
                            .into(ibProfilePic);
                } else {
                    Glide.with(context)
                            .load(R.drawable.vd_person_grey)
                            .into(ibProfilePic);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can attach before data arrives.
        return patientList != null ? patientList.size() : 0;
    }

    /**
     * All callbacks receive the holder's adapter position at the time of the tap; onPastVisitClick
     * gets no view.
     */
    public interface ClickListener {
        public void onItemClick(int position, View v);

        public void onProfileClick(int position, View v);

        public void onPrintClick(int position, View v);

        public void onPastVisitClick(int position);
    }
}
