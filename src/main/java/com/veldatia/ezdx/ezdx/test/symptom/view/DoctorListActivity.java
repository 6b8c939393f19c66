/*
 * Shows the doctors assigned to the current user as cards, and opens a WhatsApp chat about the
 * current patient when a card is tapped. onCreate binds views, registers with EventBus, shows a
 * progress state and asks VisitPresenter for the assigned doctors. The answer arrives on the main
 * thread as a DoctorModel event or as an error String event. Either one ends the progress state.
 * createDoctorList builds one card per doctor and tags it with that doctor's id. The card's click
 * handler uses that id to find the doctor, then composes the message from the SymptomReport and
 * Patient held by SessionManager.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.DoctorModel;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class DoctorListActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_status)
    TextView tvStatus;


    /**
     * Stays null until a DoctorModel event arrives.
     */
    List<UserLogin> userLogin = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String error_message) {
        // Only ERROR_FETCHING_DOCTOR_INFO is handled. Any other String posted on the bus is
        // ignored.
        switch (error_message) {
            case ERROR_FETCHING_DOCTOR_INFO:
                stopProgress(false, getString(R.string.error_fetching_doctor_list_label));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DoctorModel model) {
        userLogin = model.getUsers();
        // A null or empty user list counts as no doctor assigned and shows that status instead of
        // cards.
        if (userLogin != null && userLogin.size() > 0) {
            createDoctorList(userLogin);
            stopProgress(true, "");
        } else {
            stopProgress(false, getString(R.string.doctor_not_assigned_label));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        ButterKnife.bind(this);

        // Registration happens before the request, so the reply event cannot arrive unheard. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.doctor_list_label));

        // The list is hidden and the status text and spinner are shown until stopProgress runs.
        showProgress(getString(R.string.fetching_doctors_information_label));

        VisitPresenter presenter = new VisitPresenter();
        presenter.getAssignedDoctors();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showProgress(String status) {
        mainLayout.setVisibility(View.INVISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(status);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * In both branches the spinner hides. On success the list shows and the status text is hidden.
     * On failure the list stays hidden and the status text shows the message.
     */
    public void stopProgress(boolean serviceSuccess, String status) {
        if (serviceSuccess) {
            mainLayout.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.INVISIBLE);
            tvStatus.setText(status);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            mainLayout.setVisibility(View.INVISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(status);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void createDoctorList(final List<UserLogin> userLogins) {
        // Clears earlier cards, so a repeated DoctorModel event replaces the list instead of
        // adding to it.
        mainLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < userLogins.size(); i++) {
            View cardView = inflater.inflate(R.layout.item_doctor_card_view, null);
            CircleImageView iv_doctor_pic = (CircleImageView) cardView.findViewById(R.id.iv_doctor_pic);
            TextView tv_doctor_name = (TextView) cardView.findViewById(R.id.tv_doctor_name);
            TextView tv_doctor_qualification = (TextView) cardView.findViewById(R.id.tv_doctor_qualification);
            TextView tv_doctor_phone = (TextView) cardView.findViewById(R.id.tv_doctor_phone);
            TextView tv_doctor_chat = (TextView) cardView.findViewById(R.id.tv_doctor_chat);
            tv_doctor_chat.setTag(userLogins.get(i).getId());
            // The doctor's id is stored as the card's tag. The click handler reads it back to find
            // this doctor in userLogins.
            cardView.setTag(userLogins.get(i).getId());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);
            cardView.setLayoutParams(params);

            RequestOptions box = new RequestOptions();
            // The fallback drawable appears only when Glide's load fails. If the URL is null, no
            // load runs and the view keeps its layout default.
            box.error(R.drawable.vd_doctor_multicolor);
            if (userLogins.get(i).getProfilePictureUrl() != null) {
                Glide.with(this).load(userLogins.get(i).getProfilePictureUrl()).apply(box).into(iv_doctor_pic);
            }
            // A missing last name adds nothing after the first name, but a missing first name
            // turns the whole line into a placeholder.
            if (!TypeWrapper.isStringNullorEmpty(userLogins.get(i).getFirstName()))
                tv_doctor_name.setText(getString(R.string.name_colon_label) + " " + userLogins.get(i).getFirstName() + " " + TypeWrapper.stringNullorEmpty(userLogins.get(i).getLastName()));
            else
                tv_doctor_name.setText(getString(R.string.name_colon_label) + " --");

            if (!TypeWrapper.isStringNullorEmpty(userLogins.get(i).getQualification()))
                tv_doctor_qualification.setText(getString(R.string.qualification_colon_label) + " " + userLogins.get(i).getQualification());
            else
                tv_doctor_qualification.setText(getString(R.string.qualification_colon_label) + " --");

            // Example: with dial code "+1" and phone "5550100", the line reads "+1 5550100". With
            // a blank phone it shows the placeholder whatever the dial code is.
            if (!TypeWrapper.isStringNullorEmpty(userLogins.get(i).getPhone()))
                tv_doctor_phone.setText(getString(R.string.phone_number_colon) + " " + TypeWrapper.stringNullorEmpty(userLogins.get(i).getDialCode()) + " " + userLogins.get(i).getPhone());
            else
                tv_doctor_phone.setText(getString(R.string.phone_number_colon) + " --");

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is turned back into a String and compared with each user's id,
                        // and the first match wins. If nothing matches, the tap does nothing.
                        String doctorUid = String.valueOf(v.getTag());
                        UserLogin doctor = null;
                        for (UserLogin user : userLogins) {
                            if (doctorUid.equals(user.getId())) {
                                doctor = user;
                                break;
                            }
                        }
                        if (doctor != null) {
                            SymptomReport symptomReport = new SessionManager(DoctorListActivity.this).getCurrentSymptom();
                            Patient patient = new SessionManager(DoctorListActivity.this).getCurrentPatient();

                            // The chat needs both parts of the number. If either is blank, a toast
                            // is shown instead.
                            if (!TypeWrapper.isStringNullorEmpty(doctor.getDialCode()) && !TypeWrapper.isStringNullorEmpty(doctor.getPhone())) {
                                // The parts are joined with no space here, unlike the displayed
                                // text. For example, "+1" and "5550100" become "+15550100".
                                String phone_number = doctor.getDialCode() + doctor.getPhone();
                                StringBuilder message = new StringBuilder("Hi " + doctor.getFirstName());
                                message.append("\nPlease check this patient \n");
                                message.append("Age : " + patient.getAge());
                                message.append("\nGender : " + patient.getGender());
                                message.append("\nMRN : " + patient.getMrn());
                                // The visit time is the symptom report's create time, written once
                                // as a date and once as a localized time.
                                message.append("\nVisit time : " + CommonFunc.dateToStringConversion(new DateTime(symptomReport.getCreateTime()).toDate()) + " , " + CommonFunc.getLocalizedCalendarTime(new DateTime(symptomReport.getCreateTime())));
                                // Each symptom name gets its own line, so two symptoms produce two
                                // "with symptoms" lines.
                                for (String symp : symptomReport.getSymptomName())
                                    message.append("\nwith symptoms : " + symp);

                                CommonFunc.openWhatsApp(phone_number, String.valueOf(message), DoctorListActivity.this);
                            } else
                                Toast.makeText(DoctorListActivity.this, R.string.error_fetching_doctors_phone_no_label, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any failure, such as missing session data, shows the same phone-number
                        // toast.
                        Toast.makeText(DoctorListActivity.this, R.string.error_fetching_doctors_phone_no_label, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mainLayout.addView(cardView);


        }


    }

    /**
     * This String must equal the error event posted on the bus for the switch in onEvent to match
     * it.
     */
    public static final String ERROR_FETCHING_DOCTOR_INFO = "ERROR_FETCHING_DOCTOR_INFO";
}
