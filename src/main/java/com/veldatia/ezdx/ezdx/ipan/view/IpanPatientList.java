/*
 * Lists the session user's IPAN patients. When a patient with a birth date is tapped, it becomes
 * the current patient and CreateVisitActivity opens to start a visit. onResume registers with
 * EventBus and asks PatientPresenter for the list, and the IpanPatientListEvent handler swaps in a
 * new adapter on the main thread. The patienList field is shared by that handler and the row
 * listener, so taps index the list most recently loaded.
 */
package com.veldatia.ezdx.ezdx.ipan.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.ipan.adapter.IpanPatientListAdapter;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.IpanPatientListEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IpanPatientList extends BaseNavigationActivity {

    @BindView(R.id.tv_empty_list)
    TextView tv_empty_list;

    @BindView(R.id.progressBar)
    ProgressBarCircularIndeterminate progressBar;

    @BindView(R.id.recycler_view_patient)
    RecyclerView rvPatient;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private List<Patient> patienList;
    IpanPatientListAdapter patientListAdapter;
    /** The row actions, handed on to each adapter a loaded list gets. */
    private IpanPatientListAdapter.ClickListener rowClicks;
    SessionManager sessionManager;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpanPatientListEvent event) {
        // A null event or a null or empty list shows the empty-list text instead of the recycler;
        // either way the refresh spinner stops and the progress bar is hidden.
        if (event != null && event.getPatientList() != null
                && event.getPatientList().size() > 0){

            tv_empty_list.setVisibility(View.GONE);
            rvPatient.setVisibility(View.VISIBLE);
            patienList = event.getPatientList();

            // Passes false as the adapter flag, where the history screen passes true, and
            // reattaches rowClicks to the new adapter.
            patientListAdapter = new IpanPatientListAdapter(patienList,getApplicationContext(),false);
            rvPatient.setItemAnimator(new DefaultItemAnimator());
            patientListAdapter.setOnItemClickListener(rowClicks);
            rvPatient.setAdapter(patientListAdapter);
        }else{
            rvPatient.setVisibility(View.GONE);
            tv_empty_list.setVisibility(View.VISIBLE);
        }
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds ten sample patients: ids and IPAN ids end in 0 to 9, and ages run from 50 to 59.
     * Gender goes by index: 0 to 2 MALE, 3 to 6 FEMALE, 7 to 9 OTHER, so index 5 is a FEMALE aged
     * 55. Each patient gets an address with only the city set.
     */
    private List<Patient> createDummyPatient(){
        List<Patient> list = new ArrayList<>();

        for(int i=0; i< 10; i++){
            Patient patient =  new Patient();
            patient.setId("PatientId-"+i);
            patient.setIpanId("IpanId-"+i);
            patient.setAge(50+i);

            if(i<3){
                patient.setGender(Gender.MALE);
            } else if(i>=3 && i<7){
                patient.setGender(Gender.FEMALE);
            } else {
                patient.setGender(Gender.OTHER);
            }

            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setCity("Mysore");
            patient.setAddress(addressInfo);

            list.add(patient);
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipan_patient_list);
        ButterKnife.bind(this);

        // setSupportActionBar must run before getSupportActionBar so that the latter returns the
        // bar backed by this toolbar.
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(getApplicationContext());
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, IpanPatientList.this, getString(R.string.pateints_label));

        // Must follow ButterKnife.bind, since it uses the bound recycler and swipe layout.
        initRecyclerView();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void initRecyclerView(){
        patienList = new ArrayList<>();
        patientListAdapter = new IpanPatientListAdapter(patienList,getApplicationContext(),false);
        rvPatient.setItemAnimator(new DefaultItemAnimator());
        rvPatient.setAdapter(patientListAdapter);

        // Reading the patienList field, not a captured list, lets positions follow each list
        // replacement made by the event handler.
        patientListAdapter.setOnItemClickListener(rowClicks = new IpanPatientListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (patienList != null && patienList.get(position) != null){

                    // Edits the chosen patient in place: a fixed first-name label is set, and id
                    // is copied into patientId when patientId is missing.
                    patienList.get(position).setFirstName(getString(R.string.ipan_patient));
                    if (patienList.get(position).getPatientId() == null &&
                            patienList.get(position).getId() != null){
                        patienList.get(position).setPatientId(patienList.get(position).getId());
                    }

                    if (patienList.get(position).getDateOfBirth() != null){
                        Calendar mycal = Calendar.getInstance();
                        mycal.setTime(patienList.get(position).getDateOfBirth());

                        int day = mycal.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH is zero-based, so a December birth date gives 11, and the
                        // +1 passes 12.
                        int month = mycal.get(Calendar.MONTH)+1;
                        int year = mycal.get(Calendar.YEAR);

                        String dob = CommonFunc.getAgefromDOB(day, month, year);
                        // getAgefromDOB returns text that must parse as an integer, or parseInt
                        // throws NumberFormatException.
                        patienList.get(position).setAge(Integer.parseInt(dob));

                        // A patient without a birth date is neither stored nor opened, so such a
                        // tap changes only the fields edited above.
                        sessionManager.setCurrentPatient(patienList.get(position));

                        // when click on any patient, redirect to start new visit
                        Intent intent = new Intent(IpanPatientList.this, CreateVisitActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onHistoryItemClick(int position, View v) {

            }

            @Override
            public void downloadReportClick(int position, View v) {

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PatientPresenter ipanPatientListPresenter = new PatientPresenter();
                // Pull-to-refresh repeats the onResume request; the list handler turns the spinner
                // off.
                ipanPatientListPresenter.getIPANPatientList(sessionManager.getUserId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregister in onPause; EventBus throws on a second registration of the same
        // object. The list reloads on every resume, such as when returning from
        // CreateVisitActivity.
        EventBus.getDefault().register(this);
        PatientPresenter ipanPatientListPresenter = new PatientPresenter();
        ipanPatientListPresenter.getIPANPatientList(sessionManager.getUserId());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops list events from reaching this screen while it
        // is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

}
