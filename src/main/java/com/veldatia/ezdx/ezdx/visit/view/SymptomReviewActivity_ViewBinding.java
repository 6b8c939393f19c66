/*
 * Looks up the views of a SymptomReviewActivity layout by resource id, stores them in the
 * activity's fields, and sends clicks on five of them to the activity's onViewClicked. The
 * constructor does all the lookups in one pass, so the activity's content view must already be
 * inflated when it runs. The same five clickable views are also kept in this object's own fields,
 * so that unbind can remove their listeners after it has cleared the activity's fields. The
 * binding can be cleared only once: unbind nulls the target, and a second call throws.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SymptomReviewActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the bound activity until unbind runs; null here means the bindings were already
	 * cleared, which unbind checks before doing anything else.
	 */
	private SymptomReviewActivity target;

	/**
	 * Keeps a reference to each view that got a click listener, apart from the activity's fields,
	 * because unbind nulls those fields before it detaches the listeners.
	 */
	private View fabDoctorMenuView;
	private View ivPrintExternalTestView;
	private View ivRefreshDataView;
	private View btnDwnSignedReportView;
	private View ivShowInfoView;

	@UiThread
	public SymptomReviewActivity_ViewBinding(SymptomReviewActivity target) {
		// Uses the window's decor view as the search root, so ids are looked up across the whole
		// window; setContentView must already have run, or the first required lookup fails.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SymptomReviewActivity_ViewBinding(final SymptomReviewActivity target, View source) {
		this.target = target;

		// Temporary holder, reused for each clickable view between finding it, casting it and
		// attaching its listener.
		View view;
		// findRequiredViewAsType throws when the id is absent or the class does not match, so
		// binding stops at the first bad view and the fields after it stay unset.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
		target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
		target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
		target.chipSymptomLayout = Utils.findRequiredViewAsType(source, R.id.chip_symptom_layout, "field 'chipSymptomLayout'", FlexboxLayout.class);
		target.chipMedicationLayout = Utils.findRequiredViewAsType(source, R.id.chip_medication_layout, "field 'chipMedicationLayout'", FlexboxLayout.class);
		target.cardMedication = Utils.findRequiredViewAsType(source, R.id.card_medication, "field 'cardMedication'", CardView.class);
		target.chipConditionLayout = Utils.findRequiredViewAsType(source, R.id.chip_condition_layout, "field 'chipConditionLayout'", FlexboxLayout.class);
		target.cardCondition = Utils.findRequiredViewAsType(source, R.id.card_condition, "field 'cardCondition'", CardView.class);
		target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'gridLayout'", GridLayout.class);
		target.cardHubTests = Utils.findRequiredViewAsType(source, R.id.card_hub_tests, "field 'cardHubTests'", CardView.class);
		target.cardExternalTests = Utils.findRequiredViewAsType(source, R.id.card_external_tests, "field 'cardExternalTests'", CardView.class);
		target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
		target.layoutHcTest = Utils.findRequiredViewAsType(source, R.id.linear_layout_hc, "field " +
				"'layoutHcTest'", LinearLayout.class);
		// Clickable views are found as plain Views first, then cast separately, because the same
		// View object must also be stored here and given a listener.
		view = Utils.findRequiredView(source, R.id.fab_doctor_menu, "field 'fabDoctorMenu' and " +
				"method 'onViewClicked'");
		target.fabDoctorMenu = Utils.castView(view, R.id.fab_doctor_menu, "field 'fabDoctorMenu'", FloatingActionButton.class);
		fabDoctorMenuView = view;
		// The debouncing listener drops clicks that arrive in very quick succession, so rapid taps
		// do not reach onViewClicked several times.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All five listeners call the same method, so the activity must tell the source
				// apart by the id of the view passed in.
				target.onViewClicked(p0);
			}
		});
		target.tvVisitStatus = Utils.findRequiredViewAsType(source, R.id.tv_visit_status, "field 'tvVisitStatus'", TextView.class);
		target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
		// Same pattern as the doctor menu button: bind the field, keep the view, route clicks to
		// onViewClicked.
		view = Utils.findRequiredView(source, R.id.iv_print_external_test, "field 'ivPrintExternalTest' and method 'onViewClicked'");
		target.ivPrintExternalTest = Utils.castView(view, R.id.iv_print_external_test, "field 'ivPrintExternalTest'", ImageView.class);
		ivPrintExternalTestView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.pbPrintExternalTest = Utils.findRequiredViewAsType(source, R.id.pb_print_external_test, "field 'pbPrintExternalTest'", ProgressBar.class);
		view = Utils.findRequiredView(source, R.id.iv_refresh_data, "field 'ivRefreshData' and method 'onViewClicked'");
		target.ivRefreshData = Utils.castView(view, R.id.iv_refresh_data, "field 'ivRefreshData'", ImageView.class);
		ivRefreshDataView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.progressBarRefresh = Utils.findRequiredViewAsType(source, R.id.progress_bar_refresh, "field 'progressBarRefresh'", ProgressBar.class);
		target.llPatientName = Utils.findRequiredViewAsType(source, R.id.ll_patient_name, "field 'llPatientName'", LinearLayout.class);
		target.cardPatientDetail = Utils.findRequiredViewAsType(source, R.id.card_patient_detail, "field 'cardPatientDetail'", CardView.class);
		target.containerExternalTest = Utils.findRequiredViewAsType(source, R.id.container_external_test, "field 'containerExternalTest'", LinearLayout.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
		// The download button is the only clickable view cast to Button; a layout that used
		// another type under this id would throw here.
		view = Utils.findRequiredView(source, R.id.btn_dwn_signed_report, "field 'btnDwnSignedReport' and method 'onViewClicked'");
		target.btnDwnSignedReport = Utils.castView(view, R.id.btn_dwn_signed_report, "field 'btnDwnSignedReport'", Button.class);
		btnDwnSignedReportView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.pbSignedReport = Utils.findRequiredViewAsType(source, R.id.pb_signed_report, "field 'pbSignedReport'", ProgressBar.class);
		target.layoutDownloadReport = Utils.findRequiredViewAsType(source, R.id.layout_download_report, "field 'layoutDownloadReport'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_show_info, "field 'ivShowInfo' and method " +
				"'onViewClicked'");
		target.ivShowInfo = Utils.castView(view, R.id.iv_show_info, "field 'ivShowInfo'", ImageView.class);
		ivShowInfoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.containerPathLab = Utils.findRequiredViewAsType(source, R.id.container_pathlabs, "field 'containerPathLab'", LinearLayout.class);
		target.parentPathLab = Utils.findRequiredViewAsType(source, R.id.parent_path_lab, "field " +
				"'parentPathLab'", LinearLayout.class);
		target.layoutExternal = Utils.findRequiredViewAsType(source, R.id.linear_layout_external, "field 'layoutExternal'", LinearLayout.class);
		target.tvHcComplete = Utils.findRequiredViewAsType(source, R.id.tv_hc_complete, "field " +
				"'tvHcComplete'", TextView.class);
		target.tvEtComplete = Utils.findRequiredViewAsType(source, R.id.tv_et_complete, "field " +
				"'tvEtComplete'", TextView.class);
	}

	/**
	 * Reverses the constructor: it clears the activity's view fields, then detaches every click
	 * listener and drops the kept views.
	 */
	@Override
	@CallSuper
	public void unbind() {
		SymptomReviewActivity target = this.target;
		// A second unbind, or one after a failed clear, finds target null and throws instead of
		// clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields are nulled, so a later call is rejected even if this one is
		// interrupted.
		this.target = null;

		target.toolbar = null;
		target.ivPatientPic = null;
		target.tvPatientName = null;
		target.tvCurrentDate = null;
		target.chipSymptomLayout = null;
		target.chipMedicationLayout = null;
		target.cardMedication = null;
		target.chipConditionLayout = null;
		target.cardCondition = null;
		target.gridLayout = null;
		target.cardHubTests = null;
		target.cardExternalTests = null;
		target.mainLayout = null;
		target.progressBar = null;
		target.layoutHcTest = null;
		target.fabDoctorMenu = null;
		target.tvVisitStatus = null;
		target.coordinatorLayout = null;
		target.ivPrintExternalTest = null;
		target.pbPrintExternalTest = null;
		target.ivRefreshData = null;
		target.progressBarRefresh = null;
		target.llPatientName = null;
		target.cardPatientDetail = null;
		target.containerExternalTest = null;
		target.scrollView = null;
		target.btnDwnSignedReport = null;
		target.pbSignedReport = null;
		target.layoutDownloadReport = null;
		target.ivShowInfo = null;
		target.containerPathLab = null;
		target.parentPathLab = null;
		target.layoutExternal = null;
		target.tvHcComplete = null;
		target.tvEtComplete = null;

		// Removing the listeners breaks the link from each view to the anonymous listener, which
		// captures the activity, so the views no longer keep the activity reachable.
		fabDoctorMenuView.setOnClickListener(null);
		fabDoctorMenuView = null;
		ivPrintExternalTestView.setOnClickListener(null);
		ivPrintExternalTestView = null;
		ivRefreshDataView.setOnClickListener(null);
		ivRefreshDataView = null;
		btnDwnSignedReportView.setOnClickListener(null);
		btnDwnSignedReportView = null;
		ivShowInfoView.setOnClickListener(null);
		ivShowInfoView = null;
	}
}
