/*
 * Checks the server for a newer firmware or Python file for the currently connected device and
 * reports every outcome through the default EventBus rather than by calling the view. Each check
 * first fetches the device record by serial number, keeps the locally held firmware version and
 * test script version on it, and replaces the shared static device with it. It then asks for an
 * update newer than the last successful update time and posts either the download response or a
 * message string. A separate method reports an update's status to the server with the current UTC
 * time.
 */
package com.veldatia.ezdx.ezdx.support.presenter;

import android.content.Context;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.dashboard.service.DashBoardService;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.FileUpdateStatus;
import com.veldatia.ezdx.ezdx.support.view.FirmwareUpdateActivity;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService.device;

public class SupportPresenter extends BasePresenter<FirmwareUpdateActivity> {
    /**
     * Each presenter instance creates its own service; both checks and the status report go
     * through it.
     */
    DashBoardService dashBoardService = new DashBoardService();
    /**
     * The application instance supplies the Context, so message lookups inside async callbacks do
     * not depend on any activity.
     */
    Context context = AppApplication.getInstance();

    /**
     * Runs two chained async calls: the device lookup, then, only if that returns 200 with a body,
     * the firmware update request.
     */
    public void checkFirmwareUpdate() {
        try{
            // A missing device or serial number is reported as the hub not being registered, and
            // no request is made.
            if(device!=null&&device.getSerialNumber()!=null){

                dashBoardService.getDeviceQueryFromServer().getDeviceBySerialNo(device.getSerialNumber()).enqueue(new Callback<Device>() {
                    @Override
                    public void onResponse(Call<Device> call, Response<Device> response) {
                        try {
                            if (response.code() == 200 && response.body() != null) {
                                Device devices = response.body();
                                // The server record becomes the shared device, so the locally
                                // known firmware version and test script version are copied onto
                                // it first; otherwise they would take the server's values.
                                devices.setFirmwareVersionId(device.getFirmwareVersionId());
                                devices.setUrtTestScriptVersion(device.getUrtTestScriptVersion());
                                // This assigns the static field imported from BlueToothService, so
                                // other code reading that field sees the server record from now
                                // on.
                                device = devices;
                                // Zero is sent when no successful update time is recorded.
                                // Otherwise the time is read as a UTC instant, e.g. one second
                                // after the epoch gives 1000.
                                long millis = 0;
                                if (device.getFirmwareSuccessUpdateTime()!= null) {
                                    DateTime dt = new DateTime(device.getFirmwareSuccessUpdateTime(), DateTimeZone.UTC);
                                    millis = dt.getMillis();

                                }
                                dashBoardService.getFileFromServer().getFirmwareUpdate(device.getSerialNumber(), millis).enqueue(new Callback<FileDownloadResponse>() {
                                    @Override
                                    public void onResponse(Call<FileDownloadResponse> call, Response<FileDownloadResponse> response) {
                                        // Any non-200 code or an empty body is reported as no
                                        // updates available, not as an error.
                                        if (response.code() == 200 && response.body() != null) {
                                            FileDownloadResponse fileDownloadResponse = response.body();
                                            // The response is posted as its own event type, so
                                            // subscribers can tell it apart from the String
                                            // messages.
                                            EventBus.getDefault().post(fileDownloadResponse);
                                        } else {
                                            sendString(context.getString(R.string.no_updates_available_label));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<FileDownloadResponse> call, Throwable t) {
                                        sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

                                    }
                                });
                            } else {
                                sendString(context.getString(R.string.hub_not_registered_warn));
                            }
                        } catch (Exception e) {
                            sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));
                        }
                    }

                    @Override
                    public void onFailure(Call<Device> call, Throwable t) {
                        sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

                    }
                });
            }else {
                sendString(context.getString(R.string.hub_not_registered_warn));
            }}catch (Exception e){
         sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

        }
    }

    /**
     * Sends the status with the time of sending, taken as current UTC milliseconds.
     */
    public void fileUpdateStatus(FileUpdateStatus fileUpdateStatus, String serialNumber, String fileTypeStatus) {
        dashBoardService.getFileFromServer().sendUpdateStatus(serialNumber, fileTypeStatus, new DateTime(DateTimeZone.UTC).getMillis(), fileUpdateStatus).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The reply is not used, and onFailure is empty, so neither success nor failure
                // posts anything to subscribers.
                response.code();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as checkFirmwareUpdate, but it uses the Python success time and requests the
     * Python update instead of firmware.
     */
    public void checkPyUpdate() {
        try{
            if(device!=null&&device.getSerialNumber()!=null){
                dashBoardService.getDeviceQueryFromServer().getDeviceBySerialNo(device.getSerialNumber()).enqueue(new Callback<Device>() {
                    @Override
                    public void onResponse(Call<Device> call, Response<Device> response) {
                        try {
                            if (response.code() == 200 && response.body() != null) {
                                Device devices = response.body();
                                devices.setFirmwareVersionId(device.getFirmwareVersionId());
                                devices.setUrtTestScriptVersion(device.getUrtTestScriptVersion());
                                device = devices;
                                long millis = 0;
                                // Only the Python success time matters here; the firmware time has
                                // no effect on this request.
                                if (device.getPythonSuccessUpdateTime()!= null) {
                                    DateTime dt = new DateTime(device.getPythonSuccessUpdateTime(), DateTimeZone.UTC);
                                    millis = dt.getMillis();
                                }
                                dashBoardService.getFileFromServer().getPyUpdate(device.getSerialNumber(), millis).enqueue(new Callback<FileDownloadResponse>() {
                                    @Override
                                    public void onResponse(Call<FileDownloadResponse> call, Response<FileDownloadResponse> response) {
                                        if (response.code() == 200 && response.body() != null) {
                                            FileDownloadResponse fileDownloadResponse = response.body();
                                            EventBus.getDefault().post(fileDownloadResponse);
                                        } else {
                                            sendString(context.getString(R.string.no_updates_available_label));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<FileDownloadResponse> call, Throwable t) {
                                        sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

                                    }
                                });
                            } else {
                                sendString(context.getString(R.string.hub_not_registered_warn));
                            }
                        } catch (Exception e) {
                            sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

                        }
                    }

                    @Override
                    public void onFailure(Call<Device> call, Throwable t) {
                        sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

                    }
                });
            }else {
                sendString(context.getString(R.string.hub_not_registered_warn));
            }}catch (Exception e){
                sendString(context.getString(R.string.unable_to_download_device_info_try_again_later_label));

            }
    }

    /**
     * Every user message in this presenter goes out as a plain String event on the default bus.
     */
    public void sendString(String string){
        EventBus.getDefault().post(string);
    }
}
