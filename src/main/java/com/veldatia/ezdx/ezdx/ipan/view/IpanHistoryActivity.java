/*
 * Shows the session user's patients whose IPAN visit is done, and lets each row either open that
 * patient's visits or download and open a PDF report. onResume registers with EventBus and asks
 * PatientPresenter for the list. The list, the visit status strings and the PDF file come back as
 * events, handled on the main thread. The patienList field is shared by the row listener and the
 * list handler, so a row position indexes the list most recently loaded. Events are received only
 * between onResume and onPause.
 */
package com.veldatia.ezdx.ezdx.ipan.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.ipan.adapter.IpanPatientListAdapter;
import com.veldatia.ezdx.ezdx.patient.model.IpanPatientListEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.model.PdfFileOpenEvent;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IpanHistoryActivity extends BaseNavigationActivity {

    /**
     * Status strings matched case-insensitively by onEvent(String); any other string posted as an
     * event is ignored.
     */
    public static final String VISIT_FOUND = "VISIT_FOUND";
    public static final String VISIT_NOT_FOUND = "VISIT_NOT_FOUND";


    @BindView(R.id.tv_empty_list)
    TextView tv_empty_list;

    @BindView(R.id.recycler_view_patient)
    RecyclerView rvPatient;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.progressBar)
    ProgressBarCircularIndeterminate progressBar;
    /**
     * Starts empty in initRecyclerView and is replaced, not refilled, by each non-empty list
     * event.
     */
    private List<Patient> patienList;
    IpanPatientListAdapter patientListAdapter;
    /** The row actions, handed on to each adapter a loaded list gets. */
    private IpanPatientListAdapter.ClickListener rowClicks;
    SessionManager sessionManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipan_history);
        // Binding must come before initRecyclerView, which uses rvPatient and swipeRefresh.
        ButterKnife.bind(this);
        // Created here so it exists before onResume, which reads the user id from it.
        sessionManager = new SessionManager(getApplicationContext());
        getSupportActionBar().setTitle(R.string.history);
        initRecyclerView();
        PermissionUtils.checkCameraAndStoragePermission(this);

    }

    private void initRecyclerView(){
        patienList = new ArrayList<>();
        // The adapter's third argument is true here and false in the patient-selection list; the
        // same flag is passed again when a loaded list replaces this empty one.
        patientListAdapter = new IpanPatientListAdapter(patienList,getApplicationContext(),true);
        rvPatient.setItemAnimator(new DefaultItemAnimator());
        rvPatient.setAdapter(patientListAdapter);

        // Because the listener reads the patienList field rather than a captured list, it follows
        // each list replacement.
        patientListAdapter.setOnItemClickListener(rowClicks = new IpanPatientListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }

            @Override
            public void onHistoryItemClick(int position, View v) {
                // The chosen patient is edited in place: its first name is set to a fixed label,
                // and a missing patientId is filled from id before any visit lookup.
                if (patienList != null && patienList.get(position) != null){

                    patienList.get(position).setFirstName(getString(R.string.ipan_patient));
                    if (patienList.get(position).getPatientId() == null &&
                            patienList.get(position).getId() != null){
                        patienList.get(position).setPatientId(patienList.get(position).getId());
                    }

                    if (patienList.get(position).getDateOfBirth() != null){
                        Calendar mycal = Calendar.getInstance();
                        mycal.setTime(patienList.get(position).getDateOfBirth());

                        int day = mycal.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH counts from zero, so a March birth date gives 2, and the
                        // +1 passes 3 to getAgefromDOB.
                        int month = mycal.get(Calendar.MONTH)+1;
                        int year = mycal.get(Calendar.YEAR);

                        String dob = CommonFunc.getAgefromDOB(day, month, year);
                        // getAgefromDOB returns text that must hold a plain integer, or parseInt
                        // throws NumberFormatException.
                        patienList.get(position).setAge(Integer.parseInt(dob));

                        // Only patients with a birth date are stored as the current patient; the
                        // visit lookup below runs either way.
                        sessionManager.setCurrentPatient(patienList.get(position));
                    }

                    VisitPresenter visitPresenter = new VisitPresenter();
                    // Looks up visits by the row's id; the VISIT_FOUND and VISIT_NOT_FOUND strings
                    // are handled in onEvent(String) below.
                    visitPresenter.getIpanPatientVisitById(patienList.get(position).getId());

                }
            }

            @Override
            public void downloadReportClick(int position, View v) {
                // The non-cancelable dialog stays up until a PdfFileOpenEvent arrives and
                // dismisses it.
                showProgress(getString(R.string.download_in_progress));
                VisitPresenter visitPresenter = new VisitPresenter();
                visitPresenter.getIpanReportByVisitId(patienList.get(position).getId());

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PatientPresenter ipanPatientListPresenter = new PatientPresenter();
                // Pull-to-refresh repeats the onResume request; the list event handler turns the
                // refresh spinner off.
                ipanPatientListPresenter.getIPANVisitDonePatientList(sessionManager.getUserId());
            }
        });
    }

    public void showProgress(String showToast){

        // Each call replaces the field with a new dialog; the PDF handler dismisses only the one
        // held there.
        progressDialog = new ProgressDialog(IpanHistoryActivity.this, showToast);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PdfFileOpenEvent event) {

        // Dismisses the download dialog whether or not a file arrived, so a failed download does
        // not leave it showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if(event != null && event.file != null) {

            // This handler runs on the main thread, so the new Handler posts there too and openPDF
            // runs on it 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPDF(event.file, IpanHistoryActivity.this);
                }

            }, 1000);

        }else{

            Toast.makeText(getApplicationContext(), R.string.something_went_wrong_try_again , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks that the file exists, then that some app answers a type-only PDF view intent. Only
     * then does it launch a second intent carrying a FileProvider content URI with read permission
     * granted. A missing file or no PDF app shows a toast instead. It is static and takes the
     * Activity to launch from.
     */
    public static void openPDF(File fileName, Activity activity) {
        Uri pdfUri = null;

        if(fileName != null && fileName.exists()){

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            PackageManager pm = activity.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept implicit ACTION_VIEW intents;
            // this probe intent has a type but no data.
            List<ResolveInfo> list = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                Intent intents = new Intent();
                intents.setAction(Intent.ACTION_VIEW);
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for this provider authority.
                pdfUri = FileProvider.getUriForFile(activity,
                        "com.veldatia.ezdx.ezdx.demo.provider",
                        fileName);
                intents.setDataAndType(pdfUri, "application/pdf");
                // Without this flag the viewing app could not read the content URI.
                intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intents);
            } else {

                Toast.makeText(activity, activity.getString(R.string.pdf_reader_not_found_error_message) , Toast.LENGTH_SHORT).show();
            }
        }else{

            Toast.makeText(activity, activity.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregister in onPause; EventBus throws if an object is registered twice. The
        // list reloads on every resume, such as when returning from the visit list.
        EventBus.getDefault().register(this);
        PatientPresenter ipanPatientListPresenter = new PatientPresenter();
        ipanPatientListPresenter.getIPANVisitDonePatientList(sessionManager.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String status) {
        // Both branches check for null, so a null string is ignored.
        if (status != null && status.equalsIgnoreCase(VISIT_FOUND)){ // redirect to Visit List Page
            Intent intent = new Intent(IpanHistoryActivity.this, VisitListActivity.class);
            startActivity(intent);
        }else if (status != null && status.equalsIgnoreCase(VISIT_NOT_FOUND)){
            Toast.makeText(IpanHistoryActivity.this, R.string.something_went_wrong_try_again, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpanPatientListEvent event) {
        if (event != null && event.getPatientList() != null
                && event.getPatientList().size() > 0){

            // An event whose list is non-empty shows the recycler and hides the empty-list text.
            tv_empty_list.setVisibility(View.GONE);
            rvPatient.setVisibility(View.VISIBLE);
            patienList = event.getPatientList();

            // The old adapter is dropped and a new one is built on the new list, with rowClicks
            // reattached.
            patientListAdapter = new IpanPatientListAdapter(patienList,getApplicationContext(),true);
            rvPatient.setItemAnimator(new DefaultItemAnimator());
            patientListAdapter.setOnItemClickListener(rowClicks);
            rvPatient.setAdapter(patientListAdapter);
        }else{
            // A null event or a null or empty list hides the recycler and shows the empty-list
            // text.
            rvPatient.setVisibility(View.GONE);
            tv_empty_list.setVisibility(View.VISIBLE);
        }
        // Both outcomes stop the pull-to-refresh spinner and hide the progress bar.
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps list, status and PDF events from reaching this
        // screen while it is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

}
