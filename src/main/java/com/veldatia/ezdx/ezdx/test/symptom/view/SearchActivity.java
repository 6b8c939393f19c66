/*
 * Shows a search screen whose title and mode come from the launching intent. In symptom mode,
 * typed text is debounced, filtered and turned into a prefix query on the symptom-to-test table,
 * which runs off the main thread. Each result list replaces the rows in searchList, and tapping a
 * row returns that symptom's id to the caller as an activity result. The loader, clear button,
 * result card and no-result frame are toggled along the way, and the single subscription is kept
 * so onDestroy can stop it.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDB;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDBDao;
import com.veldatia.ezdx.ezdx.utils.DotProgressBar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; SYMPTOM_SEARCH is the only SEARCH_TYPE value that sets a
     * hint and starts the search stream.
     */
    public static final String TITLE = "TITLE";
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final String SYMPTOM_SEARCH = "SYMPTOM_SEARCH";
    @BindView(R.id.tv_searchTitle)
    AppCompatTextView Title;
    @BindView(R.id.stub_no_search_result)
    FrameLayout no_search_result;
    @BindView(R.id.main_search_layout)
    CardView main_search_layout;
    @BindView(R.id.searchList)
    LinearLayout searchList;
    @BindView(R.id.searchCross)
    AppCompatTextView searchCross;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.loader)
    DotProgressBar loader;
    @BindView(R.id.variantloading)
    ProgressBar variantloading;
    /**
     * Set in onSubscribe and disposed in onDestroy, so debounced events or query results stop
     * reaching views once the activity is gone.
     */
    private Disposable searchDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // With no extras there is no title or search type to use, so the screen closes, and the
        // return skips the setup that reads them.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        Title.setText(getIntent().getStringExtra(TITLE));
        setSearchHint(getIntent().getStringExtra(SEARCH_TYPE));
        checksearchtype(getIntent().getStringExtra(SEARCH_TYPE));
    }

    private void setSearchHint(String searchType) {
        switch (searchType) {
            case SYMPTOM_SEARCH:
                searchEdit.setHint(getResources().getString(R.string.search_for_symptom_label));
                break;
        }
    }

    /**
     * Only SYMPTOM_SEARCH subscribes to text changes; for any other type, typing does nothing.
     */
    private void checksearchtype(String searchType) {
        switch (searchType) {
            case SYMPTOM_SEARCH:
                SearchMakeObservable();
                break;
            default:
                break;
        }
    }

    private void SearchMakeObservable() {
        // RxTextView emits the current text on subscribe, so skip(1) drops that first event.
        // Debounce then waits for 500 ms without typing: typing "fev" quickly yields one "fev"
        // rather than three strings. distinctUntilChanged drops a repeat of the last text.
        RxTextView.textChangeEvents(searchEdit)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<TextViewTextChangeEvent, String>() {
                    @Override
                    public String apply(TextViewTextChangeEvent event) {
                        return event.text().toString();
                    }
                })
                .distinctUntilChanged()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        // Runs on the main thread after debounce, so it can touch views. A
                        // non-empty query shows the loader. An empty one, as after clearText,
                        // hides the loader, card and no-result frame and is stopped here, so no
                        // query runs.
                        if (s.length() >= 1) {
                            loader.setVisibility(View.VISIBLE);
                            searchCross.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.GONE);
                            searchCross.setVisibility(View.GONE);
                            main_search_layout.setVisibility(View.GONE);
                            no_search_result.setVisibility(View.GONE);
                        }
                        return s.length() >= 1;
                    }
                })
                .observeOn(Schedulers.io())
                .switchMap(new Function<String, ObservableSource<List<SymptomToTestDB>>>() {
                    @Override
                    public ObservableSource<List<SymptomToTestDB>> apply(final String query) {

                        return Observable.fromCallable(new Callable<List<SymptomToTestDB>>() {
                            @Override
                            public List<SymptomToTestDB> call() throws Exception {

                                // Prefix match through SQL LIKE: the query "fe" becomes "fe%" and
                                // matches names that start with "fe".
                                return AppApplication.getDatabaseManager().GetSession().getSymptomToTestDBDao().queryBuilder()
                                        .where(SymptomToTestDBDao.Properties.SymptomName.like(query + "%")).list();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SymptomToTestDB>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<SymptomToTestDB> symptoms) {
                        loader.setVisibility(View.GONE);
                        searchCross.setVisibility(View.VISIBLE);
                        // A null or empty list shows the no-result frame instead of the card.
                        if (symptoms != null && symptoms.size() > 0) {
                            main_search_layout.setVisibility(View.VISIBLE);
                            no_search_result.setVisibility(View.GONE);
                            AddMakeModel(symptoms);
                        } else {
                            main_search_layout.setVisibility(View.GONE);
                            no_search_result.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream, so later typing starts no new search; only the
                        // loader is hidden here.
                        Log.e("rx", e.toString());
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("rx", "oncomplete");

                    }
                });

    }

    private void AddMakeModel(List<SymptomToTestDB> symp) {
        // Old rows are removed first, so each result list replaces the previous one rather than
        // being appended to it.
        searchList.removeAllViews();
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < symp.size(); i++) {

            View child = li.inflate(R.layout.item_search_view, null);
            TextView tv_search_item = (TextView) child.findViewById(R.id.tv_search_item);
            tv_search_item.setText(symp.get(i).getSymptomName());
            // The tag holds the symptom id that the click handler converts to a string and sends
            // back under the "SymptomId" extra.
            child.setTag(symp.get(i).getSymptomId());
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidekeyboard();
                    Intent intent = new Intent();
                    intent.putExtra("SymptomId", view.getTag().toString());
                    // The caller receives RESULT_OK with the chosen id, and finish closes the
                    // search screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            searchList.addView(child);
        }
    }

    private void hidekeyboard() {
        try {
            // getCurrentFocus can return null when no view has focus; the empty catch keeps that
            // from interrupting the row click that calls this.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        // Stays null when no subscription was made, as for types other than SYMPTOM_SEARCH.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.search_backImageView)
    public void dismissdialog() {
        onBackPressed();
    }

    @OnClick(R.id.searchCross)
    public void clearText() {
        // The empty text passes through debounce into the filter's empty branch, which hides the
        // result views.
        searchEdit.setText("");
    }
}
