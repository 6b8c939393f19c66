/*
 * Declares the Retrofit HTTP endpoints for dashboard test counts, ECG report PDFs, device lookup
 * and update, and per-device file downloads. DashBoardService creates this same interface against
 * several base URLs, so callers must use the instance whose server serves the wanted path. Each
 * method returns a Call that sends nothing until it is executed or enqueued.
 */
package com.veldatia.ezdx.ezdx.dashboard.service;

import com.veldatia.ezdx.ezdx.dashboard.model.DiagnosticTestResponse;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.FileUpdateStatus;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DashBoardApi {



  @GET("api/v1/tests/count/type/week")
  Call<List<DiagnosticTestResponse>> getDiagnosticTests(@Query("searchcriteria")String searchCritieria,@Query("centerid")String centerId,@Query("from")int from,@Query("to")long to);

  /**
   * The EcgData body is serialized to JSON, and the reply is kept as a raw ResponseBody so the PDF
   * bytes are not parsed. The caller must close that body.
   */
  @PUT("api/v1/visits/ecgreport")
  Call<ResponseBody> getEcgReportPdf(@Body EcgData ecgData);

  @PUT("api/v1/devices/introspection")
  Call<Device> updateDeviceInfo(@Body Device device);

  @GET("api/v1/devices/serial/{id}")
  Call<Device> getDeviceBySerialNo(@Path("id")String id);

  /**
   * These four methods differ only in the last path segment. The serial number fills the
   * {serialNumber} segment.
   */
  @GET("api/v1/files/device/{serialNumber}/download/python")
  Call<FileDownloadResponse> getPyUpdate(@Path("serialNumber") String id, @Query("after") long after);

  @GET("api/v1/files/device/{serialNumber}/download/firmware")
  Call<FileDownloadResponse> getFirmwareUpdate(@Path("serialNumber") String id, @Query("after") long after);

  @GET("api/v1/files/device/{serialNumber}/download/rdt")
  Call<FileDownloadResponse> getRdtLookup(@Path("serialNumber") String id, @Query("after") long after);

  @GET("api/v1/files/device/{serialNumber}/download/urinelookup")
  Call<FileDownloadResponse> getUrineLookup(@Path("serialNumber") String id, @Query("after") long after);

  /**
   * Void discards any reply body, so only the status code tells whether the update was accepted.
   */
  @PUT("api/v1/files/{fileid}/downloadstatus/device/{deviceid}")
  Call<Void> sendUpdateStatus(@Path("fileid") String fileid,@Path("deviceid") String deviceid,@Query("downloadtime") long downloadTime,@Body FileUpdateStatus status);

  @GET("api/v1/files/center/{centerId}/download")
  Call<ResponseBody> downloadFile(@Path("centerId")String centerId,@Query("fileType")String fileType);
}
