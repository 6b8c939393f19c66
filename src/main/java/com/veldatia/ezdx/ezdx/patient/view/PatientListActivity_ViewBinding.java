/*
 * Looks up each view of the patient list screen by id inside a source view, stores it in the
 * matching field of a PatientListActivity, and gives every clickable one a listener that forwards
 * the click to the activity's onViewClicked. The constructor does all the binding in one pass, so
 * the activity's fields are usable as soon as it returns. The clickable views are also kept in
 * private fields of this object, which unbind uses to detach their listeners after it has nulled
 * the activity's fields. The target reference is the only state that tells whether unbind has
 * already run.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

/**
 * Binds PatientListActivity's views (its layout sits inside BaseNavigationActivity's frame, which
 * holds the toolbar). Every clickable view calls onViewClicked(View), which tells them apart by id.
 */
public class PatientListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are already
   * cleared, so a second unbind call throws.
   */
  private PatientListActivity target;

  /**
   * These View fields keep the clickable views apart from the activity's typed fields, so unbind
   * can still reach them after nulling the activity's fields.
   */
  private View viewBtnVisits;

  private View viewBtnHealthCardScan;

  private View viewFab;

  private View viewRlPatientPrint;

  private View viewBtnSearch;

  private View viewRlLeft;

  private View viewRlRight;

  private View viewCardBottomSheet;

  private View viewBtnClearSelection;

  private View viewBtnDownload;

  private View viewIbSort;

  private View viewIbDateLeft;

  private View viewIbDateRight;

  private View viewImgbtnSearch;

  private View viewRbRegDate;

  private View viewRbVisitDate;

  private View viewTvSearchToday;

  private View viewTvSearchDate;

  private View viewImgViewVisitDate;

  private View viewImgViewVisitNextDate;

  private View viewTvSelectedDate;

  /**
   * The only reference to the ib_visit_sort view, because the activity has no field for it.
   */
  private View viewIbVisitSort;

  /**
   * The activity form searches the whole window's decor view, so the layout must be set first.
   */
  @UiThread
  public PatientListActivity_ViewBinding(PatientListActivity target) {
    // The decor view is the root of the whole window, so the lookups below also find views outside
    // the activity's own layout, such as the toolbar. If the layout is not set yet, the first
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatientListActivity_ViewBinding(final PatientListActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first found untyped, then cast for the activity's
    // field, and kept untyped in the matching private field.
    View view;
    // With the decor-view constructor this finds the toolbar held by the surrounding navigation
    // frame.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view with id rl_patient_list must be a RelativeLayout, whatever the field's name
    // suggests; another type fails the cast when the binding runs.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rl_patient_list, "field 'coordinatorLayout'", RelativeLayout.class);
    target.recyclerViewPatient = Utils.findRequiredViewAsType(source, R.id.recycler_view_patient, "field 'recyclerViewPatient'", RecyclerView.class);
    // The description string names both the field and the method, and appears in the exception
    // message if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_visits, "field 'btnVisits' and method 'onViewClicked'");
    target.btnVisits = Utils.castView(view, R.id.btn_visits, "field 'btnVisits'", Button.class);
    viewBtnVisits = view;
    // ButterKnife's debouncing listener drops a click that follows another before the first has
    // been handled. A rapid double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so the shared handler can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_healthCard_scan, "field 'btnHealthCardScan' and method 'onViewClicked'");
    target.btnHealthCardScan = Utils.castView(view, R.id.btn_healthCard_scan, "field 'btnHealthCardScan'", Button.class);
    viewBtnHealthCardScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so it gets no private View field and unbind only nulls the
    // activity's field.
    target.tvPrintCount = Utils.findRequiredViewAsType(source, R.id.tv_print_count, "field 'tvPrintCount'", TextView.class);
    target.tvNoResultFound = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tvNoResultFound'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_patient_print, "field 'rlPatientPrint' and method 'onViewClicked'");
    target.rlPatientPrint = Utils.castView(view, R.id.rl_patient_print, "field 'rlPatientPrint'", RelativeLayout.class);
    viewRlPatientPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field is named previous but bound to rl_left; the id, not the field name, decides which
    // view it holds.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'previous' and method 'onViewClicked'");
    target.previous = Utils.castView(view, R.id.rl_left, "field 'previous'", RelativeLayout.class);
    viewRlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Paired with rl_left above; both go to the same handler and are told apart only by their ids.
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.rl_right, "field 'next'", RelativeLayout.class);
    viewRlRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The whole card is clickable, so a tap anywhere on it reaches onViewClicked with the card's
    // id.
    view = Utils.findRequiredView(source, R.id.card_bottom_sheet, "field 'cardBottomSheet' and method 'onViewClicked'");
    target.cardBottomSheet = Utils.castView(view, R.id.card_bottom_sheet, "field 'cardBottomSheet'", CardView.class);
    viewCardBottomSheet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvPatientPrintSelection = Utils.findRequiredViewAsType(source, R.id.rv_patient_print_selection, "field 'rvPatientPrintSelection'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear_selection, "field 'btnClearSelection' and method 'onViewClicked'");
    target.btnClearSelection = Utils.castView(view, R.id.btn_clear_selection, "field 'btnClearSelection'", Button.class);
    viewBtnClearSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onViewClicked'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", Button.class);
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The grid, image and bottom sheet below have no click binding; any behaviour on them must be
    // set up by the activity itself.
    target.gridPrintPreview = Utils.findRequiredViewAsType(source, R.id.grid_print_preview, "field 'gridPrintPreview'", GridLayout.class);
    target.ivBottomSheet = Utils.findRequiredViewAsType(source, R.id.iv_bottom_sheet, "field 'ivBottomSheet'", ImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_sort, "field 'ibSort' and method 'onViewClicked'");
    target.ibSort = Utils.castView(view, R.id.ib_sort, "field 'ibSort'", ImageButton.class);
    viewIbSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_date_left, "field 'ibleftButton' and method 'onViewClicked'");
    target.ibleftButton = Utils.castView(view, R.id.ib_date_left, "field 'ibleftButton'", ImageButton.class);
    viewIbDateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_date_right, "field 'ibrightButton' and method 'onViewClicked'");
    target.ibrightButton = Utils.castView(view, R.id.ib_date_right, "field 'ibrightButton'", ImageButton.class);
    viewIbDateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // Although the name suggests an image button, the view with id imgbtn_search must be a Button
    // for the cast to succeed.
    view = Utils.findRequiredView(source, R.id.imgbtn_search, "field 'imgbtn_search' and method 'onViewClicked'");
    target.imgbtn_search = Utils.castView(view, R.id.imgbtn_search, "field 'imgbtn_search'", Button.class);
    viewImgbtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Two progress indicators are bound: a plain ProgressBar and the library's own circular
    // indeterminate one, each under its own id.
    target.item_progress_bar = Utils.findRequiredViewAsType(source, R.id.item_progress_bar, "field 'item_progress_bar'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
    target.llSearchDateOption = Utils.findRequiredViewAsType(source, R.id.ll_search_date_option, "field 'llSearchDateOption'", LinearLayout.class);
    // The radio buttons are bound for clicks one by one, while their group at rg_search_type gets
    // no listener. So a choice reaches onViewClicked only through these click listeners.
    view = Utils.findRequiredView(source, R.id.rb_reg_date, "field 'rbRegDate' and method 'onViewClicked'");
    target.rbRegDate = Utils.castView(view, R.id.rb_reg_date, "field 'rbRegDate'", RadioButton.class);
    viewRbRegDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_visit_date, "field 'rbVisitDate' and method 'onViewClicked'");
    target.rbVisitDate = Utils.castView(view, R.id.rb_visit_date, "field 'rbVisitDate'", RadioButton.class);
    viewRbVisitDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rgSearchType = Utils.findRequiredViewAsType(source, R.id.rg_search_type, "field 'rgSearchType'", RadioGroup.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    // The id is ll_visits, but the view must be a FrameLayout to match this field's type.
    target.flVisits = Utils.findRequiredViewAsType(source, R.id.ll_visits, "field 'flVisits'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search_today, "field 'tvSearchToday' and method 'onViewClicked'");
    target.tvSearchToday = Utils.castView(view, R.id.tv_search_today, "field 'tvSearchToday'", TextView.class);
    viewTvSearchToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_date, "field 'tvSearchDate' and method 'onViewClicked'");
    target.tvSearchDate = Utils.castView(view, R.id.tv_search_date, "field 'tvSearchDate'", TextView.class);
    viewTvSearchDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id imgViewVisitDate is bound to the field imgVisitDate. The next view keeps the same
    // name for its id and its field.
    view = Utils.findRequiredView(source, R.id.imgViewVisitDate, "field 'imgVisitDate' and method 'onViewClicked'");
    target.imgVisitDate = Utils.castView(view, R.id.imgViewVisitDate, "field 'imgVisitDate'", ImageView.class);
    viewImgViewVisitDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgViewVisitNextDate, "field 'imgViewVisitNextDate' and method 'onViewClicked'");
    target.imgViewVisitNextDate = Utils.castView(view, R.id.imgViewVisitNextDate, "field 'imgViewVisitNextDate'", ImageView.class);
    viewImgViewVisitNextDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A TextView used as a click target; it must be clickable in the layout or made clickable by
    // setting the listener.
    view = Utils.findRequiredView(source, R.id.tv_selected_date, "field 'tvSelectedDate' and method 'onViewClicked'");
    target.tvSelectedDate = Utils.castView(view, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    viewTvSelectedDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llsearchDate = Utils.findRequiredViewAsType(source, R.id.ll_search_date, "field 'llsearchDate'", LinearLayout.class);
    target.llselectedDate = Utils.findRequiredViewAsType(source, R.id.ll_selected_date, "field 'llselectedDate'", LinearLayout.class);
    // These views are bound only for their clicks; no field holds them.
    view = Utils.findRequiredView(source, R.id.ib_visit_sort, "method 'onViewClicked'");
    // Kept only so that unbind can remove this view's listener.
    viewIbVisitSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper makes a subclass that overrides unbind call this version, so the fields and
   * listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before any other work. A second call
    // then throws at once without touching the views.
    PatientListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any code in the activity that runs after
    // unbind must not use them.
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.recyclerViewPatient = null;
    target.btnVisits = null;
    target.btnHealthCardScan = null;
    target.fab = null;
    target.tvPrintCount = null;
    target.tvNoResultFound = null;
    target.rlPatientPrint = null;
    target.btnSearch = null;
    target.previous = null;
    target.next = null;
    target.cardBottomSheet = null;
    target.rvPatientPrintSelection = null;
    target.btnClearSelection = null;
    target.btnDownload = null;
    target.gridPrintPreview = null;
    target.ivBottomSheet = null;
    target.bottomSheet = null;
    target.ibSort = null;
    target.ibleftButton = null;
    target.ibrightButton = null;
    target.etSearch = null;
    target.imgbtn_search = null;
    target.item_progress_bar = null;
    target.progressBar = null;
    target.llSearchDateOption = null;
    target.rbRegDate = null;
    target.rbVisitDate = null;
    target.rgSearchType = null;
    target.llSearch = null;
    target.flVisits = null;
    target.tvSearchToday = null;
    target.tvSearchDate = null;
    target.imgVisitDate = null;
    target.imgViewVisitNextDate = null;
    target.tvSelectedDate = null;
    target.llsearchDate = null;
    target.llselectedDate = null;

    // Removing the listeners stops the views from referencing the target after unbinding.
    viewBtnVisits.setOnClickListener(null);
    // Each view reference is dropped right after its listener is cleared, so this object no longer
    // holds the view hierarchy either.
    viewBtnVisits = null;
    viewBtnHealthCardScan.setOnClickListener(null);
    viewBtnHealthCardScan = null;
    viewFab.setOnClickListener(null);
    viewFab = null;
    viewRlPatientPrint.setOnClickListener(null);
    viewRlPatientPrint = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewRlLeft.setOnClickListener(null);
    viewRlLeft = null;
    viewRlRight.setOnClickListener(null);
    viewRlRight = null;
    viewCardBottomSheet.setOnClickListener(null);
    viewCardBottomSheet = null;
    viewBtnClearSelection.setOnClickListener(null);
    viewBtnClearSelection = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewIbSort.setOnClickListener(null);
    viewIbSort = null;
    viewIbDateLeft.setOnClickListener(null);
    viewIbDateLeft = null;
    viewIbDateRight.setOnClickListener(null);
    viewIbDateRight = null;
    viewImgbtnSearch.setOnClickListener(null);
    viewImgbtnSearch = null;
    viewRbRegDate.setOnClickListener(null);
    viewRbRegDate = null;
    viewRbVisitDate.setOnClickListener(null);
    viewRbVisitDate = null;
    viewTvSearchToday.setOnClickListener(null);
    viewTvSearchToday = null;
    viewTvSearchDate.setOnClickListener(null);
    viewTvSearchDate = null;
    viewImgViewVisitDate.setOnClickListener(null);
    viewImgViewVisitDate = null;
    viewImgViewVisitNextDate.setOnClickListener(null);
    viewImgViewVisitNextDate = null;
    viewTvSelectedDate.setOnClickListener(null);
    viewTvSelectedDate = null;
    // The visit sort view has no activity field, so this is the only place its binding is cleared.
    viewIbVisitSort.setOnClickListener(null);
    viewIbVisitSort = null;
  }
}
