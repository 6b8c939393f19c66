/*
 * Shows the symptom visits for one selected day and lets the user move that day back or forward,
 * or pick it from a calendar. Every date change goes through refreshDateSelectionCard, which shows
 * the progress bar and asks SymptomPresenter for that day's reports. The answer comes back over
 * EventBus, as a SymptomReportList or as an error string, and fills the RecyclerView; tapping an
 * item opens SymptomReviewActivity. The fragment listens on the bus only between onResume and
 * onPause, and it applies results only while isVisible, which setMenuVisibility keeps up to date.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReportList;
import com.veldatia.ezdx.ezdx.test.symptom.presenter.SymptomPresenter;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter.SymtomSearchByDateAdapter;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class VisitSearchByDateFragment extends Fragment {
    /**
     * A string event for a failed date search. onEvent(String) handles it by showing the warning
     * and hiding both the list card and the progress bar.
     */
    public static final String ERROR_FETCHING_SYMPTOM_DATE_VISIT = "ERROR_FETCHING_SYMPTOM_DATE_VISIT";
    /**
     * Each setMenuVisibility call overwrites this flag. While it is false, delayed refreshes,
     * download-complete refreshes and incoming results are all ignored.
     */
    boolean isVisible = true;
    SymtomSearchByDateAdapter searchByDateAdapter;
    @BindView(R.id.ib_date_left)
    ImageButton ibDateLeft;
    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;
    @BindView(R.id.ib_date_right)
    ImageButton ibDateRight;
    @BindView(R.id.card_search_bar)
    CardView cardSearchBar;
    @BindView(R.id.rv_search_items)
    RecyclerView rvSearchItems;
    @BindView(R.id.card_search_view)
    CardView cardSearchView;
    @BindView(R.id.tv_date_search_status)
    TextView tvDateSearchStatus;
    /**
     * The day being searched. refreshDateSelectionCard compares it only at start of day.
     */
    DateTime selectedDate = new DateTime();
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    Unbinder unbinder;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        switch (message) {
            case ERROR_FETCHING_SYMPTOM_DATE_VISIT:
                Toast.makeText(getActivity(), R.string.unable_to_fetch_symptom_warn, Toast.LENGTH_SHORT).show();
                tvDateSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
                stopProgress(false);
                break;
            case SymptomVisitListActivity.DOWNLOAD_SYMPTOM_COMPLETED:
                // After a download completes, the current day is searched again, but only when
                // this page is the visible one.
                if (isVisible)
                    refreshDateSelectionCard();
                break;
        }
    }

    /**
     * The date search's results arrive as a SymptomReportList, so the patient tab's do not reach here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SymptomReportList result) {
        List<SymptomReport> symptomReports = result.getSymptomReports();
        //Here symptom visits are listed by date which is selected by user
        try {
            // A result that arrives while the page is hidden is dropped, and the progress bar
            // stays as it was.
            if (isVisible) {
                if (symptomReports != null) {
                    // There are three outcomes. A non-empty list fills the list card. An empty
                    // list shows the no-visit message, and a null list shows the fetch warning;
                    // both of these hide the card through stopProgress(false).
                    if (symptomReports.size() > 0) {

                        stopProgress(true);
                        // A new adapter is built for every result, so the item click listener
                        // below has to be set again each time.
                        searchByDateAdapter = new SymtomSearchByDateAdapter(symptomReports, getActivity());
                        searchByDateAdapter.notifyDataSetChanged();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        rvSearchItems.setLayoutManager(linearLayoutManager);
                        rvSearchItems.setItemAnimator(new DefaultItemAnimator());
                        rvSearchItems.setAdapter(searchByDateAdapter);
                        searchByDateAdapter.setOnItemClickListener(new SymtomSearchByDateAdapter.OnListItemClickListener() {
                            @Override
                            public void onItemClick(SymptomReport symptomReport) {
                                try {
                                    Intent intent = new Intent(VisitSearchByDateFragment.this.getContext(), SymptomReviewActivity.class);
                                    // The review screen receives only the symptom id, under the
                                    // key EXTRA_SYMPTOM_REVIEW.
                                    intent.putExtra("EXTRA_SYMPTOM_REVIEW", symptomReport.getSymptomId());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(VisitSearchByDateFragment.this.getContext(), getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), R.string.no_visit_available_label, Toast.LENGTH_SHORT).show();
                        tvDateSearchStatus.setText(getString(R.string.no_visit_available_label));
                        stopProgress(false);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.unable_to_fetch_symptom_warn), Toast.LENGTH_SHORT).show();
                    tvDateSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
                    stopProgress(false);
                }
            }
        } catch (Exception e) {
            // Any exception while the result is being applied falls back to the same warning and
            // hidden card as a null list.
            Toast.makeText(getActivity(), getString(R.string.unable_to_fetch_symptom_warn), Toast.LENGTH_SHORT).show();
            tvDateSearchStatus.setText(getString(R.string.unable_to_fetch_symptom_warn));
            stopProgress(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered on each pause, so results posted while the
        // fragment is paused are never received.
        EventBus.getDefault().register(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the search if the view has been destroyed by the time the delay ends,
                // because unbind nulls the views that the refresh touches.
                if (getView() == null) return;

                if (isVisible) {
                    refreshDateSelectionCard();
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
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The super call keeps the fragment's own menu flag. This copy is the one the event
        // handlers and delayed refreshes check.
        this.isVisible = menuVisible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        // Forced back to true after setUserVisibleHint, so a new fragment treats itself as visible
        // until setMenuVisibility says otherwise.
        isVisible = true;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_search_by_date, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                // Resets the date to today and searches. On first show, this 400 ms search and
                // onResume's 500 ms one both run for today.
                selectedDate = new DateTime();
                refreshDateSelectionCard();
            }
        }, 400);
    }

    @OnClick({R.id.ib_date_left, R.id.tv_selected_date, R.id.ib_date_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_date_left:
                selectedDate = selectedDate.minusDays(1);
                refreshDateSelectionCard();
                break;
            case R.id.tv_selected_date:
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months run 0 to 11, while Joda months run 1 to 12. Picking
                        // March gives monthOfYear 2 and a DateTime in month 3 at 00:00; the dialog
                        // below applies the reverse shift.
                        selectedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                        refreshDateSelectionCard();
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, selectedDate.getYear(), selectedDate.getMonthOfYear() - 1, selectedDate.getDayOfMonth());
                datePickerDialog.getDatePicker().setMaxDate(new DateTime().toDate().getTime());
                datePickerDialog.show();
                break;
            case R.id.ib_date_right:
                // Stepping forward is only possible while the right arrow shows, which is before
                // today; stepping back has no lower limit.
                selectedDate = selectedDate.plusDays(1);
                refreshDateSelectionCard();
                break;
        }
    }

    public void showProgress() {
        cardSearchView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the result card and hides the progress bar. false hides both, so an empty or
     * failed search shows no list.
     */
    public void stopProgress(boolean status) {
        if (status) {
            cardSearchView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

        } else {
            progressBar.setVisibility(View.INVISIBLE);
            cardSearchView.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshDateSelectionCard() {
        showProgress();
        tvDateSearchStatus.setText(getString(R.string.searching_please_wait_label));
        DateTime now = new DateTime();
        tvSelectedDate.setText(CommonFunc.getDateInMMMddyyyy(selectedDate.toDate()));
        // Comparing the two days at midnight ignores the time of day. Any selected time on the
        // current date therefore hides the right arrow, which stops the user from stepping past
        // today.
        if (now.withTimeAtStartOfDay().equals(selectedDate.withTimeAtStartOfDay())) {
            ibDateRight.setVisibility(View.INVISIBLE);
        } else {
            ibDateRight.setVisibility(View.VISIBLE);
        }
        SymptomPresenter symptomPresenter = new SymptomPresenter();
        // Nothing is returned here. The view updates wait for the bus events handled above.
        symptomPresenter.getSymptomsByDate(selectedDate);
    }


}
