/*
 * Shows the current patient's header details and a list of mother-care visits. onCreate binds the
 * views and starts populateView, which 400 ms later reads the patient from the session and fills
 * the picture, name, age, id and MRN, or closes the screen if no patient is stored. While resumed,
 * the activity is registered on the default EventBus and asks VisitPresenter to load the patient's
 * visits from the database. A List<Visit> event then reaches onEvent on the main thread, which
 * keeps a copy and calls initView. initView builds the list from the JSON visit entries in the
 * "MC_VISIT_LIST" intent extra together with those visits.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.adapter.MothercareVisitListAdapter;
import com.veldatia.ezdx.ezdx.visit.model.MotherCareVisitIntentData;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MothercareVisitListActivity extends AppCompatActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_pid)
    TextView tvPid;
    @BindView(R.id.tv_mrn_id)
    TextView tvMrn;
    @BindView(R.id.recycler_view_mothercare_visits)
    RecyclerView recyclerViewMothercareVisits;
    @BindView(R.id.progressBar)
    ProgressBarCircularIndeterminate progressBar;
    @BindView(R.id.tv_empty_list)
    TextView tvNoResultFound;
    @BindView(R.id.rl_innerLayout)
    RelativeLayout coordinatorLayout;
    ProgressDialog progressDialog;
    private SessionManager sessionManager;
    Patient patient;
    /**
     * Holds the visits from the most recent event; each onEvent replaces its contents.
     */
    List<Visit> visitList= new ArrayList<>();
    List<MotherCareVisitIntentData> motherCareVisitIntentData =new ArrayList<>();
    /**
     * Runs on the main thread because it touches views. Element types are erased, so EventBus
     * matches this subscriber on the list type alone. A null list is ignored and the previous
     * visits stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<Visit> visitList) {
        if (visitList != null) {
            this.visitList.clear();
            this.visitList.addAll(visitList);
            initView(visitList);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mothercare_visit_list);
        // Must follow setContentView so the bound ids exist in the window.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(getApplicationContext());
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, MothercareVisitListActivity.this, "Mothercare Test");
        // populateView also runs from onResume, so a first launch posts two delayed refreshes;
        // each re-reads the session and writes the same views.
        populateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events arrive only while the screen is in the
        // foreground and the activity is never registered twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        // Asked for once registered, so the posted visits reach onEvent.
        Patient currentPatient = new SessionManager(getApplicationContext()).getCurrentPatient();
        // With no stored patient no query is made; populateView then closes the screen.
        if (currentPatient != null) {
            new VisitPresenter().getVisitFromDB(currentPatient.getId());
        }
        populateView();
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    private void populateView() {
        // The Handler is created on the main thread, so the runnable runs on the main looper 400
        // ms after posting, where views may be written.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read inside the runnable, so this is the patient stored at run time, not at post
                // time.
                patient= sessionManager.getCurrentPatient();
                if (patient == null) {
                    Toast.makeText(MothercareVisitListActivity.this, getString(R.string.unable_to_show_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                    // finish does not end this method, so the return is needed; the code below
                    // would dereference a null patient.
                    finish();
                    return;
                }
                // The error image appears only when a load fails; if the patient has neither
                // picture bytes nor a URL, no load starts and the view keeps its layout image.
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.ic_person_grey);
                // A non-empty byte array takes priority over the URL.
                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
                } else if (patient.getProfilePictureUrl() != null) {
                    Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
                }
                // The last name is appended only when a first name exists. For example, first "A",
                // last "B" and age 30 give "A B (30)", while an empty first name gives " (30)".
                String name = "";
                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                    name = patient.getFirstName();

                    if (patient.getLastName() != null) {
                        name = name.concat(" " + patient.getLastName());
                    }
                }
                tvPatientName.setText(name + " (" + patient.getAge() + ")");
                tvPatientAge.setText(getString(R.string.age_colon_label)+" "+ patient.getAge());
                // The patient id is preferred and the internal id is the fallback; if both are
                // null the view keeps its previous text.
                if (patient.getPatientId() != null) {
                    tvPid.setText(patient.getPatientId());
                } else if (patient.getId() != null) {
                    tvPid.setText(patient.getId());
                }
                CommonFunc.setMarqueeEffectOnTextView(tvPid);

                // A null or empty MRN leaves the view untouched.
                if (!TypeWrapper.isStringNullorEmpty(patient.getMrn())) {
                    tvMrn.setText(patient.getMrn());
                    CommonFunc.setMarqueeEffectOnTextView(tvMrn);
                }
            }
        }, 400);
    }
    /**
     * Does nothing unless the launching intent carries the "MC_VISIT_LIST" extra; in that case the
     * progress bar also stays visible.
     */
    public void initView(List<Visit> visitList){
        if(getIntent()!=null&&getIntent().hasExtra("MC_VISIT_LIST")){
            String mcIntentVisitList=getIntent().getStringExtra("MC_VISIT_LIST");
            List<MotherCareVisitIntentData> motherCareVisitIntentDataList= new ArrayList<>();
            JsonParser parser=new JsonParser();
            // Gson throws if the extra is not valid JSON or its top level is not an array, and
            // nothing here catches that.
            JsonArray jsonArray=parser.parse(mcIntentVisitList).getAsJsonArray();
            for(int i=0;i<jsonArray.size();i++){
                JsonObject jsonObject= jsonArray.get(i).getAsJsonObject();
                ObjectMapper objectMapper=new ObjectMapper();
                MotherCareVisitIntentData motherCareVisitIntentData=null;
                try {
                    // Each element is re-serialized and mapped with Jackson. An element that fails
                    // to map is logged and skipped, so the list can be shorter than the array.
                    motherCareVisitIntentData= objectMapper.readValue(jsonObject.toString(),MotherCareVisitIntentData.class);
                    motherCareVisitIntentDataList.add(motherCareVisitIntentData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Visit numbers are compared as integers, so 2 sorts before 10. Any exception during
            // sorting, such as a non-numeric number, is swallowed and the list is still shown.
            if(motherCareVisitIntentDataList.size()!=0){
                try{
                    Collections.sort(motherCareVisitIntentDataList, new Comparator<MotherCareVisitIntentData>() {
                        @Override
                        public int compare(MotherCareVisitIntentData o1, MotherCareVisitIntentData o2) {
                            return Integer.valueOf(o1.visitNumber).compareTo(Integer.valueOf(o2.visitNumber));
                        }
                    });
                }catch (Exception e){

                }
            }
            // A new adapter and layout manager are installed on each call, so every event rebuilds
            // the whole list from the intent data and the latest visits.
            MothercareVisitListAdapter mothercareVisitListAdapter= new MothercareVisitListAdapter(MothercareVisitListActivity.this,motherCareVisitIntentDataList,visitList,sessionManager);
            mothercareVisitListAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerViewMothercareVisits.setLayoutManager(mLayoutManager);
            recyclerViewMothercareVisits.setItemAnimator(new DefaultItemAnimator());
            recyclerViewMothercareVisits.setAdapter(mothercareVisitListAdapter);
            recyclerViewMothercareVisits.setVisibility(View.VISIBLE);
            // Showing the list hides the empty-list text even when no element was mapped.
            tvNoResultFound.setVisibility(View.GONE);
            if(progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }


}
