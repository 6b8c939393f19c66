/*
 * Runs the patient list screen in two modes: a text search over stored patients, and a list for
 * one chosen day that is filtered by a radio group. It also offers an MRN lookup dialog and a
 * bottom sheet that holds the patients picked for health-card printing. Queries go through
 * PatientPresenter or PatientModelImpl, and results come back as EventBus events handled on the
 * main thread. A PatientListEvent replaces the search or visit list wholesale, while a
 * PatientDbList appends another page to it in place. The searchSelected and visitSelected flags
 * decide which list the adapter shows and which list row clicks index into. The print selection
 * lives in the application-wide list from AppApplication, and the sheet previews it eight cards
 * per page through pageCount.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.patient.adapter.PaginationScrollListener;
import com.veldatia.ezdx.ezdx.patient.adapter.PatientListAdapter;
import com.veldatia.ezdx.ezdx.patient.adapter.PatientPrintListAdapter;
import com.veldatia.ezdx.ezdx.patient.model.IdCardEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientDbList;
import com.veldatia.ezdx.ezdx.patient.model.PatientEvent;
import com.veldatia.ezdx.ezdx.patient.model.PatientListEvent;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.patient.model.PatientSort;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.sync.HealthCardService;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

public class PatientListActivity extends BaseNavigationActivity {

    /**
     * Intent extra key under which a Patient object is handed to CreateVisitActivity, both when
     * the online MRN lookup finds a patient and when the dialog's local MRN search finds one.
     */
    public static final String EXTRA_HEALTH_CARD_DATA = "EXTRA_HEALTH_CARD_DATA";
    /**
     * Intent extra key read by getIntentFromScanning. When it is present at creation, the MRN
     * dialog opens already filled with that value and in its not-found state.
     */
    public static final String EXTRA_MRN_VALUE = "EXTRA_MRN_VALUE";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_patient_list)
    RelativeLayout coordinatorLayout;
    @BindView(R.id.recycler_view_patient)
    RecyclerView recyclerViewPatient;
    @BindView(R.id.btn_visits)
    Button btnVisits;
    @BindView(R.id.btn_healthCard_scan)
    Button btnHealthCardScan;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.tv_print_count)
    TextView tvPrintCount;
    @BindView(R.id.tv_empty_list)
    TextView tvNoResultFound;
    @BindView(R.id.rl_patient_print)
    RelativeLayout rlPatientPrint;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.rl_left)
    RelativeLayout previous;
    @BindView(R.id.rl_right)
    RelativeLayout next;
    @BindView(R.id.card_bottom_sheet)
    CardView cardBottomSheet;
    @BindView(R.id.rv_patient_print_selection)
    RecyclerView rvPatientPrintSelection;
    @BindView(R.id.btn_clear_selection)
    Button btnClearSelection;
    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.grid_print_preview)
    GridLayout gridPrintPreview;
    @BindView(R.id.iv_bottom_sheet)
    ImageView ivBottomSheet;
    @BindView(R.id.bottom_sheet)
    CoordinatorLayout bottomSheet;
    @BindView(R.id.ib_sort)
    ImageButton ibSort;
    @BindView(R.id.ib_date_left)
    ImageButton ibleftButton;
    @BindView(R.id.ib_date_right)
    ImageButton ibrightButton;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.imgbtn_search)
    Button imgbtn_search;
    @BindView(R.id.item_progress_bar)
    ProgressBar item_progress_bar;
    @BindView(R.id.progressBar)
    ProgressBarCircularIndeterminate progressBar;
    @BindView(R.id.ll_search_date_option)
    LinearLayout llSearchDateOption;
    @BindView(R.id.rb_reg_date)
    RadioButton rbRegDate;
    @BindView(R.id.rb_visit_date)
    RadioButton rbVisitDate;
    @BindView(R.id.rg_search_type)
    RadioGroup rgSearchType;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_visits)
    FrameLayout flVisits;
    @BindView(R.id.tv_search_today)
    TextView tvSearchToday;
    @BindView(R.id.tv_search_date)
    TextView tvSearchDate;
    @BindView(R.id.imgViewVisitDate)
    ImageView imgVisitDate;
    @BindView(R.id.imgViewVisitNextDate)
    ImageView imgViewVisitNextDate;
    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;
    @BindView(R.id.ll_search_date)
    LinearLayout llsearchDate;
    @BindView(R.id.ll_selected_date)
    LinearLayout llselectedDate;

    private LinearLayoutManager mLayoutManager;
    /**
     * Pagination listener shared by both modes. Every query that starts again from offset 0 first
     * calls resetState on it, so page numbering restarts with the new results instead of
     * continuing from the old ones.
     */
    private PaginationScrollListener scrollListenerPatient;
    BottomSheetBehavior bottomSheetBehavior;
    PatientListAdapter patientListAdapter;
    PatientPrintListAdapter patientPrintListAdapter;
    private PatientListAdapter.ClickListener patientClickListener;
    private PatientPrintListAdapter.ClickListener printRemoveListener;
    /**
     * Length of the search box text, kept current by the text watcher. A type 0 result event is
     * shown only while this is above zero, so results that arrive after the user cleared the box
     * are replaced by the search prompt.
     */
    public int searchStringLength = 0;
    /**
     * Backing lists for search type 0 and type 1 results. Paging events append into the same list
     * object the adapter already holds, so notifyDataSetChanged is enough. Full-result events
     * replace the reference, which is why they also build a new adapter around it.
     */
    List<Patient> searchpatientList = new ArrayList<>();
    List<Patient> visitpatientList = new ArrayList<>();
    /**
     * Sort order sent with every search and day query. It starts as newest first and changes only
     * through the sort popup.
     */
    PatientSort sortArg = PatientSort.DateDes;
    /**
     * Zero-based page of the print preview grid, each page covering eight selected patients. The
     * page is recomputed from the list size when the sheet expands or an entry is removed, and
     * moved by the arrow buttons.
     */
    int pageCount = 0;
    ProgressDialog progressDialog;
    /**
     * Set together by highlightSearch and highlightVisits so that one of them is true. Row click
     * handlers use them to decide which list a position refers to, and fall back to an empty new
     * Patient when the matching list is null or empty.
     */
    private boolean visitSelected = false;
    private boolean searchSelected = false;
    private Patient foundPatient = null;
    private boolean edited = false;
    private String intentFromScanning = null;
    /**
     * Start of the day whose patients the visit mode lists. Every assignment shown builds it at
     * 00:00 or shifts it by whole days, and each query covers it up to the following midnight.
     */
    private DateTime jodaSearchDate;

    /**
     * Handles a further page of results. An empty or missing page only hides the footer spinner.
     * Otherwise the rows are appended to the list for the event's search type (0 for search, 1 for
     * visits) and the adapter is told to redraw. Any other type value leaves the footer spinner
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PatientDbList patientlist) {
        if (patientlist == null || patientlist.getPatientList() == null || patientlist.getPatientList().size() <= 0) {
            item_progress_bar.setVisibility(View.GONE);
        } else {
            switch (patientlist.getSearchType()) {
                case 0:
                    searchpatientList.addAll(patientlist.getPatientList());
                    patientListAdapter.notifyDataSetChanged();
                    item_progress_bar.setVisibility(View.GONE);
                    break;
                case 1:
                    visitpatientList.addAll(patientlist.getPatientList());
                    patientListAdapter.notifyDataSetChanged();
                    item_progress_bar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Receives the outcome of the online MRN lookup started by getPatientByMRN. A found patient is
     * kept in foundPatient and passed to CreateVisitActivity under EXTRA_HEALTH_CARD_DATA. A
     * missing one switches back to search mode and shows a toast. The full-screen spinner shown by
     * the find-other button is hidden in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PatientEvent patientEvent) {
        if (patientEvent != null && patientEvent.getPatient() != null) {
            foundPatient = patientEvent.getPatient();
            Intent intent = new Intent(PatientListActivity.this, CreateVisitActivity.class);
            intent.putExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA, foundPatient);
            startActivity(intent);
        } else {
            highlightSearch();
            // highlightSearch focuses the box and shows the keyboard, so both hiding calls come
            // after it to close the keyboard again before the toast appears.
            CommonFunc.hideKeyboard(PatientListActivity.this);
            hideKeyBoard();
            Toast.makeText(PatientListActivity.this, getString(R.string.unable_to_find_mrn), Toast.LENGTH_SHORT).show();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reports the end of health card PDF generation: a null event means failure and any other
     * event means success. The progress dialog is updated only if it exists and is showing. On
     * success a snackbar offers to open the generated file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdCardEvent idCardEvent) {
        if (idCardEvent == null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.failure(getString(R.string.pdf_creation_error_message), null, false);
                }
            }
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.success(getString(R.string.pdf_creation_success_message), null, false);
                }
            }
            // Any exception from building or showing the snackbar is swallowed, so the success
            // message above still stands.
            try {
                showSnackBar(idCardEvent.fileName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles the first page of a new query. It replaces the list for the event's search type and
     * binds a fresh adapter that uses the shared row click listener. For type 0, results are shown
     * only while the search box has text; otherwise the prompt returns and the list is detached.
     * Type 1 results are always shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PatientListEvent pagedPatientList) {
        if(pagedPatientList!=null) {
            switch (pagedPatientList.getSearchType()) {
                case 0:
                    searchpatientList = pagedPatientList.getPatientList();
                    try {
                        // searchStringLength is updated by the text watcher. If the user emptied
                        // the box while the query ran, the results are kept in searchpatientList
                        // but not displayed.
                        if(searchStringLength > 0) {
                            patientListAdapter = new PatientListAdapter(searchpatientList, PatientListActivity.this);
                            patientListAdapter.setOnItemClickListener(patientClickListener);
                            recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
                            recyclerViewPatient.setAdapter(patientListAdapter);
                            tvNoResultFound.setVisibility(View.GONE);
                        } else {
                            tvNoResultFound.setText(R.string.search_patient_by);
                            tvNoResultFound.setVisibility(View.VISIBLE);
                            if (recyclerViewPatient != null) {
                                recyclerViewPatient.setAdapter(null);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1:
                    visitpatientList = pagedPatientList.getPatientList();
                    patientListAdapter = new PatientListAdapter(visitpatientList, PatientListActivity.this);
                    patientListAdapter.setOnItemClickListener(patientClickListener);
                    progressBar.setVisibility(View.GONE);
                    recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewPatient.setAdapter(patientListAdapter);
                    tvNoResultFound.setVisibility(View.GONE);
                    break;
            }

        }
        // Runs after the switch, so an empty result shows the no-results text for either type.
        // This also replaces the search prompt that the type 0 branch may have just set.
        if (pagedPatientList != null ) {
            if (pagedPatientList.getPatientList().size() == 0) {
                switch (pagedPatientList.getSearchType()) {
                    case 0:
                    case 1:
                        tvNoResultFound.setText(R.string.no_results_found);
                        break;
                }
                tvNoResultFound.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Binds the views, sets the empty-state prompt and today's date, and wires the search box, the
     * pagination listener and the bottom sheet. It then selects search mode. When the activity was
     * started with a scanned MRN, the lookup dialog is requested before any of the listeners
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        tvNoResultFound.setText(R.string.search_patient_by);
        tvNoResultFound.setVisibility(View.VISIBLE);
        DateTime dateTime = new DateTime();
        // Builds midnight of today from year, month and day, so the day query starts at the
        // beginning of the day. At 14:30 the range becomes today 00:00 up to tomorrow 00:00.
        jodaSearchDate = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0);
        tvSelectedDate.setText(CommonFunc.getDateInMMMddyyyy(dateTime.toDate()));
        mLayoutManager = new LinearLayoutManager(this);

        recyclerViewPatient.setLayoutManager(mLayoutManager);

        // The extra comes from the starting intent, so the dialog reopens in its not-found state
        // whenever this activity is created from such an intent.
        intentFromScanning = getIntentFromScanning();
        if (intentFromScanning != null) {
            showSearchOptionDialogue(intentFromScanning);
        }

        //pagination for patients
        scrollListenerPatient = new PaginationScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Converts the listener's page index into a row offset at ten rows per page. For
                // example, page 3 asks for rows starting at offset 30.
                int offset = page * 10;
                loadNext(offset);
            }

            @Override
            public void onFirstItemDisplaying(boolean firstItemDisplaying) {

            }

            @Override
            public void onLastItemDisplaying(boolean lastItemDisplaying) {

            }

            @Override
            public void stopedScrolling() {

            }

            @Override
            public void scrolling() {

            }

            // Hides the add-patient button while the list scrolls down and shows it again on any
            // upward scroll. A scroll with no vertical movement (dy of 0) leaves it unchanged.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (fab.isShown()) {
                        fab.hide();
                    }
                } else if (dy < 0) {
                    if (!fab.isShown()) {
                        fab.show();
                    }
                }
            }
        };
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps searchStringLength current for the result handler. When the box becomes empty,
            // it shows the search prompt and detaches the adapter at once, so old rows vanish
            // without waiting for a query. Exceptions are ignored.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (etSearch.getText() != null) {
                        searchStringLength = etSearch.getText().length();
                    }
                    // The nested negations reduce to "text is null or has length zero". With
                    // non-null text, the first term is false and the second becomes the negation
                    // of length greater than zero. The focus listener and the search button use
                    // the same expression.
                    if (!(etSearch.getText() != null) || (!(!(etSearch.getText() != null) || (etSearch.getText().toString().length() > 0)))) {
                        tvNoResultFound.setText(R.string.search_patient_by);
                        tvNoResultFound.setVisibility(View.VISIBLE);
                        if (recyclerViewPatient != null) {
                            recyclerViewPatient.setAdapter(null);
                        }
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When the box gains focus with text already typed, the search reruns from offset 0 with
        // the current sort order. With an empty box, only the prompt is shown and no query runs.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (!(etSearch.getText() != null) || (!(!(etSearch.getText() != null) || (etSearch.getText().toString().length() > 0)))) {
                        tvNoResultFound.setText(R.string.search_patient_by);
                        tvNoResultFound.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        tvNoResultFound.setText(R.string.please_wait_label);
                        scrollListenerPatient.resetState();
                        new PatientPresenter().getPatientFromDB(0, etSearch.getText().toString(), sortArg);
                    }
                }
            }
        });
        // Sets the toolbar back button and title through CommonFunc, which is why useDrawerToggle
        // at the end returns false.
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, PatientListActivity.this, getString(R.string.pateints_label));

        // The arrow icon blinks to draw the eye to the sheet handle. Nested scrolling is turned
        // off on the sheet and its card so that list scrolling does not drag the sheet.
        CommonFunc.startBlinkAnimation(ivBottomSheet);
        bottomSheet.setNestedScrollingEnabled(false);
        cardBottomSheet.setNestedScrollingEnabled(false);
        // init the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // set hiddden and peek value
        bottomSheetBehavior.setHideable(false);
        // The peek height is given in pixels, so the collapsed strip is 60 pixels tall at any
        // screen density. With hiding disabled, the sheet can only be collapsed or expanded.
        bottomSheetBehavior.setPeekHeight(60);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // set callback for changes
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // On expansion, the preview is rebuilt and the add button and keyboard are put
                // away. On collapse, only the arrow icon and the add button are restored. Dragging
                // and settling states do nothing here.
                if (newState == android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED) {
                    ivBottomSheet.setImageResource(R.drawable.vd_arrow_down_black_24dp);
                    // The page index is recomputed from the list size each time the sheet opens.
                    // For 17 selected patients, (17 - 1) / 8 gives page 2, so the preview opens on the
                    // page holding the last entries.
                    pageCount = (AppApplication.getInstance().getPatientPrintList().size() - 1) / 8;
                    refreshPrintPreview();
                    fab.setVisibility(View.GONE);
                    CommonFunc.hideKeyboard(PatientListActivity.this);
                } else if (newState == android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED) {
                    ivBottomSheet.setImageResource(R.drawable.vd_arrow_up_black_24dp);
                    fab.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        //set data and list adapter
        recyclerViewPatient.addOnScrollListener(scrollListenerPatient);
        // Must come after the scroll listener is created, because highlightSearch reaches
        // initRecyclerViewforSearch, which calls resetState on that listener. It also selects
        // search mode and shows the keyboard.
        highlightSearch();
        showcasepatientlist();
    }

    /**
     * Registers two guided-tour highlights, one for the visits button and one for the scan button,
     * under the key "PatientListActivity". Any failure while building or showing them is ignored,
     * so the screen still opens.
     */
    private void showcasepatientlist(){
        try{
            List<ShowCase.ViewModel> v = new ArrayList<>();
            v.add(new ShowCase.ViewModel(findViewById(R.id.btn_visits),R.string.patientvisitstitle,R.string.patientvisitsdesc,true,
                    getResources().getDrawable(R.drawable.vd_printer_color_50dp)));
            v.add(new ShowCase.ViewModel(findViewById(R.id.btn_healthCard_scan),R.string.scanmrntitle,R.string.scanmrndesc,true,
                    getResources().getDrawable(R.drawable.vd_printer_color_50dp)));
            ShowCase.patientListActivityShowcase(this,"PatientListActivity",v);
        }
        catch (Exception ex){

        }
}

    /**
     * Starts the organization-scoped MRN lookup through the presenter, using the organization id
     * of the session's current user. The answer arrives later as a PatientEvent. Any exception is
     * swallowed without a message to the user.
     */
    public void getPatientByMRN(String mrn) {
        try {
            new PatientPresenter().getPatientByMrn(mrn, sessionManager.getCurrentUser().getOrganizationId());

        } catch (Exception ex) {
        }
    }

    /**
     * While any patient is selected for printing, back clears the selection through the clear
     * button's click handler instead of leaving the screen. It also collapses and hides the sheet.
     */
    @Override
    public void onBackPressed() {
        if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
            btnClearSelection.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collapses the expanded print sheet when a press starts outside the sheet's visible bounds on
     * screen. Raw coordinates are used to match getGlobalVisibleRect. The event is still passed
     * on, so the same tap also reaches whatever view lies under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds the main list to a new adapter over the list for the current mode. Then, synchronously
     * through the runnable, it creates the print selection adapter and installs the row click
     * handlers. The handlers are stored in fields so that adapters built later (by mode switches
     * and result events) reuse them. Until this first runs in onResume, those fields are null.
     */
    private void initRecyclerView() {

        // This runnable creates the print adapter and attaches click listeners to
        // whichever patientListAdapter the field holds when it runs.
        Runnable t = new Runnable() {
            @Override
            public void run() {
                patientPrintListAdapter = new PatientPrintListAdapter(PatientListActivity.this);
                // After an entry is removed from the print list, the print bar is synced with the
                // new size: shown with the count while non-empty, hidden otherwise. The main
                // adapter is reattached so its rows rebind. The preview page is then recomputed.
                patientPrintListAdapter.setOnItemClickListener(printRemoveListener = new PatientPrintListAdapter.ClickListener() {
                    @Override
                    public void onRemoveClick(int position, View view) {
                        if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                            rlPatientPrint.setVisibility(View.VISIBLE);
                            bottomSheet.setVisibility(View.VISIBLE);
                            tvPrintCount.setText(String.valueOf(AppApplication.getInstance().getPatientPrintList().size()));
                        } else {
                            rlPatientPrint.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.INVISIBLE);
                            tvPrintCount.setText(String.valueOf(AppApplication.getInstance().getPatientPrintList().size()));
                        }
                        recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
                        recyclerViewPatient.setAdapter(patientListAdapter);
                        // After a removal, the page index is recomputed the same way ((size - 1) / 8),
                        // so the preview never points past the shrunken list.
                        pageCount = (AppApplication.getInstance().getPatientPrintList().size() - 1) / 8;
                        refreshPrintPreview();
                    }
                });
                // The row listener is attached to whichever adapter was bound just before t.run(),
                // and is saved in patientClickListener for later adapters.
                patientListAdapter.setOnItemClickListener(patientClickListener = new PatientListAdapter.ClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // A row tap opens a new visit only if the camera and storage permission
                        // check passes. The patient is first stored as the session's current
                        // patient; if storing fails, a toast appears and nothing opens.
                        if (PermissionUtils.checkCameraAndStoragePermission(PatientListActivity.this)) {
                            Intent intent = new Intent(getApplicationContext(), CreateVisitActivity.class);
                            // Marks the visit as a normal one for CreateVisitActivity. The MRN
                            // flows instead pass the patient object itself under
                            // EXTRA_HEALTH_CARD_DATA.
                            intent.putExtra("EXTRA_VISIT_DATA", "EXTRA_VISIT_NORMAL");
                            Patient patient = new Patient();
                            if (searchSelected && searchpatientList != null && searchpatientList.size() > 0) {
                                patient = searchpatientList.get(position);
                            } else if (visitSelected && visitpatientList != null && visitpatientList.size() > 0) {
                                patient = visitpatientList.get(position);
                            }
                            SessionManager sessionManager = new SessionManager(getApplicationContext());
                            if (sessionManager.setCurrentPatient(patient)) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(PatientListActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    // Opens the profile screen with the chosen patient's id, behind the same
                    // permission check. If neither mode flag matches a non-empty list, the id is
                    // taken from an empty new Patient.
                    @Override
                    public void onProfileClick(int position, View v) {
                        if (PermissionUtils.checkCameraAndStoragePermission(PatientListActivity.this)) {
                            Intent intent = new Intent(getApplicationContext(), AddPatientActivity.class);
                            intent.putExtra("EXTRA_TITLE", getString(R.string.patient_profile_label));
                            Patient patient = new Patient();
                            if (searchSelected && searchpatientList != null && searchpatientList.size() > 0) {
                                patient = searchpatientList.get(position);
                            } else if (visitSelected && visitpatientList != null && visitpatientList.size() > 0) {
                                patient = visitpatientList.get(position);
                            }
                            intent.putExtra("EXTRA_ID", patient.getId());
                            startActivity(intent);
                        }
                    }

                    // Only syncs the print bar with the current size of the shared print list:
                    // visible with the count when the list is non-empty, hidden otherwise. The
                    // list itself is not changed here.
                    @Override
                    public void onPrintClick(int position, View view) {
                        if (PermissionUtils.checkCameraAndStoragePermission(PatientListActivity.this)) {

                            if (AppApplication.getInstance().getPatientPrintList().size() > 0) {
                                rlPatientPrint.setVisibility(View.VISIBLE);
                                bottomSheet.setVisibility(View.VISIBLE);
                                tvPrintCount.setText(String.valueOf(AppApplication.getInstance().getPatientPrintList().size()));
                            } else {
                                rlPatientPrint.setVisibility(View.GONE);
                                bottomSheet.setVisibility(View.INVISIBLE);
                                tvPrintCount.setText(String.valueOf(AppApplication.getInstance().getPatientPrintList().size()));
                            }
                        }
                    }

                    // Opens the visit history after storing the patient as the session's current
                    // patient. Unlike the other row actions, it runs without the permission check.
                    @Override
                    public void onPastVisitClick(int position) {
                        Patient patient = new Patient();
                        if (searchSelected && searchpatientList != null && searchpatientList.size() > 0) {
                            patient = searchpatientList.get(position);
                        } else if (visitSelected && visitpatientList != null && visitpatientList.size() > 0) {
                            patient = visitpatientList.get(position);
                        }
                        Intent intent = new Intent(getApplicationContext(), VisitListActivity.class);
                        SessionManager sessionManager = new SessionManager(getApplicationContext());
                        if (sessionManager.setCurrentPatient(patient)) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(PatientListActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        // The adapter follows searchSelected alone, so with neither flag set the visit list is
        // used.
        if (searchSelected) {
            patientListAdapter = new PatientListAdapter(searchpatientList, PatientListActivity.this);
        } else {
            patientListAdapter = new PatientListAdapter(visitpatientList, PatientListActivity.this);
        }
        recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPatient.setAdapter(patientListAdapter);
        // Run directly rather than posted, so the click listeners are attached before onResume
        // goes on.
        t.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so query results and PDF events are handled only
        // while the screen is resumed.
        EventBus.getDefault().register(this);
        // Rebuilt on every resume, so the list shows the mode that was active when the screen was
        // left.
        initRecyclerView();
        if (searchSelected && etSearch.getText().toString() != null && !etSearch.getText().toString().isEmpty()) {
            CommonFunc.showKeyboard(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Empties the shared print selection with the same call the clear button uses, so the
        // selection does not outlive this screen.
        AppApplication.getInstance().removePrintPatient(null, true);
        super.onDestroy();
    }

    /**
     * Shows the sort menu from the sort button. Picking an entry stores the order and reruns the
     * current query from offset 0. In search mode an empty box gets a toast instead of a query. In
     * visit mode the day query always runs.
     */
    public void showSortPopup() {
        PopupMenu popup = new PopupMenu(this, ibSort);

        try {
            // PopupMenu keeps its helper in a private field and shows no icons by default.
            // Reflection finds the field named mPopup and calls setForceShowIcon(true) on it. If
            // either lookup fails, the error is logged and the menu still appears, without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            Timber.e("showSortPopup() " + e);
        }

        popup.getMenuInflater().inflate(R.menu.patient_sort_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ascending_name:
                        sortArg = PatientSort.NameAsc;
                        break;
                    case R.id.descending_name:
                        sortArg = PatientSort.NameDes;
                        break;
                    case R.id.ascending_date:
                        sortArg = PatientSort.DateAsc;
                        break;
                    case R.id.descending_date:
                        sortArg = PatientSort.DateDes;
                        break;
                }
                tvNoResultFound.setText(R.string.please_wait_label);
                scrollListenerPatient.resetState();
                if (searchSelected) {
                    if (etSearch.getText() != null && !etSearch.getText().toString().isEmpty()) {
                        progressBar.setVisibility(View.VISIBLE);
                        new PatientPresenter().getPatientFromDB(0, etSearch.getText().toString(), sortArg);
                    } else {
                        Toast.makeText(PatientListActivity.this, R.string.msg_search_patient_to_sort, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getPatientFromDBViaCreateTime(0);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * One handler for every bound click, chosen by view id. The scan button opens the blank MRN
     * dialog, the visits and search buttons switch mode, the print sheet ids toggle the sheet or
     * page the preview, and the date controls change jodaSearchDate and run the query again.
     */
    @OnClick({R.id.ib_sort, R.id.btn_healthCard_scan, R.id.btn_search, R.id.btn_visits, R.id.btn_clear_selection, R.id.btn_download, R.id.card_bottom_sheet, R.id.rl_left, R.id.rl_patient_print, R.id.rl_right
            , R.id.fab, R.id.imgViewVisitDate, R.id.imgViewVisitNextDate, R.id.tv_selected_date, R.id.tv_search_date, R.id.ib_date_left, R.id.ib_date_right, R.id.ib_visit_sort, R.id.rb_reg_date, R.id.rb_visit_date, R.id.imgbtn_search,R.id.tv_search_today})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_healthCard_scan:
                // The scan button's highlight styles are set inline. If the dialog is cancelled,
                // its cancel listener returns the screen to search mode.
                btnHealthCardScan.requestFocus();
                CommonFunc.hideKeyboard(PatientListActivity.this);
                btnSearch.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
                btnSearch.setTextColor(getResources().getColor(R.color.md_black_1000));
                btnHealthCardScan.setBackground(getResources().getDrawable(R.drawable.button_round_stroke));
                btnHealthCardScan.setTextColor(getResources().getColor(R.color.white));


                btnVisits.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
                btnVisits.setTextColor(getResources().getColor(R.color.md_black_1000));

                showSearchOptionDialogue(null);

                break;
            case R.id.btn_visits:
                highlightVisits();
                break;
            case R.id.btn_search:
                highlightSearch();
                break;

            case R.id.fab:
                startActivity(new Intent(PatientListActivity.this, AddPatientActivity.class));
                break;


            case R.id.btn_clear_selection:
                // Clears the shared selection and then reattaches the main adapter so rows rebind.
                // It redraws the preview (all grey slots) before collapsing and hiding the sheet.
                AppApplication.getInstance().removePrintPatient(null, true);
                recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPatient.setAdapter(patientListAdapter);
                refreshPrintPreview();
                rlPatientPrint.setVisibility(View.GONE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheet.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_download:
                final List<Patient> patientArrayList = new ArrayList<>();
                patientArrayList.addAll(AppApplication.getInstance().getPatientPrintList());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The health card service starts only with a network connection and when no
                // earlier job is still running. Each outcome has its own toast. The sheet is
                // collapsed first in every case.
                if(CommonFunc.isInternetAvailable(getApplicationContext())) {
                    if(!HealthCardService.isJobUnderway()){
                        startService(new Intent(AppApplication.getInstance(), HealthCardService.class));
                        Toast.makeText(PatientListActivity.this, R.string.download_in_progress, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(PatientListActivity.this, R.string.pdf_generation_in_progress, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(PatientListActivity.this, R.string.warn_no_internet_try_agian, Toast.LENGTH_SHORT).show();
                }
                break;

            // Both the card and the print bar toggle the sheet. Any state other than collapsed,
            // such as dragging, counts as open and leads to a collapse.
            case R.id.card_bottom_sheet:
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.rl_patient_print:
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            // The right arrow hides itself and advances one page. refreshPrintPreview then decides
            // whether it shows again; for example, fillRemaining keeps it hidden once grey slots
            // appear.
            case R.id.rl_right:
                next.setVisibility(View.INVISIBLE);
                pageCount++;
                refreshPrintPreview();
                break;
            // The left arrow moves back one page, never below 0, and hides itself on page 0. The
            // right arrow is always shown again afterwards.
            case R.id.rl_left:
                pageCount--;
                if (pageCount < 0) {
                    pageCount = 0;
                }
                if (pageCount == 0) {
                    previous.setVisibility(View.INVISIBLE);
                }
                next.setVisibility(View.VISIBLE);
                refreshPrintPreview();
                break;
            case R.id.ib_sort:
            case R.id.ib_visit_sort:
                showSortPopup();
                break;
            // All three open a date picker starting at today that cannot go past today. The chosen
            // day becomes the new search date at midnight, and the visit list reloads from offset
            // 0.
            case R.id.imgViewVisitDate:
            case R.id.tv_selected_date:
            case R.id.tv_search_today:
                DateTime dateTimeNow = new DateTime();
                int year = dateTimeNow.getYear();
                int month = dateTimeNow.getMonthOfYear();
                int day = dateTimeNow.getDayOfMonth();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months run from 0 to 11 while Joda months run from 1 to 12,
                        // so March arrives as 2 and is stored as 3. For the same reason, the
                        // picker's starting month is passed as month minus one.
                        jodaSearchDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                        llsearchDate.setVisibility(View.GONE);
                        scrollListenerPatient.resetState();
                        setNextDayUI();
                        llselectedDate.setVisibility(View.VISIBLE);

                        getPatientFromDBViaCreateTime(0);

                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(PatientListActivity.this, date, year, (month - 1), day);
                datePickerDialog.getDatePicker().setMaxDate(dateTimeNow.toDate().getTime());
                datePickerDialog.show();
                break;
            // Same handling as the picker above, except that this picker opens on the currently
            // searched day rather than today. It is still limited to today.
            case R.id.imgViewVisitNextDate:
            case R.id.tv_search_date:
                DateTime dateTime = new DateTime();
                DatePickerDialog.OnDateSetListener nextDate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        jodaSearchDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                        llsearchDate.setVisibility(View.GONE);
                        scrollListenerPatient.resetState();
                        setNextDayUI();
                        llselectedDate.setVisibility(View.VISIBLE);
                        getPatientFromDBViaCreateTime(0);

                    }
                };
                DatePickerDialog datePickerDialogNext = new DatePickerDialog(PatientListActivity.this, nextDate, jodaSearchDate.getYear(),
                        (jodaSearchDate.getMonthOfYear() - 1), jodaSearchDate.getDayOfMonth());
                datePickerDialogNext.getDatePicker().setMaxDate(dateTime.toDate().getTime());
                datePickerDialogNext.show();
                break;
            // The arrows step the search date by one day with no picker. They skip the work when
            // no date is set, reset pagination, and run the query again from offset 0.
            case R.id.ib_date_left:
                if (jodaSearchDate != null) {
                    jodaSearchDate = jodaSearchDate.minusDays(1);
                    scrollListenerPatient.resetState();
                    setNextDayUI();
                    getPatientFromDBViaCreateTime(0);
                }
                break;
            // After stepping forward, setNextDayUI hides this arrow when the new date is today. In
            // the next-day picker listener above, the same call runs after the picked day is
            // stored.
            case R.id.ib_date_right:
                if (jodaSearchDate != null) {
                    jodaSearchDate = jodaSearchDate.plusDays(1);
                    scrollListenerPatient.resetState();
                    setNextDayUI();
                    getPatientFromDBViaCreateTime(0);
                }
                break;
            // Choosing a date type checks and highlights that button, rebinds the visit adapter,
            // and queries again. getPatientFromDBViaCreateTime passes the checked button's
            // position within the group to the presenter.
            case R.id.rb_reg_date:
                rbRegDate.setChecked(true);
                rbRegDate.setAlpha(1.0f);
                rbVisitDate.setAlpha(0.5f);
                initRecyclerViewforVisits();
                getPatientFromDBViaCreateTime(0);
                break;
            case R.id.rb_visit_date:
                rbVisitDate.setChecked(true);
                rbVisitDate.setAlpha(1.0f);
                rbRegDate.setAlpha(0.5f);
                initRecyclerViewforVisits();
                getPatientFromDBViaCreateTime(0);
                break;
            // Uses the same empty check as the text watcher. With text present, it shows the
            // spinner and searches from offset 0 with the current sort order.
            case R.id.imgbtn_search:
                if (!(etSearch.getText() != null) || (!(!(etSearch.getText() != null) || (etSearch.getText().toString().length() > 0)))) {
                    tvNoResultFound.setText(R.string.search_patient_by);
                    tvNoResultFound.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    tvNoResultFound.setText(R.string.please_wait_label);
                    scrollListenerPatient.resetState();
                    new PatientPresenter().getPatientFromDB(0, etSearch.getText().toString(), sortArg);
                }
                break;

        }
    }

    /**
     * Builds the MRN dialog. A non-empty mrnText opens it in the not-found state: the MRN is
     * filled in and locked, an error names the center when one is known, and Edit and Find Other
     * replace Find. Find searches the local store synchronously. Find Other needs a connection and
     * asks the presenter, whose answer arrives as a PatientEvent. Scanning a card leaves this
     * screen for the scan activity.
     */
    private void showSearchOptionDialogue(final String mrnText) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PatientListActivity.this);
        LayoutInflater layoutInflater = PatientListActivity.this.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.alert_dialogue_search, null);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final Center center = sessionManager.getCenterDetails();
        TextView tvHeading = (TextView) view.findViewById(R.id.tv_srch_by);
        TextView tvFindOther = (TextView) view.findViewById(R.id.tv_find_other);
        final TextInputLayout til_mrn = (TextInputLayout) view.findViewById(R.id.til_mrn);
        LinearLayout llEnterMRN = (LinearLayout) view.findViewById(R.id.ll_srch_mrn);
        LinearLayout llScanCard = (LinearLayout) view.findViewById(R.id.ll_scan);
        final Button btnFind = (Button) view.findViewById(R.id.btn_find);
        final Button btnFindOther = (Button) view.findViewById(R.id.btn_find_other);
        Button btnEdit = (Button) view.findViewById(R.id.btn_edt);
        // TypeWrapper's check treats both null and empty as no value, so opening the dialog from
        // the scan button starts in the blank state.
        if (!TypeWrapper.isStringNullorEmpty(mrnText)) {
            if (center != null && center.getName() != null) {
                til_mrn.setError(String.format(getString(R.string.unable_to_find_mrn_in_center), center.getName()));
            } else {
                til_mrn.setError(getString(R.string.unable_to_find_mrn));
            }
            til_mrn.setErrorEnabled(true);
            til_mrn.setVisibility(View.VISIBLE);
            // Filled in before the text watcher below is attached, so this does not set edited or
            // change the error shown above.
            til_mrn.getEditText().setText(mrnText);
            btnFind.setVisibility(View.GONE);
            btnFindOther.setVisibility(View.VISIBLE);
            tvFindOther.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            til_mrn.setEnabled(false);
            til_mrn.setFocusable(false);
            hideKeyBoard();

        }
        // Edit unlocks the field and returns to the plain Find state, hiding Find Other and
        // itself.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                til_mrn.setEnabled(true);
                til_mrn.setFocusable(true);
                btnFindOther.setVisibility(View.GONE);
                tvFindOther.setVisibility(View.GONE);
                btnFind.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.GONE);
            }
        });
        btnFindOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a network connection; without one, only a toast appears and the dialog
                // stays open. With one, the dialog closes and the full-screen spinner shows until
                // onEvent(PatientEvent) hides it.
                if (CommonFunc.isInternetAvailable(PatientListActivity.this)) {
                    alertDialog.dismiss();
                    progressBar.setVisibility(View.VISIBLE);
                    if (TypeWrapper.isStringNullorEmpty(til_mrn.getEditText().getText().toString())) {
                        til_mrn.setErrorEnabled(false);
                        til_mrn.setError(getString(R.string.enter_mrn));
                    } else {
                        getPatientByMRN(til_mrn.getEditText().getText().toString());
                    }
                } else {
                    Toast.makeText(PatientListActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        llEnterMRN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to type an MRN shows the field and Find. If the field holds a locked,
                // prefilled value, it is first unlocked and cleared so that a new MRN can be
                // typed.
                if (!TypeWrapper.isStringNullorEmpty(til_mrn.getEditText().getText().toString())) {
                    if (!til_mrn.getEditText().isEnabled()) {
                        til_mrn.setEnabled(true);
                        til_mrn.setFocusable(true);
                        til_mrn.getEditText().getText().clear();
                        btnFindOther.setVisibility(View.GONE);
                        tvFindOther.setVisibility(View.GONE);
                        btnEdit.setVisibility(View.GONE);
                    }
                }
                til_mrn.setVisibility(View.VISIBLE);
                btnFind.setVisibility(View.VISIBLE);
                til_mrn.getEditText().requestFocus();
                CommonFunc.showKeyboard(PatientListActivity.this);


            }
        });
        // Closes the dialog, starts the card scanner and then finishes this activity, so this
        // instance does not stay underneath the scanner.
        llScanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show Camera Option
                alertDialog.dismiss();
                til_mrn.setVisibility(View.GONE);
                btnFind.setVisibility(View.GONE);
                Intent intent = new Intent(PatientListActivity.this, PatientHealthCardScanActivity.class);
                startActivity(intent);
                finish();

            }
        });
        // Empty input only shows the enter-MRN error. Otherwise the field is locked and the MRN is
        // looked up in local storage. A match closes the dialog and opens CreateVisitActivity with
        // the patient. No match keeps the dialog open with the not-found error and offers Edit and
        // Find Other.
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TypeWrapper.isStringNullorEmpty(til_mrn.getEditText().getText().toString())) {
                    til_mrn.setErrorEnabled(false);
                    til_mrn.setError(getString(R.string.enter_mrn));
                } else {
                    til_mrn.setEnabled(false);
                    til_mrn.setFocusable(false);
                    Patient patientByMrn = PatientModelImpl.getPatientByMrn(til_mrn.getEditText().getText().toString());
                    if (patientByMrn != null) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(PatientListActivity.this, CreateVisitActivity.class);
                        intent.putExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA, patientByMrn);
                        PatientListActivity.this.startActivity(intent);

                    } else {
                        btnEdit.setVisibility(View.VISIBLE);
                        til_mrn.setErrorEnabled(false);
                        if (center != null && center.getName() != null) {
                            til_mrn.setError(String.format(PatientListActivity.this.getString(R.string.unable_to_find_mrn_in_center), center.getName()));
                        } else {
                            til_mrn.setError(getString(R.string.unable_to_find_mrn));
                        }
                        btnFind.setVisibility(View.GONE);
                        btnFindOther.setVisibility(View.VISIBLE);
                        tvFindOther.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Lets a tap on the field's right-hand icon clear the typed MRN.
        clearTextListener(til_mrn.getEditText());
        til_mrn.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit keeps focus on the field, marks edited, and shows the enter-MRN error
            // while the text is empty, clearing the error otherwise.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                til_mrn.requestFocus();
                edited = true;
                if (TypeWrapper.isStringNullorEmpty(String.valueOf(s))) {
                    til_mrn.setErrorEnabled(true);
                    til_mrn.setError(getString(R.string.enter_mrn));
                } else {
                    til_mrn.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Any dismissal hides the keyboard. Dismissals from code, as Find, Find Other and scanning
        // use, do not fire the cancel listener below.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyBoard();
            }
        });
        // Cancelling with back or an outside tap returns the screen to search mode, undoing the
        // scan button's highlight.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                highlightSearch();
            }
        });

        alertDialog.show();
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so it works no matter which
     * view holds focus.
     */
    private void hideKeyBoard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final View v = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Treats an ACTION_UP inside the right compound drawable's width, measured from the right
     * edge, as a tap on a clear icon. For a field 400 pixels wide with a 48 pixel icon, a lift at
     * x of 352 or more clears the text and returns focus and the keyboard. Other touches return
     * false, so normal editing goes on.
     */
    private void clearTextListener(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getCompoundDrawables returns the drawables in left, top, right, bottom
                    // order, so index 2 is the right-hand one.
                    if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        editText.getText().clear();
                        editText.setFocusable(true);
                        editText.requestFocus();
                        CommonFunc.showKeyboard(PatientListActivity.this);
                        return true;
                    }
                }
                return false;
            }


        });
    }

    /**
     * Switches to search mode. It sets the flags, restyles the three buttons, shows the search
     * row, hides the date controls, focuses the box with the keyboard, and rebinds the search
     * list. The search list itself is not cleared here.
     */
    private void highlightSearch() {
        searchSelected = true;
        visitSelected = false;
        btnSearch.setBackground(getResources().getDrawable(R.drawable.button_round_stroke));
        btnSearch.setTextColor(getResources().getColor(R.color.white));
        etSearch.requestFocus();
        CommonFunc.showKeyboard(PatientListActivity.this);
        btnVisits.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
        btnVisits.setTextColor(getResources().getColor(R.color.md_black_1000));

        btnHealthCardScan.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
        btnHealthCardScan.setTextColor(getResources().getColor(R.color.md_black_1000));
        llSearch.setVisibility(View.VISIBLE);
        flVisits.setVisibility(View.INVISIBLE);
        llSearchDateOption.setVisibility(View.GONE);
        initRecyclerViewforSearch();
    }

    private void initRecyclerViewforSearch() {
        patientListAdapter = new PatientListAdapter(searchpatientList, PatientListActivity.this);
        patientListAdapter.setOnItemClickListener(patientClickListener);
        scrollListenerPatient.resetState();
        recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPatient.setAdapter(patientListAdapter);
    }

    /**
     * Switches to visit mode. It clears the search results first, so returning to search starts
     * from an empty list. It fills in today when no date is set, asks for that day's list from
     * offset 0, and then binds the visit adapter.
     */
    private void highlightVisits() {
        searchpatientList.clear();
        searchSelected = false;
        visitSelected = true;

        CommonFunc.hideKeyboard(PatientListActivity.this);
        btnSearch.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
        btnSearch.setTextColor(getResources().getColor(R.color.md_black_1000));

        btnVisits.setBackground(getResources().getDrawable(R.drawable.button_round_stroke));
        btnVisits.setTextColor(getResources().getColor(R.color.white));

        btnHealthCardScan.setBackground(getResources().getDrawable(R.drawable.button_rounded_corner_grey));
        btnHealthCardScan.setTextColor(getResources().getColor(R.color.md_black_1000));

        llSearch.setVisibility(View.INVISIBLE);
        flVisits.setVisibility(View.VISIBLE);
        llSearchDateOption.setVisibility(View.VISIBLE);
        if (jodaSearchDate == null) {
            DateTime dateTime = new DateTime();
            jodaSearchDate = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0);
        }
        getPatientFromDBViaCreateTime(0);
        initRecyclerViewforVisits();
    }

    private void initRecyclerViewforVisits() {
        patientListAdapter = new PatientListAdapter(visitpatientList, PatientListActivity.this);
        patientListAdapter.setOnItemClickListener(patientClickListener);
        scrollListenerPatient.resetState();
        recyclerViewPatient.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPatient.setAdapter(patientListAdapter);
    }

    /**
     * Asks the presenter for patients between jodaSearchDate and the next midnight, with the
     * current sort order and the checked radio button's position in the group. The date label is
     * updated to the searched day.
     */
    private void getPatientFromDBViaCreateTime(int offset) {
        if (jodaSearchDate == null) {
            DateTime dateTime = new DateTime();
            jodaSearchDate = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0);
        }
        // The full-screen spinner appears only for offset 0. Later pages rely on the footer
        // spinner that loadNext shows.
        if (offset == 0)
            progressBar.setVisibility(View.VISIBLE);
        tvNoResultFound.setText(R.string.please_wait_label);
        int radioButtonID = rgSearchType.getCheckedRadioButtonId();
        View radioButton = findViewById(radioButtonID);
        int index = rgSearchType.indexOfChild(radioButton);
        // The end date is one day after the start, so a search date of midnight on one day covers
        // up to midnight of the next.
        new PatientPresenter().getPatientFromDBViaCreateTime(offset, jodaSearchDate.toDate(), jodaSearchDate.plusDays(1).toDate(), sortArg, index);
        tvSearchDate.setText(CommonFunc.getDateInMMMddyyyy(jodaSearchDate.toDate()));

    }

    /**
     * Compares the start of today with the start of the search date, so the time of day does not
     * matter. Returns false when no date is set.
     */
    private boolean isSelectedDateToday() {
        if(jodaSearchDate != null){
            return new DateTime().withTimeAtStartOfDay().isEqual(jodaSearchDate.withTimeAtStartOfDay());
        }else{
            return false;
        }
    }

    /**
     * The right arrow is hidden only when the search date is today; every other date shows it.
     */
    private void setNextDayUI() {
        if (isSelectedDateToday()) {
            ibrightButton.setVisibility(View.INVISIBLE);
        } else {
            ibrightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the eight-slot preview grid from the shared print list size and pageCount, then
     * rebuilds the selection list below it. With eight or fewer patients there is one page:
     * selected slots are blue, the rest grey, and both arrows hidden. With more, page 0 is drawn
     * full and later pages draw full or partial depending on the size.
     */
    public void refreshPrintPreview() {
        if (AppApplication.getInstance().getPatientPrintList().size() <= 8) {
            gridPrintPreview.setVisibility(View.VISIBLE);
            next.setVisibility(View.INVISIBLE);
            previous.setVisibility(View.INVISIBLE);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < gridPrintPreview.getChildCount(); i++) {
                        if (gridPrintPreview.getChildAt(i) instanceof ImageView) {
                            // The index i counts every child of the grid, so slot i is blue when
                            // more than i patients are selected. With 5 selected, slots 0 to 4 are
                            // blue and the others grey.
                            if (AppApplication.getInstance().getPatientPrintList().size() > i) {
                                ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_blue_30dp);
                            } else {
                                ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_grey_30dp);
                            }
                        }
                    }
                }
            });
        } else if (AppApplication.getInstance().getPatientPrintList().size() > 8) {
            // Page 0 always has a following page once more than eight are selected, so next is
            // shown and every slot is blue.
            if (pageCount == 0) {
                previous.setVisibility(View.INVISIBLE);
                next.setVisibility(View.VISIBLE);
                fillAll();
            } else if (pageCount == 1) {
                // On page 1, sizes above 16 show a full page. Otherwise fillRemaining uses size %
                // 8, which for exactly 16 is 0 and so also fills every slot.
                if (AppApplication.getInstance().getPatientPrintList().size() == 16) {
                    previous.setVisibility(View.INVISIBLE);
                } else {
                    previous.setVisibility(View.VISIBLE);
                }
                next.setVisibility(View.VISIBLE);
                if (AppApplication.getInstance().getPatientPrintList().size() > 16) {
                    fillAll();
                } else {
                    fillRemaining();
                }
            } else if (pageCount == 2) {
                previous.setVisibility(View.VISIBLE);
                // With 16 or 24 patients, page 2 shows no next arrow. For other sizes next starts
                // visible, and fillRemaining hides it as soon as a grey slot is drawn.
                if (AppApplication.getInstance().getPatientPrintList().size() == 16 || AppApplication.getInstance().getPatientPrintList().size() == 24) {
                    next.setVisibility(View.INVISIBLE);
                } else {
                    next.setVisibility(View.VISIBLE);
                }

                fillRemaining();
            } else {
                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);
                pageCount--;
                fillRemaining();
            }
        }
        // A new adapter is built on each refresh, and the removal listener stored by
        // initRecyclerView is attached again. Before that has run, the listener is null.
        patientPrintListAdapter = new PatientPrintListAdapter(PatientListActivity.this);
        patientPrintListAdapter.setOnItemClickListener(printRemoveListener);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        rvPatientPrintSelection.setLayoutManager(layoutManager2);
        rvPatientPrintSelection.setItemAnimator(new DefaultItemAnimator());
        rvPatientPrintSelection.setAdapter(patientPrintListAdapter);
    }

    /**
     * The snackbar duration is given directly in milliseconds, 20000, which is 20 seconds. Its
     * action dismisses it, cancels the health card notification by its constant id, and opens the
     * file.
     */
    public void showSnackBar(final String fileName) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.health_card_generated, 20000);
        snackbar.setAction(R.string.view_report_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(Constants.createHealthCardNotificationId);
                previewPdf(fileName);
            }
        });
        snackbar.show();
    }

    /**
     * Builds a file for the given path and first checks that some installed app handles viewing
     * application/pdf. If none does, a toast is shown.
     */
    private void previewPdf(String filename) {
        PackageManager packageManager = getPackageManager();
        File pdfToOpen = new File(filename);
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Exposes the file through FileProvider under the given authority and grants read
            // permission to the viewer that handles the intent.
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", pdfToOpen), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Toast.makeText(PatientListActivity.this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Marks every image slot blue, for a page fully taken by selected patients.
     */
    public void fillAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gridPrintPreview.getChildCount(); i++) {
                    if (gridPrintPreview.getChildAt(i) instanceof ImageView) {
                        ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_blue_30dp);
                    }
                }
            }
        });
    }

    /**
     * Marks the last page. With no remainder the page is full and every slot is blue. Otherwise
     * the first remainder slots are blue, the rest grey, and next is hidden. With 11 selected, the
     * remainder is 3, so slots 0 to 2 are blue.
     */
    public void fillRemaining() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int remaining = AppApplication.getInstance().getPatientPrintList().size() % 8;
                for (int i = 0; i < gridPrintPreview.getChildCount(); i++) {
                    if (gridPrintPreview.getChildAt(i) instanceof ImageView) {
                        if (remaining > i) {

                            ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_blue_30dp);
                        } else if (remaining == 0) {

                            ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_blue_30dp);
                        } else {

                            ((ImageView) gridPrintPreview.getChildAt(i)).setImageResource(R.drawable.vd_id_card_grey_30dp);
                            next.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the next page at the given offset and shows the footer spinner. In search mode it
     * runs the current text query again with the current sort order.
     */
    private void loadNext(int offset) {
        item_progress_bar.setVisibility(View.VISIBLE);
        if (searchSelected) {
            new PatientPresenter().getPatientFromDB(offset, etSearch.getText().toString(), sortArg);
        } else if (visitSelected) {
            int radioButtonID = rgSearchType.getCheckedRadioButtonId();
            View radioButton = findViewById(radioButtonID);
            int index = rgSearchType.indexOfChild(radioButton);
            // In visit mode, further pages are requested only while the first radio button in the
            // group is checked; for any other position no page is fetched.
            if (index == 0) {
                getPatientFromDBViaCreateTime(offset);
            }
        }
    }

    /**
     * Returns the MRN passed in the extras as a string, or null when the intent, its extras or
     * that value is missing.
     */
    public String getIntentFromScanning() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(EXTRA_MRN_VALUE) != null) {
            return getIntent().getExtras().get(EXTRA_MRN_VALUE).toString();
        } else {
            return null;
        }
    }

    /**
     * Returns false for the base class's drawer-toggle switch. The toolbar gets its back button in
     * onCreate through CommonFunc instead.
     */
    @Override
    protected boolean useDrawerToggle() {
        return false;
    }
}
