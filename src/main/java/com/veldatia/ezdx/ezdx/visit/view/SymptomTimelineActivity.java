/*
 * Activity for a symptom timeline screen that opens in a loading state: it inflates its layout,
 * binds its views, registers with the default EventBus, hides the main layout behind a progress
 * bar and checks that the starting intent carries the timeline extra. If the extra is absent it
 * shows a toast and finishes. It unregisters from EventBus in onDestroy, pairing the register call
 * in onCreate.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SymptomTimelineActivity extends AppCompatActivity {
	/**
	 * Intent extra key that intentCheck requires; only its presence is tested, not its value.
	 */
	public static final String EXTRA_SYMPTOM_EXTRA = "EXTRA_SYMPTOM_TIMELINE_ACTIVITY_EXTRA";
	@BindView(R.id.main_layout)
	RelativeLayout mainLayout;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	SymptomReport symptomReport = null;


	/**
	 * Receives String events posted on the default EventBus and runs on the main thread; it gets
	 * events only between registration in onCreate and unregistration in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String event) {
		if (event.equalsIgnoreCase(getString(R.string.device_disconnected_label))
				|| event.equalsIgnoreCase("BT_DISCONNECTED")) {

		} else if (event.equalsIgnoreCase(getString(R.string.device_connected_label))) {
		} else if (event.equalsIgnoreCase(BlueToothService.BT_CONNECTED)) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_timeline);
		// Binding must come before showProgress, which touches mainLayout and progressBar.
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		showProgress();
		// Runs after registration, so a missing extra still ends in finish and the matching
		// unregister in onDestroy.
		intentCheck();
	}

	public void intentCheck() {
		// finish does not return from onCreate; the activity closes with the progress state still
		// showing.
		if (!getIntent().hasExtra(EXTRA_SYMPTOM_EXTRA)) {
			Toast.makeText(this, R.string.unable_to_open_symptom_history_warn, Toast.LENGTH_SHORT).show();
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Loading state: hides the main content and shows the spinner; stopProgress reverses both.
	 */
	public void showProgress() {
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		mainLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
}
