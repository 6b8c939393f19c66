/*
 * Reads the ECG record and a start time from the launching intent, has EcgModelImpl turn four
 * empty series into the plotted leads, and draws them on one chart with a fixed grid, lead labels
 * and three vertical dividers. A tap on the toolbar area, which a 2.5 s timer also triggers when
 * the intent has KEY_ECG_DOWNLOAD_REPORT, exports the chart to a bitmap and hands it to
 * EcgPresenter. PdfFileCreationEvent arrives through EventBus on the main thread between the
 * register call in onCreate and the unregister call in onDestroy. On success the PDF bytes and the
 * test log are saved as a visit, and the file is opened in a viewer.
 */
package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModelImpl;
import com.veldatia.ezdx.ezdx.test.ecg.presenter.EcgPresenter;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialogNonCancel;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.annotations.TextAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.pointmarkers.EllipsePointMarker;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Landscape screen that draws four ECG rows on one IxveVio surface, exports the surface to a
 * bitmap for a PDF report, and reacts to PdfFileCreationEvent. A non-cancelable progress dialog
 * stays up from onCreate until the event or a failure dialog closes it.
 */
public class EcgGraph3x4Activity extends AppCompatActivity {

    //region Variables
    LinearLayout linearLayout;
    /**
     * Created in onCreate but placed in linearLayout only by initIxveVio. Both click handlers
     * export it to a bitmap.
     */
    IxveVioSurface surface;
    IxveVioBuilder ixveVioBuilder;
    Button button;
    /**
     * Created and shown by displayDialog early in onCreate. onEvent and the failure dialog's
     * button are the places that end it.
     */
    ProgressDialogNonCancel progressDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.rlEcgToolbar)
    RelativeLayout rlEcgToolbar;
    @BindView(R.id.ecg_coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Stays null when the intent has no KEY_ECGDATA extra, and is passed on as is to the presenter
     * and to createEcgTestVisit.
     */
    EcgData ecgData;
    /**
     * Assigned only when getIntent() is non-null. onEvent calls it without a null check.
     */
    EcgModelImpl ecgModelImpl = null;
    @BindView(R.id.toolbarTextView)
    TextView toolbarTextView;

    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfFileCreationEvent event) {
        // Starts empty so that a log that cannot be read still lets the visit be saved with an
        // empty list.
        List<String> logList = new ArrayList<>();
        // A null event and an event with a null or empty file name are both treated as a failed
        // report.
        if (event == null || TypeWrapper.isStringNullorEmpty(event.fileName)) {

            // The dialog is marked failed only while it is still visible. The modal dialog below
            // then ends the screen through its finish button.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.failure(getString(R.string.pdf_creation_error_message), null, false);
            }
            showFailedStateDialog(getString(R.string.failed_to_create_report_label));
        } else {
            if (progressDialog != null) {
                progressDialog.success(getString(R.string.pdf_creation_success_message), null, false);
            }

            String logArrayString;
            // The log arrives as a JSON array of strings. If reading or parsing throws, the catch
            // leaves logList as the empty list from the top.
            try {
                logArrayString = getIntent().getStringExtra("KEY_TEST_LOG");
                ObjectMapper mapper = new ObjectMapper();
                logList = mapper.readValue(logArrayString, new TypeReference<List<String>>() {
                });
            } catch (Exception e) {

            }

            // The whole PDF is read into a byte array and stored together with ecgData and the log
            // list.
            ecgModelImpl.createEcgTestVisit(ecgData, CommonFunc.convertFileToByteArray(new File(event.fileName)), logList);

            // The snackbar lets the user reopen the report later, while previewPdf opens it right
            // away.
            showSnackBar(event.fileName);
            previewPdf(event.fileName);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Landscape is requested here and again in onResume and onConfigurationChanged, so each of
        // those points puts it back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_ecg_graph_3x4);

        // Binding has to come before the toolbar, rlEcgToolbar and coordinatorLayout fields are
        // used below, because they stay null until then.
        ButterKnife.bind(this);

        // Registration is paired with the unregister call in onDestroy. Without it, onEvent would
        // never receive the report result.
        EventBus.getDefault().register(this);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ecg_lead_graph_label));
        }

        // The progress dialog goes up before any chart work, so the failure paths below always
        // have a dialog to close.
        displayDialog();

        // Exports whatever the chart currently shows. An exception is logged and marks the
        // progress dialog failed, but the activity stays open.
        rlEcgToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Bitmap bitmap = surface.exportToBitmap();
                    EcgPresenter presenter = new EcgPresenter();
                    presenter.getGeneratedECGReportFileName(bitmap, ecgData);
                } catch (Exception ex) {
                    Timber.e("" + ex);
                    if (progressDialog != null) {
                        progressDialog.failure(getString(R.string.failed_to_create_pdf_label), null, false);
                    }
                }
            }
        });
        try {

            if (getIntent() != null && getIntent().getSerializableExtra("KEY_ECGDATA") != null) {
                ecgData = (EcgData) getIntent().getSerializableExtra("KEY_ECGDATA");
            }

            if (getIntent() != null) {
                // When START_TIME is absent, the current UTC time in epoch milliseconds is used as
                // the start time.
                ecgModelImpl = new EcgModelImpl(getIntent().getLongExtra("START_TIME", getIntent().getLongExtra("START_TIME", new DateTime(DateTimeZone.UTC).toDate().getTime())));
            }


            // The builder has to be initialised with this context before instance() is used.
            IxveVioBuilder.init(this);
            ixveVioBuilder = IxveVioBuilder.instance();
            final List<XyDataSeries> xyDataSeriesList = new ArrayList<>();

            // Four empty series with Float x values and Integer y values go to getFullLeadforSci.
            // That call is made on a separate EcgModelImpl built without a start time, and its
            // returned list is what gets plotted.
            for (int i = 0; i < 4; i++) {
                XyDataSeries XyDataSeries = ixveVioBuilder.newXyDataSeries(Float.class, Integer.class).build();
                xyDataSeriesList.add(XyDataSeries);
            }
            List<XyDataSeries> fullLeadforSci = new EcgModelImpl().getFullLeadforSci(xyDataSeriesList);

            // The surface is created before the size check, so it exists even when initIxveVio is
            // skipped.
            surface = new IxveVioSurface(this);
            surface.setTheme(R.style.CustomIxveVio);

            // initIxveVio reads indexes 0 to 3, so exactly four series are required. Anything
            // else ends in the failure dialog.
            if (fullLeadforSci != null && fullLeadforSci.size() == 4) {
                initIxveVio(fullLeadforSci);
            } else {
                showFailedStateDialog(getString(R.string.failed_to_create_report_label));
            }
            // A tap on the chart renders it to PNG bytes in memory. Any exception there leads to
            // the modal dialog that finishes the activity.
            surface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bitmap bitmap = surface.exportToBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (Exception e) {
                        showFailedStateDialog(getString(R.string.failed_to_create_report_label));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during setup, including a bad cast of KEY_ECGDATA, is logged and ends
            // in the same finishing dialog.
            Timber.e(e);
            showFailedStateDialog(getString(R.string.failed_to_create_report_label));
        }

    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out. The button
     * dismisses the progress dialog and finishes the activity.
     */
    public void showFailedStateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.finish_label,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Expects exactly four series and reads indexes 0 to 3. It also places the surface in the
     * layout, so it must run before the surface can be seen or usefully exported.
     */
    private void initIxveVio(List<XyDataSeries> xyDataSeries) {

        LinearLayout.LayoutParams linearParams;
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The negative right and bottom margins push the surface 50 and 30 pixels past the
        // container's edges.
        linearParams.setMargins(0, 0, -50, -30);

        linearLayout.addView(surface, linearParams);

        // axisColor is used for the major grid lines and majorColor for the minor ones.
        SolidPenStyle axisColor = new SolidPenStyle(Color.parseColor("#ffae19"), false, 1f, null);
        SolidPenStyle majorColor = new SolidPenStyle(Color.parseColor("#ffdb99"), false, 1f, null);

        IAxis xAxis = new NumericAxis(this);
        xAxis.setVisibility(1);
        // With auto ticks off, the fixed deltas decide the grid. The range 0 to 10 with a major
        // step of 0.2 gives 50 major cells, each split into 5 minor cells of 0.04.
        xAxis.setAutoTicks(false);
        xAxis.setMinorGridLineStyle(majorColor);
        xAxis.setMajorGridLineStyle(axisColor);
        xAxis.setMinorDelta(0.04D);
        xAxis.setMajorDelta(0.2D);
        xAxis.setVisibleRange(new DoubleRange(0d, 10d));

        IAxis yAxis = new NumericAxis(this);
        yAxis.setVisibility(1);
        yAxis.setMinorGridLineStyle(majorColor);
        yAxis.setMajorGridLineStyle(axisColor);
        yAxis.setAutoTicks(false);
        yAxis.setMajorDelta(100d);
        yAxis.setMinorDelta(20d);
        // The range -750 to 1775 spans 2525 units. With steps of 100 and 20, each major cell again
        // holds 5 minor cells.
        yAxis.setVisibleRange(new DoubleRange(-750d, 1775d));

        // Labels form a grid. Columns sit at x 0.1, 2.6, 5.1 and 7.6, which is 0.1 to the right of
        // x = 0 and of each divider at 2.5, 5 and 7.5. Rows sit at y 1700, 1100 and 500, with one
        // more label at -100.
        TextAnnotation annotation = ixveVioBuilder.newTextAnnotation()
                .withX1(0.1).withY1(-100d)
                .withText("||")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation1 = ixveVioBuilder.newTextAnnotation()
                .withX1(0.1).withY1(1700d)
                .withText("|")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation2 = ixveVioBuilder.newTextAnnotation()
                .withX1(2.6).withY1(1700d)
                .withText("aVR")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation3 = ixveVioBuilder.newTextAnnotation()
                .withX1(5.1).withY1(1700d)
                .withText("V1")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation4 = ixveVioBuilder.newTextAnnotation()
                .withX1(7.6).withY1(1700d)
                .withText("V4")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation5 = ixveVioBuilder.newTextAnnotation()
                .withX1(0.1).withY1(1100d)
                .withText("||")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation6 = ixveVioBuilder.newTextAnnotation()
                .withX1(2.6).withY1(1100d)
                .withText("aVL")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation7 = ixveVioBuilder.newTextAnnotation()
                .withX1(5.1).withY1(1100d)
                .withText("V2")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation8 = ixveVioBuilder.newTextAnnotation()
                .withX1(7.6).withY1(1100d)
                .withText("V5")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation9 = ixveVioBuilder.newTextAnnotation()
                .withX1(0.1).withY1(500d)
                .withText("|||")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation10 = ixveVioBuilder.newTextAnnotation()
                .withX1(2.6).withY1(500d)
                .withText("aVF")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation11 = ixveVioBuilder.newTextAnnotation()
                .withX1(5.1).withY1(500d)
                .withText("V3")
                .withFontStyle(14, 0xFF000000)
                .build();

        TextAnnotation annotation12 = ixveVioBuilder.newTextAnnotation()
                .withX1(7.6).withY1(500d)
                .withText("V6")
                .withFontStyle(14, 0xFF000000)
                .build();

        // This caption sits at y -650, just above the bottom of the visible range at -750.
        TextAnnotation annotation13 = ixveVioBuilder.newTextAnnotation()
                .withX1(0.1).withY1(-650d)
                .withText("Scale: 25.0 mm/s, 10.0 mm/mV, 5 mm/sqr        Filter: 0.05-150 Hz")
                .withFontStyle(14, 0xFF000000)
                .build();

        Collections.addAll(surface.getYAxes(), yAxis);
        Collections.addAll(surface.getXAxes(), xAxis);

        Collections.addAll(surface.getAnnotations(), annotation);
        Collections.addAll(surface.getAnnotations(), annotation1);
        Collections.addAll(surface.getAnnotations(), annotation2);
        Collections.addAll(surface.getAnnotations(), annotation3);
        Collections.addAll(surface.getAnnotations(), annotation4);
        Collections.addAll(surface.getAnnotations(), annotation5);
        Collections.addAll(surface.getAnnotations(), annotation6);
        Collections.addAll(surface.getAnnotations(), annotation7);
        Collections.addAll(surface.getAnnotations(), annotation8);
        Collections.addAll(surface.getAnnotations(), annotation9);
        Collections.addAll(surface.getAnnotations(), annotation10);
        Collections.addAll(surface.getAnnotations(), annotation11);
        Collections.addAll(surface.getAnnotations(), annotation12);
        Collections.addAll(surface.getAnnotations(), annotation13);

        // Dragging the x axis pans the chart sideways. withReceiveHandledEvents(true) lets the
        // modifier react even to touches another modifier already handled.
        ModifierGroup modifierGroup = ixveVioBuilder.newModifierGroup()
                .withXAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan).build()
                .build();

        surface.getChartModifiers().add(modifierGroup);

        // The four data series are drawn as black 1-pixel lines in list order. With fewer than
        // four entries these get calls would throw, which is why onCreate checks the size.
        BaseRenderableSeries lineSeries = ixveVioBuilder.newLineSeries()
                .withDataSeries(xyDataSeries.get(0))
                .withStrokeStyle(0xFF000000, 1f, false)
                .build();

        BaseRenderableSeries lineSeries2 = ixveVioBuilder.newLineSeries()
                .withDataSeries(xyDataSeries.get(1))
                .withStrokeStyle(0xFF000000, 1f, false)
                .build();

        BaseRenderableSeries lineSeries3 = ixveVioBuilder.newLineSeries()
                .withDataSeries(xyDataSeries.get(2))
                .withStrokeStyle(0xFF000000, 1f, false)
                .build();

        BaseRenderableSeries lineSeries4 = ixveVioBuilder.newLineSeries()
                .withDataSeries(xyDataSeries.get(3))
                .withStrokeStyle(0xFF000000, 1f, false)
                .build();

        // Each divider runs from y -1000 to 3000, beyond the visible -750 to 1775, so it crosses
        // the full chart height. The three dividers cut the 0 to 10 x range into four columns,
        // each 2.5 wide.
        XyDataSeries line = ixveVioBuilder.newXyDataSeries(Float.class, Integer.class).build();
        line.append(2.5f, -1000);
        line.append(2.5f, 3000);

        BaseRenderableSeries lineSeries5 = ixveVioBuilder.newLineSeries()
                .withDataSeries(line)
                .withStrokeStyle(0xFF0000ff, 1f, false)
                .build();

        XyDataSeries line2 = ixveVioBuilder.newXyDataSeries(Float.class, Integer.class).build();
        line2.append(5f, -1000);
        line2.append(5f, 3000);


        BaseRenderableSeries lineSeries6 = ixveVioBuilder.newLineSeries()
                .withDataSeries(line2)
                .withStrokeStyle(0xFF0000ff, 1f, false)
                .build();

        XyDataSeries line3 = ixveVioBuilder.newXyDataSeries(Float.class, Integer.class).build();
        line3.append(7.5f, -1000);
        line3.append(7.5f, 3000);


        BaseRenderableSeries lineSeries7 = ixveVioBuilder.newLineSeries()
                .withDataSeries(line3)
                .withStrokeStyle(0xFF0000ff, 1f, false)
                .build();

        EllipsePointMarker circle = ixveVioBuilder
                .newPointMarker(new EllipsePointMarker())
                .withFill(0xFFADD8E6)
                .withStroke(0xFF008000, 2)
                .withSize(10)
                .build();

        // Series are drawn in the order they are added, so the blue dividers are painted over the
        // traces.
        surface.getRenderableSeries().add(lineSeries);
        surface.getRenderableSeries().add(lineSeries2);
        surface.getRenderableSeries().add(lineSeries3);
        surface.getRenderableSeries().add(lineSeries4);
        surface.getRenderableSeries().add(lineSeries5);
        surface.getRenderableSeries().add(lineSeries6);
        surface.getRenderableSeries().add(lineSeries7);

        // The handler is created on the UI thread, so the run method runs there after 2500 ms.
        // hasExtra checks only that the key is present, whatever its value.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getIntent().hasExtra("KEY_ECG_DOWNLOAD_REPORT")) {
                    rlEcgToolbar.performClick();
                }
            }
        }, 2500);
    }

    /**
     * The snackbar stays up until it is dismissed. Its action opens the PDF and then shows a fresh
     * snackbar for the same file, so the action stays available.
     */
    public void showSnackBar(String fileName) {
        final Snackbar snackbar = Snackbar.make(
                coordinatorLayout,
                R.string.report_generated,
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(R.string.view_report_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                previewPdf(fileName);
                showSnackBar(fileName);
            }
        });
        snackbar.show();
    }

    /**
     * First asks whether any activity handles ACTION_VIEW for the application/pdf type. If none
     * does, a toast is shown and nothing is started.
     */
    private void previewPdf(String filePath) {
        PackageManager packageManager = getPackageManager();
        File reader = new File(filePath);
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The file is shared through a FileProvider content URI. The read-permission flag lets
            // the viewer open it.
            Uri uri = FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", reader);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
        }

    }

    private void displayDialog() {
        progressDialog = new ProgressDialogNonCancel(this, getString(R.string.generate_ecg_report_label));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * A true flag returns RESULT_OK with the file name under KEY_ECG_DOWNLOAD_REPORT, and false
     * returns RESULT_CANCELED. Both branches finish the activity.
     */
    private void sendReportBack(String downloadFileName, boolean isDownloadWaveFormPdf) {
        if (isDownloadWaveFormPdf) {
            Intent intent = new Intent();
            intent.putExtra("KEY_ECG_DOWNLOAD_REPORT", downloadFileName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleUtil so that the strings on this screen follow its
        // locale.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @OnClick(R.id.btn_right)
    public void onViewClicked() {
        // The binding class calls this through a debounced click listener.
        finish();
    }

}
