/*
 * Lets the user search symptom visits by patient text and lists the matches. A search can start in
 * three ways: from the search button, from a check that runs 500 ms after resume, or when a
 * "DOWNLOAD_SYMPTOM_COMPLETED" string event arrives. Each needs more than two characters and
 * passes the text to SymptomPresenter. Results come back as EventBus events on the main thread,
 * and they are only received between onResume and onPause. The isVisible flag, set in
 * setMenuVisibility, makes the result handler, the download handler and the resume search do
 * nothing while the page is not menu-visible. showProgress and stopProgress switch between the
 * spinner and the result card.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReportDBList;
import com.veldatia.ezdx.ezdx.test.symptom.presenter.SymptomPresenter;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter.SymtomSearchByPatientAdapter;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitSearchByPatientFragment extends Fragment {
    /**
     * String event value that makes the string handler show the fetch warning. The switch compares
     * text content, so a poster must send exactly this string.
     */
    public static final String ERROR_FETCHING_SYMPTOM_VISIT = "ERROR_FETCHING_SYMPTOM_VISIT_VISIT_SEARCH_BY_PATIENT";
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.card_search_bar)
    CardView cardSearchBar;
    @BindView(R.id.rv_search_items)
    RecyclerView rvSearchItems;
    @BindView(R.id.card_search_view)
    CardView cardSearchView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_patient_search_status)
    TextView tvPatientSearchStatus;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Replaced by a new adapter on every non-empty result.
     */
    SymtomSearchByPatientAdapter searchByPatientAdapter;
    /**
     * Mirrors the last value passed to setMenuVisibility. It starts false and is reset in
     * onCreate.
     */
    private boolean isVisible = false;

    public VisitSearchByPatientFragment() {
        // Required empty public constructor
    }

    /**
     * Receives the patient search's SymptomReportDBList, and ignores it unless visible. A
     * non-empty list shows results, an empty list shows "no visit", and a null list or any
     * exception shows the fetch warning and hides the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SymptomReportDBList result) {
        // The list is read outside the try block, so an exception thrown by getSymptomReports is
        // not handled by the catch below.
        List<SymptomReportDB> symptomReportDBList = result.getSymptomReports();
        try {
            if (isVisible) {
                if (symptomReportDBList!=null){
                    if (symptomReportDBList.size()>0) {
                        stopProgress(true);
                        // A fresh adapter, layout manager and animator are set on every non-empty
                        // result, so the new list replaces the old one rather than adding to it.
                        searchByPatientAdapter = new SymtomSearchByPatientAdapter(symptomReportDBList, getActivity());
                        searchByPatientAdapter.notifyDataSetChanged();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        rvSearchItems.setLayoutManager(linearLayoutManager);
                        rvSearchItems.setItemAnimator(new DefaultItemAnimator());
                        rvSearchItems.setAdapter(searchByPatientAdapter);
                        // A tap opens SymptomReviewActivity with the report's symptoms id under
                        // "EXTRA_SYMPTOM_REVIEW". If that fails, a toast is shown instead.
                        searchByPatientAdapter.setOnItemClickListener(new SymtomSearchByPatientAdapter.OnListItemClickListener() {
                            @Override
                            public void onItemClick(SymptomReportDB symptomReportDB) {
                                try {

                                    Intent intent = new Intent(getContext(), SymptomReviewActivity.class);
                                    intent.putExtra("EXTRA_SYMPTOM_REVIEW", symptomReportDB.getSymptomsId());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }else {
                        // An empty list shows a toast and status text, then hides both the spinner
                        // and the card.
                        Toast.makeText(getActivity(), R.string.no_visit_available_label, Toast.LENGTH_SHORT).show();
                        tvPatientSearchStatus.setText(getString(R.string.no_visit_available_label));
                        stopProgress(false);
                    }
                }else {
                    Toast.makeText(getActivity(), getString(R.string.unable_to_fetch_symptom_warn), Toast.LENGTH_SHORT).show();
                    tvPatientSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
                    stopProgress(false);
                }
            }
        } catch (Exception e) {
            // Gives the same result as the null-list branch: a warning toast, the warning as
            // status text, and the spinner and card hidden.
            Toast.makeText(getActivity(), getString(R.string.unable_to_fetch_symptom_warn), Toast.LENGTH_SHORT).show();
            tvPatientSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
            stopProgress(false);
        }
    }

    /**
     * Handles string status events; any other string is ignored. The error case runs even when the
     * page is not visible and does not hide the spinner. The download case re-runs the current
     * search only when the page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String statusMessage) {
        switch (statusMessage) {
            case ERROR_FETCHING_SYMPTOM_VISIT:
                Toast.makeText(getActivity(), R.string.unable_to_fetch_symptom_warn, Toast.LENGTH_SHORT).show();
                tvPatientSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
                break;
            case "DOWNLOAD_SYMPTOM_COMPLETED":
                if(isVisible){
                    String patientDetails = String.valueOf(etSearch.getText());
                    // The text must be longer than two characters, so "ab" is skipped and "abc"
                    // starts a search.
                    if (patientDetails != null && patientDetails.length() > 2) {
                       showProgress();
                        tvPatientSearchStatus.setText(getString(R.string.searching_please_wait_label));
                        SymptomPresenter symptomPresenter = new SymptomPresenter();
                        symptomPresenter.getSymptomsByPatientDetails(patientDetails);
                    }
                }
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events posted while the fragment is
        // paused are not delivered.
        EventBus.getDefault().register(this);
        // Handler bound to the main looper; the runnable repeats the current search 500 ms after
        // resume.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed during the delay, and then the bound fields are null.
                // This check returns early before they are used.
                if (getView() == null) return;
                if(isVisible){
                    String patientDetails = String.valueOf(etSearch.getText());
                    if (patientDetails != null && patientDetails.length() > 2) {
                        showProgress();
                        tvPatientSearchStatus.setText(getString(R.string.searching_please_wait_label));
                        SymptomPresenter symptomPresenter = new SymptomPresenter();
                        symptomPresenter.getSymptomsByPatientDetails(patientDetails);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_search_by_patient, container, false);
        // Fills the @BindView fields. This must happen before onActivityCreated, which uses
        // etSearch.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher only updates the status text once the input is longer than two characters;
        // it never starts a search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String patientDetails = String.valueOf(etSearch.getText());
                if (patientDetails != null && patientDetails.length() > 2) {
                    tvPatientSearchStatus.setText(getString(R.string.searching_please_wait_label));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Stored so the event handlers and the delayed search can skip work while the page is not
        // menu-visible.
        this.isVisible = menuVisible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the visibility hint and the flag both false, so no search runs until
        // setMenuVisibility reports true.
        setUserVisibleHint(false);
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after onPause has unregistered the fragment, so the event handlers no longer reach
        // the nulled views. The delayed runnable guards itself with getView.
        unbinder.unbind();
    }

    /**
     * INVISIBLE hides the result card but keeps its layout space while the spinner shows.
     */
    public void showProgress() {
        cardSearchView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * When true, shows the card and hides the spinner. When false, hides both, leaving only the
     * status text.
     */
    public void stopProgress(boolean isResultable) {
        if (isResultable) {
            cardSearchView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            cardSearchView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Hides the keyboard before reading the input, so the result list is not covered.
                hidekeyboard();
                String patientDetails = String.valueOf(etSearch.getText());
                if (patientDetails != null && patientDetails.length() > 2) {
                    showProgress();
                    tvPatientSearchStatus.setText(getString(R.string.searching_please_wait_label));
                    SymptomPresenter symptomPresenter = new SymptomPresenter();
                    symptomPresenter.getSymptomsByPatientDetails(patientDetails);
                } else {
                    // Input that is too short clears any earlier results from view and asks for at
                    // least three characters.
                    stopProgress(false);
                    tvPatientSearchStatus.setText(R.string.enter_atleast_three_char_label);
                }

                break;
        }
    }

    public void hidekeyboard() {
        try {
            // getCurrentFocus can return null. The resulting exception is swallowed, so a click
            // with no focused view still goes on to search.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
}
