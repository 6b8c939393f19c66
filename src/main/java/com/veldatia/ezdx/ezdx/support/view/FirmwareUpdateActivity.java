/*
 * Runs a firmware update for the connected hub: it asks SupportPresenter for a firmware image,
 * offers it as an available update, and after the user confirms, streams it to the hub as framed
 * byte packets. All traffic goes through EventBus. Outgoing frames are posted as byte arrays by
 * sendBytes, hub replies arrive as TestResultModel events, status messages as String events, and
 * the downloaded image as a FileDownloadResponse event. The text of tvCheckForUpdates doubles as
 * the screen state (check, update now, retry, finish) and decides what a tap does. The running
 * flag, the shrinking fileByte buffer and the ten-second hubResponseCheck watchdog are shared by
 * the reply handler, the timer and the back button. Each outcome is reported through
 * SupportPresenter.fileUpdateStatus.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.FileUpdateStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.support.presenter.SupportPresenter;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;
import com.veldatia.ezdx.ezdx.visit.model.FileType;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Nucleus attaches a SupportPresenter here, but the requests in this class are made on instances
 * created with new SupportPresenter().
 */
@RequiresPresenter(SupportPresenter.class)
public class FirmwareUpdateActivity extends BaseActivity<SupportPresenter> {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.card_info)
    CardView cardInfo;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_last_updated_on)
    TextView tvLastUpdatedOn;
    @BindView(R.id.rl_check_for_updates)
    RelativeLayout rlCheckForUpdates;
    @BindView(R.id.tv_check_for_updates)
    TextView tvCheckForUpdates;
    @BindView(R.id.progress_check_for_updates)
    ProgressBar progressCheckForUpdates;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_approx_time)
    TextView tvApproxTime;
    @BindView(R.id.tv_remaining_bytes)
    TextView tvRemainingBytes;
    private static final int FILE_SELECT_CODE = 101;
    /**
     * Unit word appended to the progress text built in byteProgressUpdate.
     */
    String bytes = "bytes";
    File file;
    FileType fileType;
    /**
     * Holds the part of the image still to send; getFileByte replaces it with ever shorter arrays,
     * so its length is the number of bytes remaining.
     */
    byte[] fileByte = null;
    /**
     * Full image length, captured in populateUpdateNow; the progress text and the time estimate
     * divide by it, and 0 means no image is loaded.
     */
    int fileSize = 0;
    /**
     * Bytes of the checksum string; they go into the header frame together with their length as a
     * single byte.
     */
    byte[] firmwareChecksum = null;
    /**
     * Main-thread handler used only for the watchdog, so it can be cancelled; one-off delays
     * elsewhere use their own handlers.
     */
    Handler handler = new Handler();

    byte[] pyCompleteReq = {(byte) 0xaa, (byte) 0x04, (byte) 0x18, (byte) 0x06, (byte) 0x00, (byte) 0xdd};
    /**
     * Sent by getFileByte when the hub asks for another packet but no bytes remain.
     */
    byte[] firmwareCompleteReq = {(byte) 0xaa, (byte) 0x04, (byte) 0x18, (byte) 0x04, (byte) 0x00, (byte) 0xdd};
    /**
     * Sent on each failure reply and when the watchdog fires during a transfer.
     */
    byte[] firmwareFinishReq = {(byte) 0xaa, (byte) 0x04, (byte) 0x18, (byte) 0xff, (byte) 0x01, (byte) 0xdd};
    /**
     * Kept after a failure so the retry button can re-post it and the status reports can read its
     * file id.
     */
    FileDownloadResponse fileDownloadResponse = null;
    /**
     * Set when the hub acknowledges the start and cleared by the success reply, a failure reply or
     * a timeout; it guards those branches and the back button.
     */
    boolean running = false;
    int resCounter = 0;
    int reqCounter = 0;
    String lastPacketNo = "";
    /**
     * Copy of the most recent data frame, re-sent unchanged when the hub replies with code 13.
     */
    byte[] lastPacketSent = new byte[0];
    /**
     * Reset when the header frame is sent, so setApproxTime measures only transfer time.
     */
    DateTime startTime = new DateTime();

    /**
     * Status strings come from the device services and from SupportPresenter. A disconnect closes
     * the screen, three presenter outcomes return to the check state, and any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String status) {
        // Matches either the localized disconnect label or the literal "BT_DISCONNECTED".
        if (status.equals(getString(R.string.device_disconnected_label)) || status.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(FirmwareUpdateActivity.this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        } else if (status.equalsIgnoreCase(getString(R.string.hub_not_registered_warn))) {
            Toast.makeText(FirmwareUpdateActivity.this, status, Toast.LENGTH_SHORT).show();
            populateCheckForUpdateView(status);
        } else if (status.equalsIgnoreCase(getString(R.string.unable_to_download_device_info_try_again_later_label))) {
            Toast.makeText(FirmwareUpdateActivity.this, status, Toast.LENGTH_SHORT).show();
            populateCheckForUpdateView(status);
        } else if (status.equalsIgnoreCase(getString(R.string.no_updates_available_label))) {
            Toast.makeText(FirmwareUpdateActivity.this, status, Toast.LENGTH_SHORT).show();
            populateCheckForUpdateView(status);
        }
    }

    /**
     * Receives the downloaded image, including the copy that the retry button re-posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileDownloadResponse response) {
        // A null or non-firmware response resets the screen to the check state with the
        // download-failed message.
        if (response != null && response.getFileType().equals(FileType.FIRMWARE)) {
            fileByte = response.getContent();
            // String.getBytes uses the platform default charset, so these are the encoded
            // characters of the checksum text.
            firmwareChecksum = response.getChecksum().getBytes();
            fileDownloadResponse = response;
            tvLastUpdatedOn.setVisibility(View.VISIBLE);
            // The last-update date is shown only when the connected device record has a success
            // time; otherwise the " --" placeholder set in onCreate stays.
            if (BlueToothService.device != null && BlueToothService.device.getFirmwareSuccessUpdateTime() != null) {
                tvLastUpdatedOn.setText(getString(R.string.last_updated_on_colon_label) + CommonFunc.getLocalizedCalendarDate(new DateTime(BlueToothService.device.getFirmwareSuccessUpdateTime())));
            }
            populateUpdateNow();
        } else {
            populateCheckForUpdateView(getString(R.string.unable_download_firmware_warn));
        }
    }

    /**
     * Every hub reply during the update passes through here before checkFirmwareResponse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel model) {
        if (model == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }

        // If neither USB CDC nor Bluetooth is connected, the screen closes and the reply is not
        // processed.
        if ((!CommonFunc.isUsbCdcConnected()) && (!CommonFunc.isBluetoothConnected())) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // fileType is fixed to FIRMWARE in onCreate, so this always routes to
            // checkFirmwareResponse.
            if (fileType.equals(FileType.FIRMWARE)) {
                checkFirmwareResponse(model);
            }
        }
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        setContentView(R.layout.activity_fw_update);
        ButterKnife.bind(this);

        // Registration comes before any request so that replies are not missed; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.hub_update));

        tvLastUpdatedOn.setText(getString(R.string.last_updated_on_colon_label)+" --");
        tvLastUpdatedOn.setVisibility(View.INVISIBLE);

        // Starts the continuous data stream that carries hub replies; onDestroy posts the matching
        // stop.
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_START);
        // Keeps the screen awake through a transfer that can take minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fileType = FileType.FIRMWARE;
        // After 500 ms, a launch carrying EXTRAS_FW_UPDATE that is still in the check state
        // simulates a tap, so the update check starts on its own.
        new  Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                if(getIntent().hasExtra(SupportActivity.EXTRAS_FW_UPDATE) && tvCheckForUpdates.getText().equals(getString(R.string.check_for_update_label))) {
                    tvCheckForUpdates.performClick();
                }
            }
        },500);
    }

    @Override
    protected void onDestroy() {
        // Stops the stream and cancels the watchdog so it cannot fire on a destroyed screen.
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_STOP);
        handler.removeCallbacks(hubResponseCheck);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Frames are posted as byte[] for whichever subscriber writes them to the hub; this class does
     * not write them itself.
     */
    public void sendBytes(byte[] bytes) {
        EventBus.getDefault().post(bytes);
        Timber.d("Firmware Request",String.valueOf(reqCounter));
    }

    // Handles hub replies: an auth acknowledgement starts the transfer, "18" packets drive it
    private void checkFirmwareResponse(TestResultModel model) {
        // charData is the reply split into space-separated hex tokens; byteData is the same reply
        // as raw bytes, used to copy the packet number into the next frame.
        String response = model.getCharData();
        String[] charData = response.split(" ");
        byte[] byteData = model.getByteData();

        switch (response) {
            // Only these two exact reply texts start the transfer; any other reply falls through
            // to the eight-token check.
            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                running = true;
                byte [] data = new byte[0];
                // Header frame, built in order: aa 2a 18 01 04, the size bytes of the full image,
                // 02, the checksum length, the checksum, dd. fileByte must still hold the whole
                // image at this point.
                byte[] sizeBytes = CommonFunc.convertIntToByteArraySize4(fileByte.length, 4);
                data = CommonFunc.concatenateByteArrays(new byte[]{(byte) 0xaa, (byte) 0x2a, (byte) 0x18, (byte) 0x01, (byte) 0x04}, sizeBytes);
                data = CommonFunc.concatenateByteArrays(data, new byte[]{(byte) 0x2, (byte) firmwareChecksum.length});
                data = CommonFunc.concatenateByteArrays(data, firmwareChecksum);
                data = CommonFunc.concatenateByteArrays(data, new byte[]{(byte) 0xdd});
                // Restarting the clock here keeps the wait for the acknowledgement out of the
                // remaining-time estimate.
                startTime = new DateTime();
                sendBytes(data);
                break;
            default:
                // Transfer replies have eight tokens with "18" at index 3. Index 4 holds the reply
                // code and indexes 5 and 6 the packet number.
                if (charData.length == 8 && charData[3].equals("18")) {
                    // Abort if the hub stays silent for 10 seconds
                    handler.removeCallbacks(hubResponseCheck);
                    // Every transfer reply, including final ones, re-arms the watchdog; after a
                    // final reply running is false, so a later firing only clears the progress
                    // text.
                    handler.postDelayed(hubResponseCheck, 10000);
                    switch (charData[4]) {
                        // Codes 01 and 03 request the next data frame. For example, with a
                        // 500-byte image, successive requests send bytes 0-229 (230/500 shown),
                        // 230-459 (460/500) and 460-499 (500/500), and a fourth request finds
                        // nothing left and sends firmwareCompleteReq.
                        case "01":
                        case "03":
                            // The bar shows bytes sent before this chunk, while the text below
                            // counts this chunk as well.
                            progressBar.setProgress(fileSize - fileByte.length);
                            if (fileByte.length > 0) {
                                // This local shadows the field and holds the chunk just taken;
                                // this.fileByte is the remainder afterwards.
                                byte[] fileByte = getFileByte();
                                byte[] data1 = CommonFunc.concatenateByteArrays(new byte[]{(byte) 0x3, (byte) fileByte.length, byteData[5], byteData[6]}, fileByte);
                                // Frame layout is aa, chunk length + 6, 18, 03, chunk length, two
                                // packet-number bytes echoed from the reply, the chunk, dd. A full
                                // 230-byte chunk gives bytes 236 and 230 in those length slots and
                                // a 238-byte frame.
                                byte[] finalData2 = CommonFunc.concatenateByteArrays(new byte[]{(byte) 0xaa, (byte) (fileByte.length + 6), (byte) 0x18}, data1);
                                finalData2 = CommonFunc.concatenateByteArrays(finalData2, new byte[]{(byte) 0xdd});
                                sendBytes(finalData2);
                                lastPacketNo = charData[5]+charData[6];
                                lastPacketSent = Arrays.copyOf(finalData2,finalData2.length);
                                try {
                                    byteProgressUpdate(fileSize-this.fileByte.length);
                                } catch(Exception e) {
                                    byteProgressUpdate(0);
                                }

                            } else {
                                // With nothing left, getFileByte posts firmwareCompleteReq instead
                                // of a data frame and its empty return value is ignored.
                                getFileByte();
                            }
                            return;
                        // The running guard makes a repeated final reply after success or failure
                        // do nothing.
                        case "04":
                            if (running) {
                                byteProgressUpdate(0);
                                tvStatus.setText(getString(R.string.firmware_updated_successfully_label)+"\n"+getString(R.string.hub_restart_warn));
                                running = false;
                                // restartHub is posted two seconds later through a separate
                                // Handler, so cancelling the watchdog in onDestroy does not cancel
                                // it.
                                new  Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run(){
                                        sendBytes(BlueToothService.restartHub);
                                    }
                                },2000);
                                // Reports success with the file id and the connected device's
                                // serial number, then drops the image so the screen can only
                                // finish.
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.SUCCESS,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateSuccessView();
                            }
                            break;
                        // Codes 10, 11, 12 and 14 differ only in the message. Each sends the
                        // finish request, reports failure and offers retry while keeping
                        // fileDownloadResponse.
                        case "10":
                            if (running) {
                                byteProgressUpdate(0);
                                String returnMessage = getString(R.string.firmware_update_failed_label)+"\n"+getString(R.string.file_size_error_label);
                                tvStatus.setText(returnMessage);
                                sendBytes(firmwareFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }

                            break;
                        case "11":
                            if (running) {
                                byteProgressUpdate(0);
                                String returnMessage = getString(R.string.firmware_update_failed_label)+"\n"+getString(R.string.packet_crc_error_label);
                                tvStatus.setText(returnMessage);
                                sendBytes(firmwareFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        case "12":
                            if (running) {
                                byteProgressUpdate(0);
                                String returnMessage = getString(R.string.firmware_update_failed_label)+"\n"+getString(R.string.file_checksum_error_label);
                                tvStatus.setText(returnMessage);
                                sendBytes(firmwareFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        case "14":
                            if (running) {
                                byteProgressUpdate(0);
                                String returnMessage = getString(R.string.firmware_update_failed_label);
                                tvStatus.setText(returnMessage);
                                sendBytes(firmwareFinishReq);
                                running = false;
                                new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                                populateUpdateFail();
                            }
                            break;
                        case "13":
                            // Resend the last packet
                            if (running) {
                                sendBytes(lastPacketSent);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * The button label acts as the state: check leads to update now, a failure leads to retry, and
     * a success leads to finish.
     */
    @OnClick(R.id.tv_check_for_updates)
    public void onViewClicked() {
        if (tvCheckForUpdates.getText().equals(getString(R.string.check_for_update_label))) {
            progressCheckForUpdates.setVisibility(View.VISIBLE);
            tvCheckForUpdates.setVisibility(View.INVISIBLE);
            tvStatus.setText(getString(R.string.checking_for_updates_label));
            new SupportPresenter().checkFirmwareUpdate();
        } else if (tvCheckForUpdates.getText().equals(getString(R.string.update_now_label))) {
            // Only a Bluetooth connection allows a start; otherwise the connection dialog opens.
            if(CommonFunc.isBluetoothConnected()) {
                showStartDialog(FirmwareUpdateActivity.this);
            }else {
                CreateVisitActivity.showConnectionDialog(FirmwareUpdateActivity.this,null);
                Toast.makeText(FirmwareUpdateActivity.this, R.string.please_connect_to_hub_label, Toast.LENGTH_SHORT).show();
            }
        } else if (tvCheckForUpdates.getText().equals(getString(R.string.retry_label))) {
            // Retry re-posts the saved response, so onEvent reloads fileByte from its content and
            // returns to the update-now state. getFileByte never writes into that array; it only
            // reassigns the field.
            EventBus.getDefault().post(fileDownloadResponse);
        } else if(tvCheckForUpdates.getText().equals(getString(R.string.finish_label))) {
            finish();
        }
    }

    /**
     * Splits off the next chunk of at most 230 bytes and shrinks the field. A 500-byte image
     * yields 230, 230 and 40 bytes, and then an empty array along with firmwareCompleteReq.
     */
    public byte[] getFileByte() {
        byte[] fileByte2 = new byte[0];
        if (this.fileByte.length >= 230) {
            fileByte2 = Arrays.copyOfRange(this.fileByte, 0, 230);
            this.fileByte = Arrays.copyOfRange(this.fileByte, 230, this.fileByte.length);
            return fileByte2;
        } else if (this.fileByte.length > 0) {
            fileByte2 = Arrays.copyOfRange(this.fileByte, 0, this.fileByte.length);
            this.fileByte = new byte[0];
            return fileByte2;
        } else {
            sendBytes(firmwareCompleteReq);
        }
        return fileByte2;
    }

    /**
     * Returns to the check state and drops every piece of image data, so a new check starts from
     * nothing.
     */
    public void populateCheckForUpdateView(String status) {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        tvStatus.setText(status);
        tvCheckForUpdates.setText(getString(R.string.check_for_update_label));
        fileByte = null;
        firmwareChecksum = null;
        fileDownloadResponse = null;
        fileSize = 0;
    }

    /**
     * After success the image is dropped, so the button can only finish.
     */
    public void populateSuccessView() {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        tvCheckForUpdates.setText(getString(R.string.finish_label));
        fileByte = null;
        firmwareChecksum = null;
        fileDownloadResponse = null;
        fileSize = 0;
        byteProgressUpdate(0);
    }

    /**
     * A download without content or checksum is treated as a failed download.
     */
    public void populateUpdateNow() {
        if(fileByte == null || firmwareChecksum == null) {
            populateCheckForUpdateView(getString(R.string.unable_download_firmware_warn));
        } else {
            // fileSize is taken here, so the bar's maximum equals the image length.
            fileSize = fileByte.length;
            progressBar.setMax(fileSize);
            progressBar.setProgress(0);
            tvStatus.setText(getString(R.string.firmware_label) + " "+getString(R.string.update_is_available_label));
            tvCheckForUpdates.setText(getString(R.string.update_now_label));
            tvCheckForUpdates.setVisibility(View.VISIBLE);
            progressCheckForUpdates.setVisibility(View.INVISIBLE);
            byteProgressUpdate(0);

        }
    }

    /**
     * counter is the number of bytes sent. Zero, or no loaded image, clears both the byte text and
     * the time text.
     */
    public void byteProgressUpdate(int counter) {
        try{
            if (fileSize==0 || counter==0) {
                tvRemainingBytes.setText("");
                setApproxTime(counter);
            } else {
                tvRemainingBytes.setText(String.valueOf(counter + "/" + fileSize + " " + bytes));
                setApproxTime(counter);
            }
        } catch (Exception ex) {
            tvRemainingBytes.setText("");
            tvApproxTime.setText("");
        }
    }

    public void setApproxTime(int counter) {
        if(counter==0) {
            tvApproxTime.setText("");
        } else {
            DateTime now = new DateTime();
            long timeDiff = now.getMillis() - startTime.getMillis();
            // Projects the total time from the rate so far and subtracts the elapsed time. For
            // example, 25000 of 100000 bytes after 60000 ms projects 240000 ms, leaving 180000 ms,
            // shown as "3 minutes, 0 seconds". The product is computed as a long because timeDiff
            // is a long.
            long approxTimeLeft = (fileSize*timeDiff/counter)-timeDiff;
            // The seconds part is the total seconds minus the whole minutes already shown.
            String time = String.format("%d minutes, %d seconds",
                    TimeUnit.MILLISECONDS.toMinutes(approxTimeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(approxTimeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(approxTimeLeft))
            );
            tvApproxTime.setText(time+" "+getString(R.string.remaining_label));
        }
    }

    /**
     * fileDownloadResponse is kept here so that retry can re-post it.
     */
    public void populateUpdateFail() {
        progressCheckForUpdates.setVisibility(View.INVISIBLE);
        tvCheckForUpdates.setVisibility(View.VISIBLE);
        tvCheckForUpdates.setText(getString(R.string.retry_label));
        byteProgressUpdate(0);
    }

    /**
     * Watchdog that fires after ten seconds without a transfer reply. During a transfer it sends
     * the finish request, shows and reports the failure, and closes the screen; otherwise, or if
     * anything throws, it only clears the progress text.
     */
    Runnable hubResponseCheck = new Runnable() {
        @Override
        public void run() {
            try {
                if (running) {
                    running = false;
                    sendBytes(firmwareFinishReq);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvStatus.setText(getString(R.string.firmware_update_failed_label));
                        }
                    });
                    new SupportPresenter().fileUpdateStatus(FileUpdateStatus.FAILURE,fileDownloadResponse.getFileId(), BlueToothService.device.getSerialNumber());
                    populateUpdateFail();
                    finish();
                }
                byteProgressUpdate(0);
            } catch (Exception ex) {
                byteProgressUpdate(0);
            }
        }
    };

    /**
     * While a transfer runs, Back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        if(running) {
            showAbortDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirmation before the transfer; cancelling leaves the screen in the update-now state.
     */
    public void showStartDialog(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.please_make_sure);
        dialog.setMessage(R.string.update_instruction_warn);

        dialog.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressCheckForUpdates.setVisibility(View.VISIBLE);
                tvCheckForUpdates.setVisibility(View.INVISIBLE);
                tvStatus.setText(getString(R.string.please_wait_label)+"\n"+getString(R.string.updating_label));
                // After 100 ms the auth request is posted; the hub's acknowledgement then reaches
                // checkFirmwareResponse, which sends the header frame.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
                    }
                }, 100);
            }
        });

        dialog.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    public void showAbortDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.abort_label);
        dialog.setMessage(R.string.warn_abort_current_update);

        // Confirming only closes the screen: onDestroy cancels the watchdog and stops the data
        // stream, and no finish request is sent from here.
        dialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }
}
