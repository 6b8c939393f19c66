/*
 * Shows the session's current patient with that patient's visits, and builds a PDF report from the
 * tests the user picks in one visit. onResume registers on the default EventBus, shows an empty
 * list and calls populateView, which waits 400 ms before it reads the patient from SessionManager
 * and fills the header. The visits then reach onEvent(List<Visit>) on the main thread, either from
 * the database through VisitPresenter or from getVisitForIpanPatient. Clicking a visit opens a
 * dialog where tests toggle in and out of the selection. Confirming starts report generation, and
 * onEvent(PdfFileCreationEvent) closes the progress dialog and offers to open the file.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.adapter.VisitListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.VisitListDialogAdapter;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nucleus attaches a VisitPresenter through this annotation, but the database and report calls
 * below build their own VisitPresenter with new.
 */
@RequiresPresenter(VisitPresenter.class)
public class VisitListActivity extends BaseActivity<VisitPresenter> implements VisitListAdapter.OnListItemClickListener, VisitListDialogAdapter.OnTestListItemClickListener {
    /**
     * Backing list for the visit adapter: onEvent clears and refills it, while onResume replaces
     * it with a new empty list.
     */
    List<Visit> visitList = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    VisitListAdapter visitListAdapter;
    VisitListDialogAdapter visitListDialogAdapter;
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
    @BindView(R.id.recycler_view_visits)
    RecyclerView recyclerViewVisits;
    @BindView(R.id.fab_add_panel)
    FloatingActionButton fabAddPanel;
    @BindView(R.id.progressBar)
    ProgressBarCircularIndeterminate progressBar;
    @BindView(R.id.tv_empty_list)
    TextView tvNoResultFound;
    @BindView(R.id.rl_innerLayout)
    RelativeLayout coordinatorLayout;

    private SessionManager sessionManager;
    Patient patient;
    ProgressDialog progressDialog;
    /**
     * Every test of the visit last clicked, in the order the visit returns them; the selection
     * dialog lists exactly these.
     */
    private List<Test> mTestItems = new ArrayList<>();
    /**
     * Tests that go into the report: filled with all of mTestItems on a visit click, toggled by
     * onTestItemClick, and cleared by Cancel.
     */
    private List<Test> mSelectedtestItems = new ArrayList<>();

    /**
     * A null list is taken as a failed load: it toasts and returns before the progress bar is
     * hidden, leaving the current list as it is. Otherwise it copies the visits and builds a fresh
     * adapter. An empty result shows the empty label followed by the patient's first name, plus
     * the last name only when that is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<Visit> visitListFromDB) {
        if (visitListFromDB == null) {
            Toast.makeText(this, getString(R.string.unable_to_save_visit_due_to_internal_error_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        visitList.clear();
        visitList.addAll(visitListFromDB);
        visitListAdapter = new VisitListAdapter(visitList, this, this);
        visitListAdapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewVisits.setLayoutManager(mLayoutManager);
        recyclerViewVisits.setItemAnimator(new DefaultItemAnimator());
        recyclerViewVisits.setAdapter(visitListAdapter);
        recyclerViewVisits.setVisibility(View.VISIBLE);
        tvNoResultFound.setVisibility(View.GONE);
        if (visitList.isEmpty()) {
            // The name comes from SessionManager again rather than from the patient field set in
            // populateView.
            if (!TypeWrapper.isStringNullorEmpty(sessionManager.getCurrentPatient().getLastName()))
                tvNoResultFound.setText(getString(R.string.no_visits_for) + " " + sessionManager.getCurrentPatient().getFirstName() + " " + sessionManager.getCurrentPatient().getLastName());
            else
                tvNoResultFound.setText(getString(R.string.no_visits_for) + " " + sessionManager.getCurrentPatient().getFirstName());
            tvNoResultFound.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers by event type, so every String posted reaches this method. Only
     * "VISIT_FOUND", in any letter case, reloads the visit from the session, and null or any other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String result) {
        if (result != null && result.equalsIgnoreCase("VISIT_FOUND"))
            getVisitForIpanPatient();
    }

    /**
     * A null event or a null fileName counts as failure. The progress dialog is updated only while
     * it is showing, but on success the snackbar appears either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfFileCreationEvent pdfFileCreationEvent) {
        if (pdfFileCreationEvent == null || pdfFileCreationEvent.fileName == null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.failure(getString(R.string.pdf_creation_error_message), null, false);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.success(getString(R.string.pdf_creation_success_message), null, false);
            }
            showSnackBar(pdfFileCreationEvent.fileName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_list);
        // Binding must come before setSupportActionBar, because toolbar is a bound field and is
        // null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Created here, before onResume, so populateView and the event handlers can read the
        // current patient and visit.
        sessionManager = new SessionManager(getApplicationContext());
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.patient_visits_label));
    }

    private void populateView() {
        // The Handler is created on the main thread, so the delayed Runnable also runs there and
        // may touch views directly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patient = sessionManager.getCurrentPatient();
                // Without a current patient there is nothing to show, so the activity closes
                // itself.
                if (patient == null) {
                    Toast.makeText(VisitListActivity.this, getString(R.string.unable_to_show_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                RequestOptions requestOptions = new RequestOptions();
                // The grey person icon is shown only when a Glide load fails; if neither picture
                // source is set, no load starts.
                requestOptions.error(R.mipmap.ic_person_grey);

                // The stored picture bytes win when non-empty, and the URL is used only when there
                // are none.
                if (patient.getProfilePicture() != null && (patient.getProfilePicture().length > 0))
                    Glide.with(getApplicationContext()).load(patient.getProfilePicture())
                            .apply(requestOptions).into(ivPatientPic);
                else if (patient.getProfilePictureUrl() != null)
                    Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl())
                            .apply(requestOptions).into(ivPatientPic);

                String name = "";
                // With an empty first name, the last name is skipped too, so the header reads just
                // " (age)". A first name with a null last name gives "first (age)".
                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                    name = patient.getFirstName();
                    if (patient.getLastName() != null)
                        name = name.concat(" " + patient.getLastName());
                }
                tvPatientName.setText(name + " (" + patient.getAge() + ")");
                tvPatientAge.setText(getString(R.string.age_colon_label) + " " + patient.getAge());
                // Falls back to the record id when there is no patient id; with both null the view
                // keeps its previous text.
                if (patient.getPatientId() != null) {
                    tvPid.setText(patient.getPatientId());
                } else if (patient.getId() != null) {
                    tvPid.setText(patient.getId());
                }
                CommonFunc.setMarqueeEffectOnTextView(tvPid);
                if (!TypeWrapper.isStringNullorEmpty(patient.getMrn())) {
                    tvMrn.setText(patient.getMrn());
                    CommonFunc.setMarqueeEffectOnTextView(tvMrn);
                }

                // Patients without an IPAN id load their visits from the database by record id.
                // Others show only the visit held in the session.
                if (TypeWrapper.isStringNullorEmpty(patient.getIpanId()))
                    new VisitPresenter().getVisitFromDB(patient.getId());
                else
                    getVisitForIpanPatient();
            }
        }, 400);
    }

    /**
     * Posts a list of zero or one visit to the bus, which hands it to onEvent(List<Visit>). The
     * current visit is included only when it has at least one test, so a visit without tests shows
     * the empty label.
     */
    private void getVisitForIpanPatient() {
        List<Visit> visitItem = new ArrayList<>();
        if (sessionManager.getCurrentVisit() != null && sessionManager.getCurrentVisit().getTests().size() > 0) {
            visitItem.add(sessionManager.getCurrentVisit());
        }
        EventBus.getDefault().post(visitItem);
    }

