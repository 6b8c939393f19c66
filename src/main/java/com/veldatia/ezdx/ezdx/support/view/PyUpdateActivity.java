/*
 * Drives the update of a script file (FileType.PYTHON_SCRIPT) on a connected hub: it checks for an
 * update, sends the file to the device in packets and reports the result. Status strings, the
 * downloaded file and device replies all arrive as EventBus events on the main thread. The text on
 * the single action button (check, update now, retry, finish) works as the state that
 * onViewClicked reads to pick the next step. The transfer shares mutable fields: fileByte shrinks
 * as getFileByte slices off packets, running gates every outcome, and the hubResponseCheck
 * runnable aborts the update when the device stays silent for ten seconds.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.deviceConnection.model.FileUpdateStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.support.presenter.SupportPresenter;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;
import com.veldatia.ezdx.ezdx.visit.model.FileType;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Subscribes to EventBus from onCreate until onDestroy, so its onEvent overloads only receive
 * events while the activity is alive.
 */
public class PyUpdateActivity extends AppCompatActivity {

    private static final int FILE_SELECT_CODE = 101;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.progress_check_for_updates)
    ProgressBar progressCheckForUpdates;
    @BindView(R.id.tv_check_for_updates)
    TextView tvCheckForUpdates;
    @BindView(R.id.rl_check_for_updates)
    RelativeLayout rlCheckForUpdates;
    @BindView(R.id.tv_last_updated_on)
    TextView tvLastUpdatedOn;

    @BindView(R.id.card_info)
    CardView cardInfo;

    @BindView(R.id.tv_remaining_bytes)
    TextView tvRemainingBytes;
    @BindView(R.id.tv_approx_time)
    TextView tvApproxTime;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /** For common functions */
    FileType fileType;

    /** For PY BL download */
    byte[] fileByte = null;

    /** For PY BL download */
    int fileSize = 0;

    /** Handler for timeout */
    Handler handler = new Handler();

    /** For PY BL download */
    byte[] pyChecksum = null;

    /** For PY BL download */
    byte[] pyCompleteReq = new byte[]{(byte) 0xaa, ((byte) 0x04), (byte) 0x18, ((byte) 0x06), ((byte) 0x00), (byte) 0xdd};

    /** For PY BL download */
    byte[] pyFinishReq = new byte[]{(byte) 0xaa, ((byte) 0x04), (byte) 0x18, ((byte) 0xff), ((byte) 0x02),(byte) 0xdd};

    /** For PY BL download */
    FileDownloadResponse fileDownloadResponse = null;

    /** For PY BL download */
    boolean running = false;

    /** For PY BL download */
    String bytes = "bytes";

    /** For PY BL download */
    int resCounter = 0;

    /** For PY BL download */
    int reqCounter = 0;

    /** For PY BL download */
    String lastPacketNo = "";

    /** For PY BL download */
    byte[] lastPacketSent = new byte[]{};

    /** For PY BL download */
    DateTime startTime = new DateTime();
    /**
     * handles connection and update check messages
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // A disconnect ends the screen outright, because no packet exchange can go on without a
        // link.
        if (message.equals(getString(R.string.device_disconnected_label)) || message.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        } else if (message.equalsIgnoreCase(getString(R.string.hub_not_registered_warn))) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // Each of these three messages resets the button to the check label and clears any
            // downloaded file, so the user can start over.
            populateCheckForUpdateView(message);
        } else if (message.equalsIgnoreCase(getString(R.string.unable_to_download_device_info_try_again_later_label))) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            populateCheckForUpdateView(message);

        } else if (message.equalsIgnoreCase(getString(R.string.no_updates_available_label))) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            populateCheckForUpdateView(message);
        }
    }

    /**
     * handles the downloaded python script
     *
     * @param fileDownloadResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileDownloadResponse fileDownloadResponse) {
        // Only a script download moves the screen to "update now"; a null response or any other
        // file type is treated as a failed download.
        if (fileDownloadResponse != null && fileDownloadResponse.getFileType().equals(FileType.PYTHON_SCRIPT)) {
            fileByte = fileDownloadResponse.getContent();
            // The checksum string's bytes are later placed, as is, into the file-info packet, with
            // their count written just before them.
            pyChecksum = fileDownloadResponse.getChecksum().getBytes();
            this.fileDownloadResponse = fileDownloadResponse;

            tvLastUpdatedOn.setVisibility(View.VISIBLE);
            // The last-success time is shown only when the connected device record has one;
            // otherwise the placeholder text set in onCreate stays.
            if (BlueToothService.device != null && BlueToothService.device.getPythonSuccessUpdateTime() != null) {
                tvLastUpdatedOn.setText(getString(R.string.last_updated_on_colon_label) + CommonFunc.getLocalizedCalendarDate(new DateTime(BlueToothService.device.getPythonSuccessUpdateTime())));
            }
            populateUpdateNow();
        } else {
            populateCheckForUpdateView(getString(R.string.unable_download_python_script_warn));
        }
    }



    /**
     * get device response
     *
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel model) {
        // A null model only raises a toast here; the connection check below still runs.
        if (model == null)
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();

        // The link is checked again on every reply, so a reply that arrives after a disconnect
        // closes the screen instead of being parsed.
        if (!(CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected())) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (fileType.equals(FileType.PYTHON_SCRIPT)) {
                checkPythonResponse(model);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_update);
        ButterKnife.bind(this);
        // Registering here, before any posts, ensures that replies to the start request below can
        // reach this activity.
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.rdt_module_update));

        tvLastUpdatedOn.setText(getString(R.string.last_updated_on_colon_label) +" --");
        tvLastUpdatedOn.setVisibility(View.INVISIBLE);
        /** start CONTINIOUS mode */
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_START);
        /** keep the screen on */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // fileType is fixed here and never changed, so onEvent(TestResultModel) always routes
        // replies to checkPythonResponse.
        fileType = FileType.PYTHON_SCRIPT;

        /** emulate a click on check update if started with the update extra */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 500 ms delay lets the bound views settle before the simulated tap; the label
                // check stops the tap once the screen has already moved past the check state.
                if (getIntent().hasExtra(SupportActivity.EXTRAS_PY_UPDATE) && tvCheckForUpdates.getText().equals(getString(R.string.check_for_update_label))) {
                    tvCheckForUpdates.performClick();
                }
            }
        },500);
    }

    @Override
    protected void onDestroy() {
        // Removing the watchdog before unregistering stops a pending timeout from sending a finish
        // request or reporting failure after the screen is gone.
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_STOP);
        handler.removeCallbacks(hubResponseCheck);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.tv_check_for_updates)
    public void onViewClicked() {
        // The button label is compared with localized strings, so each branch stands for one state
        // of the update flow.
        if (tvCheckForUpdates.getText().equals(getString(R.string.check_for_update_label))) {
            progressCheckForUpdates.setVisibility(View.VISIBLE);
                tvCheckForUpdates.setVisibility(View.INVISIBLE);
            tvStatus.setText(getString(R.string.checking_for_updates_label));
            new SupportPresenter().checkPyUpdate();
        } else if (tvCheckForUpdates.getText().equals(getString(R.string.update_now_label))) {
            // Only Bluetooth is checked here, even though replies are also accepted over USB CDC
            // in onEvent(TestResultModel).
            if (CommonFunc.isBluetoothConnected()) {
                showStartDialog(this);
            } else {
                CreateVisitActivity.showConnectionDialog(this, null);
                Toast.makeText(this, R.string.please_connect_to_hub_label, Toast.LENGTH_SHORT).show();
            }
        } else if (tvCheckForUpdates.getText().equals(getString(R.string.retry_label))) {
            // Reposting the stored response replays onEvent(FileDownloadResponse), which restores
            // fileByte to the full content; getFileByte only replaces the field with new arrays
            // and never writes into the response's array.
            EventBus.getDefault().post(fileDownloadResponse);
        } else if (tvCheckForUpdates.getText().equals(getString(R.string.finish_label))) {
            finish();
        }
    }
    ///////////////////////////////////////////// PYTHON ////////////////////////////////////////////

    /**
     * for sending bytes to BT service
     * @param dataToSend to send
     */
    public void sendBytes(byte[] dataToSend) {
        // Posting a byte[] hands the packet to whichever subscriber takes raw bytes; this method
        // only logs it as hex and posts it.
        Timber.d("python " + BlueToothService.bytesToHex(dataToSend));
        EventBus.getDefault().post(dataToSend);
    }

    /**
     * check device python response
     *
     * @param testResultModel
     */
    private void checkPythonResponse(TestResultModel testResultModel) {
        String received = testResultModel.getCharData();
        // Replies come as space-separated hex pairs, so response[i] is the i-th byte as two
        // lowercase digits, matching the indexes of byteResponse.
        String response[] = received.split(" ");
        byte[] byteResponse = testResultModel.getByteData();
        Timber.d("python " + received);

        // Either of these two exact replies starts the transfer: running becomes true and the
        // file-info packet is sent.
        switch (received) {
            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                running = true;
                // The file-info packet is the fixed prefix, then the file length as four bytes,
                // then 2, the checksum length and the checksum bytes, closed by 0xdd.
                byte[] sendnewInfo = CommonFunc.concatenateByteArrays(
                        new byte[]{(byte) 0xaa, (byte) 0x2a, (byte) 24,
                                (byte) 1, (byte) 4}, //aa 2A 18 01 04
                        CommonFunc.concatenateByteArrays(CommonFunc.convertIntToByteArraySize4(fileByte.length, 4), //len of file
                                CommonFunc.concatenateByteArrays(new byte[]{2, (byte) pyChecksum.length}, pyChecksum) //checksum of file
                        )
                );
                sendnewInfo = CommonFunc.concatenateByteArrays(
                        sendnewInfo,
                        new byte[]{(byte) 0xdd}
                );
                // startTime is reset here so that setApproxTime measures elapsed time from the
                // start of the transfer, not from when the screen opened.
                startTime = new DateTime();
                sendBytes(sendnewInfo);
                break;
            default:

                // Only eight-token replies with 18 in the fourth position are transfer replies;
                // everything else is ignored without touching the watchdog.
                if (response.length == 8 && response[3].equals("18")) {
                    handler.removeCallbacks(hubResponseCheck);
                    // Each valid reply pushes the ten-second timeout forward, so hubResponseCheck
                    // fires only after ten seconds with no valid reply.
                    handler.postDelayed(hubResponseCheck, 10000L);
                    switch (response[4]) {
                        /** Pass*/
                        case "01":
                        case "05":
                            // Progress is the number of bytes sent before this packet, e.g.
                            // fileSize 500 with 270 still queued shows 230.
                            progressBar.setProgress(fileSize - fileByte.length);
                            if (fileByte.length > 0) {
                                byte[] filePacket = getFileByte();
                                // The payload header echoes the device's two bytes at indexes 5
                                // and 6 back as the packet number, so the device decides the
                                // numbering.
                                byte[] data = CommonFunc.concatenateByteArrays(new byte[]{
                                        (byte) 0x05,
                                        (byte) filePacket.length,
                                        byteResponse[5],
                                        byteResponse[6]
                                }, filePacket);
                                // The length byte is payload length plus 6; a full 230-byte packet
                                // gives 236, which the cast keeps as its low 8 bits.
                                byte[] request = CommonFunc.concatenateByteArrays(CommonFunc.concatenateByteArrays(new byte[]{
                                        (byte) 0xaa,
                                        (byte) (filePacket.length + 6),
                                        (byte) 0x18,
                                }, data), new byte[]{(byte) 0xdd});
                                sendBytes(request);
                                lastPacketNo = response[5] + response[6];
                                // A copy of the whole framed request is kept so that a resend
                                // reply can repeat it byte for byte.
                                lastPacketSent = Arrays.copyOf(request, request.length);

                                // An exception while updating the byte counters only blanks the
                                // counters and never stops the transfer.
                                try {
                                    byteProgressUpdate(fileSize - fileByte.length);
                                } catch (Exception e) {
                                    byteProgressUpdate(0);
                                }
                            } else {
                                // When the queue is empty, getFileByte sends the completion
                                // request and its empty return value is dropped.
                                getFileByte();
                            }

                            break;
                        /** Success*/
                        case "06":
                            // Outcomes count only while running, so a repeated success or failure
                            // reply after the update has ended changes nothing.
                            if (running) {
                                byteProgressUpdate(0);
                                tvStatus.setText(getString(R.string.python_script_updated_successfully_label)+
                                        "\n"+
                                        getString(R.string.hub_restart_warn));
                                running = false;
                                // The restart request goes out two seconds later, after the
                                // success text is already on screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendBytes(BlueToothService.restartHub);
                                    }
                                }, 2000);
                                // The result is reported with the file id and the device serial,
                                // which is why fileDownloadResponse must still be set at this
                                // point.
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.SUCCESS, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateSuccessView();
                            }
                            break;
                        /** Failed*/
                        case "10":
                            if (running) {
                                byteProgressUpdate(0);
                                String msg = getString(R.string.python_script_update_failed_label)+
                                        "\n"+ getString(R.string.file_size_error_label);
                                tvStatus.setText(msg);
                                // Each failure sends the finish request and keeps
                                // fileDownloadResponse, so the Retry button can replay the
                                // download event.
                                sendBytes(pyFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        /** Failed */
                        case "11":
                            if (running) {
                                byteProgressUpdate(0);
                                String msg = getString(R.string.python_script_update_failed_label)+
                                        "\n"+ getString(R.string.packet_crc_error_label);
                                tvStatus.setText(msg);
                                sendBytes(pyFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        /** Failed */
                        case "12":
                            if (running) {
                                byteProgressUpdate(0);
                                String msg = getString(R.string.python_script_update_failed_label)+
                                        "\n"+ getString(R.string.file_checksum_error_label);
                                tvStatus.setText(msg);
                                sendBytes(pyFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        /** Failed */
                        case "14":
                            if (running) {
                                byteProgressUpdate(0);
                                String msg = getString(R.string.python_script_update_failed_label);
                                tvStatus.setText(msg);
                                sendBytes(pyFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        /** resend last packet */
                        case "13":
                            // The stored copy still carries the old packet number, so the device
                            // receives exactly the packet it asked for again.
                            if (running) {
                                sendBytes(lastPacketSent);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * returns the next packet of up to 230 bytes, sends the complete request when nothing is left
     *
     * @return
     */
    public byte[] getFileByte() {
        // Packets hold at most 230 bytes, e.g. a 500-byte file goes out as 230, 230 and 40, then
        // one more call sends the completion request.
        if (fileByte.length >= 230) {
            byte[] b = Arrays.copyOfRange(fileByte, 0, 230);
            fileByte = Arrays.copyOfRange(fileByte, 230, fileByte.length);
            return b;
        } else if (fileByte.length > 0) {
            byte[] b = Arrays.copyOfRange(fileByte, 0, fileByte.length);
            fileByte = new byte[0];
            return b;
        } else {
            // Completion is sent from here, so it goes out only on the reply after the last data
            // packet, never alongside it.
            sendBytes(pyCompleteReq);
        }
        return new byte[]{};
    }

    public void populateCheckForUpdateView(String message) {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        tvStatus.setText(message);
        tvCheckForUpdates.setText(getString(R.string.check_for_update_label));
        // Clearing the file fields makes populateUpdateNow fall back to the download warning if no
        // new file arrives.
        fileByte = null;
        pyChecksum = null;
        fileDownloadResponse = null;
        fileSize = 0;
    }

    public void populateUpdateNow() {
        if (fileByte != null && pyChecksum != null) {
            // fileSize is fixed here from the full content and serves as the progress bar maximum
            // and the total in the counters.
            fileSize = fileByte.length;
            progressBar.setMax(fileSize);
            progressBar.setProgress(0);
            tvStatus.setText(getString(R.string.python_script_label) + " " +
                    getString(R.string.update_is_available_label));
            tvCheckForUpdates.setText(getString(R.string.update_now_label));
            tvCheckForUpdates.setVisibility(View.VISIBLE);
            progressCheckForUpdates.setVisibility(View.INVISIBLE);
            byteProgressUpdate(0);
        } else {
            populateCheckForUpdateView(getString(R.string.unable_download_python_script_warn));
        }
    }

    public void populateSuccessView() {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        // Finish and clearing the file fields make a later tap close the screen instead of
        // starting another transfer.
        tvCheckForUpdates.setText(getString(R.string.finish_label));
        fileByte = null;
        pyChecksum = null;
        fileDownloadResponse = null;
        fileSize = 0;
        byteProgressUpdate(0);
    }

    @Override
    public void onBackPressed() {
        // While a transfer runs, back asks for confirmation; confirming finishes the activity, and
        // onDestroy then removes the watchdog.
        if (running) {
            showAbortDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void populateUpdateFail() {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        // Unlike the success view, the file fields are kept so that Retry can replay the download.
        tvCheckForUpdates.setText(getString(R.string.retry_label));
        byteProgressUpdate(0);
    }


    public void showStartDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.please_make_sure);
        builder.setMessage(R.string.update_instruction_warn);
        builder.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button is hidden while the update starts, so it cannot be tapped twice
                // during the handshake.
                progressCheckForUpdates.setVisibility(View.VISIBLE);
                    tvCheckForUpdates.setVisibility(View.INVISIBLE);
                tvStatus.setText(getString(R.string.please_wait_label) +"\n"+
                        getString(R.string.updating_label));
                // The start request is posted 100 ms after the tap; the transfer itself begins
                // only when one of the two start replies comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
                    }
                }, 100);
            }
        });
        builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.abort_label);
        builder.setMessage(R.string.warn_abort_current_update);
        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void byteProgressUpdate(int progress) {
        try {
            // A zero total or zero progress clears the counter text, which is how every reset path
            // blanks it.
            if (fileSize == 0 || progress == 0) {
                tvRemainingBytes.setText("");
                setApproxTime(progress);
            } else {
                tvRemainingBytes.setText(progress + "/" + fileSize + " " + bytes);
                setApproxTime(progress);

            }

        } catch (Exception e) {
            // Any failure blanks both texts, so no stale count or estimate stays on screen.
            tvRemainingBytes.setText("");
            tvApproxTime.setText("");
        }
    }

    public void setApproxTime(int progress) {
        if (progress == 0) {
            tvApproxTime.setText("");
        } else {
            DateTime currentTime = new DateTime();
            long timeElapsed = currentTime.getMillis() - startTime.getMillis();
            // The remaining time assumes a constant rate, e.g. 250 of 1000 bytes after 20000 ms
            // gives a total of 80000 ms, so 60000 ms remain, shown as 1 minutes, 0 seconds.
            long totalDuration = fileSize * timeElapsed / progress;
            long duration = totalDuration - timeElapsed;

            // Seconds are taken modulo a minute by subtracting the whole minutes already shown.
            String hms = String.format("%d minutes, %d seconds",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))


            );
            tvApproxTime.setText(hms + " " + getString(R.string.remaining_label));

        }
    }

    /**
     * The timeout fires only if ten seconds pass with no valid transfer reply, since each reply in
     * checkPythonResponse reposts it.
     */
    Runnable hubResponseCheck = new Runnable() {
        @Override
        public void run() {
            try {
                // Clearing running first makes any late device reply fall outside the outcome
                // cases.
                if (running) {
                    running = false;
                    sendBytes(pyFinishReq);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvStatus.setText(getString(R.string.python_script_update_failed_label));
                        }
                    });
                    new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE, fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                    populateUpdateFail();
                    // A timeout reports failure and then closes the screen instead of leaving
                    // Retry available.
                    finish();
                }
                // The counters are blanked even when nothing was running, e.g. after a finished
                // update.
                byteProgressUpdate(0);
            } catch (Exception e) {
                byteProgressUpdate(0);
            }
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by LocaleUtil's result before anything else uses it, so
        // every getString in this activity, including the button labels the flow compares, goes
        // through that context.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