    /**
     * Registers before populateView, so the events it triggers at least 400 ms later reach this
     * activity. EventBus throws if the same subscriber is registered twice, so it registers only
     * when not yet registered. onDestroy unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        progressBar.setVisibility(View.VISIBLE);
        populateView();
        // Reset at once, while the load waits 400 ms, so a stale list from an earlier resume is
        // not shown until the new one arrives.
        visitList = new ArrayList<>();
        visitListAdapter = new VisitListAdapter(visitList, this, this);
        visitListAdapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewVisits.setLayoutManager(mLayoutManager);
        recyclerViewVisits.setItemAnimator(new DefaultItemAnimator());
        recyclerViewVisits.setAdapter(visitListAdapter);
        recyclerViewVisits.setVisibility(View.VISIBLE);
        tvNoResultFound.setVisibility(View.GONE);
    }

    /**
     * The bus registration is kept while paused, so events such as a finished PDF still reach this
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the guarded register in onResume, so each registration is removed once.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Toggles membership using contains and remove, which rely on Test's equals. A second click on
     * the same test takes it out again.
     */
    @Override
    public void onTestItemClick(Test testItem, int position) {
        if (!mSelectedtestItems.contains(testItem))
            mSelectedtestItems.add(testItem);
        else
            mSelectedtestItems.remove(testItem);
    }

    @Override
    public void onItemClick(Visit visit) {
        // Both lists are refilled with the same Test objects, so every test starts out selected.
        mTestItems.clear();
        mSelectedtestItems.clear();
        if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
            for (Test test : visit.getTests()) {
                mTestItems.add(test);
                mSelectedtestItems.add(test);
            }
            selectTestDialog(visit);
        } else
            Snackbar.make(coordinatorLayout, getString(R.string.no_test_in_this_visit_label), Snackbar.LENGTH_SHORT).show();

    }

    /**
     * OK replaces the visit's tests with the selection and starts the report, or toasts when
     * nothing is selected, and then dismisses in both cases. Cancel clears the selection.
     */
    private void selectTestDialog(Visit visit) {
        if (mTestItems.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VisitListActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(R.string.tests_selected_for_report_label);
            View viewInflated = LayoutInflater.from(VisitListActivity.this).inflate(R.layout.dialog_for_recyclerview, null);
            builder.setView(viewInflated);
            builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (!mSelectedtestItems.isEmpty()) {
                        // The visit object passed in is changed in place, so its test list now
                        // holds only the chosen tests.
                        visit.clearTests();
                        visit.setTests(mSelectedtestItems);
                        createReport(visit);
                    } else {
                        Toast.makeText(VisitListActivity.this, R.string.please_select_test_label, Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (!mSelectedtestItems.isEmpty()) {
                        mSelectedtestItems.clear();
                    }
                }
            });
            RecyclerView dialogRecyclerView = viewInflated.findViewById(R.id.dialog_recycler);
            dialogRecyclerView.setHasFixedSize(true);
            dialogRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Passing this as the listener routes row clicks to onTestItemClick.
            visitListDialogAdapter = new VisitListDialogAdapter(this, mTestItems, this);
            visitListDialogAdapter.notifyDataSetChanged();
            dialogRecyclerView.setAdapter(visitListDialogAdapter);
            Dialog dialog = builder.create();
            dialog.show();
            // AlertDialog buttons exist only after show(), so this styling has to follow it. A
            // null transformation method drops the default all-caps button text.
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button btn_neg = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button btn_pos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn_neg.setTransformationMethod(null);
            btn_pos.setTransformationMethod(null);
            btn_neg.setTextColor(Color.BLACK);
            btn_pos.setTextColor(Color.BLACK);
        }
    }

    private void createReport(Visit visit) {
        // Permission is checked first. displayDialog runs before the presenter call, so the
        // progress dialog is already up when PdfFileCreationEvent arrives.
        if (PermissionUtils.checkCameraAndStoragePermission(this)) {
            if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
                displayDialog();
                new VisitPresenter().getGeneratedReportFileName(visit.getTests(), this);
            } else
                Toast.makeText(this, getString(R.string.report_cannot_be_generated_label), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, R.string.please_allow_permission_to_continue_label, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the PackageManager whether any activity handles ACTION_VIEW for application/pdf. If one
     * does, it opens the file through a FileProvider content URI with a read grant. If none does,
     * it toasts, then opens the report folder directly when view is null, or shows an indefinite
     * snackbar whose action opens it.
     */
    public static void previewPdf(String filePath, Activity context, CoordinatorLayout view) {
        PackageManager packageManager = context.getPackageManager();
        File file = new File(filePath);
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // getUriForFile needs this authority to match a provider in the manifest, and it
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            Uri pdfUri = FileProvider.getUriForFile(context, "com.veldatia.ezdx.ezdx.demo.provider", file);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {

            Toast.makeText(context, context.getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
            // showSnackBar always passes null here, so from this activity the folder opens right
            // after the toast.
            if (view == null)
                CommonFunc.openFolderLocation(context, "EZDX/PatientReports", view);
            else {
                Snackbar snackbar = Snackbar.make(view, context.getString(R.string.file_saved_in) + " EZDX/PatientReports/", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.open_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        CommonFunc.openFolderLocation(context, "EZDX/PatientReports", view);
                    }
                });
                snackbar.show();
            }
        }
    }

    private void displayDialog() {
        // Each call replaces the field, so the PDF handler updates only the newest dialog. Making
        // it non-cancelable keeps it up until the result event arrives.
        progressDialog = new ProgressDialog(this, getString(R.string.generate_summary_label));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The snackbar stays until its action is tapped, and the action dismisses it before opening
     * the preview.
     */
    public void showSnackBar(final String pdfFileName) {
        final Snackbar snackbarSuccess = Snackbar.make(coordinatorLayout, R.string.report_generated, Snackbar.LENGTH_INDEFINITE);
        snackbarSuccess.setAction(R.string.view_report_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbarSuccess.dismiss();
                previewPdf(pdfFileName, VisitListActivity.this, null);
            }
        });
        snackbarSuccess.show();
    }
    /**
     * Builds a notification whose tap opens the PDF through the same FileProvider authority. It
     * reads the patient field, so populateView must already have set it.
     */
    private void showDownloadPdfNotification(String filename) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(patient.getFirstName() + " " + getString(R.string.patient_summary_downloaded));
        mBuilder.setContentText(getString(R.string.patient_summary_description));
        mBuilder.setSmallIcon(R.drawable.vd_hc_logo);
        mBuilder.setAutoCancel(true);

        PackageManager packageManager = getPackageManager();
        File file = new File(filename);
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri pdfUri = FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", file);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, 0));
        } else {
            Uri uri = FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", file);
            Intent openFileIntent = new Intent();
            openFileIntent.setAction(Intent.ACTION_VIEW);
            openFileIntent.setData(uri);
            // setDataAndType replaces the data set on the previous line and also sets the MIME
            // type.
            openFileIntent.setDataAndType(uri, "application/pdf");
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                    openFileIntent, 0));
            Toast.makeText(this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();

        }
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Posting under a fixed id replaces any earlier notification with that id instead of
        // adding another one.
        notificationManager.notify(Constants.pdfNotificationId, mBuilder.build());
    }
}
