/*
 * Asks the user for Android runtime permissions in two ways. The static check methods look up
 * which permissions in a fixed group are missing, show an explanation dialog, and only when OK is
 * tapped send the system request under code 50; they return false while a request is still
 * pending. An instance works on a caller-supplied list instead: check_permission stores the list,
 * message and request code in fields, requests whatever is missing, and the activity must forward
 * its onRequestPermissionsResult to this object. That handler then reports one of the four
 * PermissionResultCallback outcomes, or re-runs check_permission from the retry dialog.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * this class will help you to get multiple permission from user
 * steps to use this class
 * pass all the permission in an ArrayList of type String along with the relative dialog_content to check_permission
 * results are delivered through PermissionResultCallback
 * PermissionGranted
 * PartialPermissionGranted
 * PermissionDenied
 * NeverAskAgain
 */
public class PermissionUtils {
    /**
     * Receives every outcome of the instance flow; the static methods never use it.
     */
    PermissionResultCallback permissionResultCallback;
    /**
     * The full list last passed to check_permission, kept so that a retry can ask for the same set
     * again.
     */
    ArrayList<String> permission_list = new ArrayList<>();
    /**
     * The subset of permission_list still ungranted at the last check, rebuilt on every check and
     * read by onRequestPermissionsResult to match the system's answer.
     */
    ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Message for the retry dialog that appears when some permissions are denied but may still be
     * asked again.
     */
    String dialog_content = "";
    /**
     * Request code of the current instance request; results carrying any other code are ignored.
     */
    int req_code;
    Context context;
    Activity current_activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the Activity is then
     * used for permission checks, requests and dialogs.
     */
    public PermissionUtils(Context context, PermissionResultCallback callback) {
        this.context = context;
        current_activity = (Activity) context;
        permissionResultCallback = callback;
    }

    /**
     * The context must be an Activity that also implements PermissionResultCallback, since it is
     * cast to both.
     */
    public PermissionUtils(Context context) {
        this.context = context;
        current_activity = (Activity) context;
        permissionResultCallback = (PermissionResultCallback) context;
    }
    /**
     * Show permission for location
     *
     * @param activity
     * @return
     */
    public static boolean checkLocationPermission(Activity activity) {

        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where runtime permissions apply; on
        // older devices install-time grants are assumed and true is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissions = new ArrayList<>();
            int accessFineLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int accessCoarseLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);



        if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }


            // A non-empty list means a dialog is shown and the result arrives later through the
            // activity's own onRequestPermissionsResult with code 50, so the caller must wait for
            // that rather than act on false.
            if (!permissions.isEmpty()) {
                showPermissionDialog(activity, activity.getString(R.string.allow_location_permission_title), activity.getString(R.string.location_permission_msg), "LOCATION",permissions);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Show permission for storage
     *
     * @param activity
     * @return
     */
    public static boolean checkStoragePermission(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissions = new ArrayList<>();
            int writeExt = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExt = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                showPermissionDialog(activity, "Allow Storage Permission", "EZDX app needs Phone state permission", "STORAGE",permissions);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Show permission for phone state
     *
     * @param activity
     * @return
     */
    public static boolean checkPhoneStatePermission(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int phoneState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                // The list is null here because the PHONE_STATE branch of the dialog builds its
                // own one-element request and never reads the list.
                showPermissionDialog(activity, activity.getString(R.string.allow_phone_state_permission_tit), activity.getString(R.string.phone_state_permission_msg), "PHONE_STATE",null);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Show permission for camera
     *
     * @param activity
     * @return
     */
    public static boolean checkCameraPermission(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Null is passed for the same reason: the CAMERA branch requests CAMERA on its own
                // and ignores the list.
                showPermissionDialog(activity, "Allow Camera Permission", "EZDX app needs to access Camera to take profile picture and to scan QR code.", "CAMERA",null);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Show all the permission
     *
     * @param activity
     * @return
     */
    public static boolean checkAllPermission(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissions = new ArrayList<>();
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            int writeExt = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExt = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int phoneState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int accessFineLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int accessCoarseLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            // Missing permissions are added in this order (storage, camera, phone state,
            // location), which is the order the system prompts follow.
            if (writeExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if(accessFineLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if(accessCoarseLocation!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }


            // The single ALL dialog covers all six permissions; only those found missing above are
            // sent in the later request.
            if (!permissions.isEmpty()) {
                showPermissionDialog(activity, "Allow Permission", "EZDX app needs to access Camera to take profile picture and to scan QR code. And EZDX needs to access Storage to save profile pictures and files. EZDX app needs location permission to connect to the hub and needs location data to prefill current location in patient registration and to store location of visit. EZDX app needs Phone state permission to get the android device id on which test is conducted", "ALL",permissions);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Show permission for camera and storage
     *
     * @param activity
     * @return
     */
    public static boolean checkCameraAndStoragePermission(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissions = new ArrayList<>();
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            int writeExt = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExt = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readExt != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }


            if (!permissions.isEmpty()) {
                showPermissionDialog(activity, activity.getString(R.string.allow_camera_and_storage_permission_tit), activity.getString(R.string.camera_and_storage_permission_msg), "CAMERA_STORAGE",permissions);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Method to Show permission dialog
     *
     * @param activity
     * @param title
     * @param message
     * @param typeOfPermission
     * @param permissions
     */
    public static void showPermissionDialog(final Activity activity, String title, String message, final String  typeOfPermission,final List<String> permissions) {
        // The type string chooses both the icon and which request method the OK button calls, so a
        // new type needs a branch in both if-chains. Matching ignores case.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogView = layoutInflater.inflate(R.layout.custom_permission_dialog, null);
        TextView tvLargeDialogTitle = (TextView) dialogView.findViewById(R.id.tvLargeDialogTitle);
        TextView tvLargeDialogContent = (TextView) dialogView.findViewById(R.id.tvLargeDialogContent);
        ImageView imgLargeDialogIcon = (AppCompatImageView) dialogView.findViewById(R.id.imgLargeDialogIcon);

        tvLargeDialogTitle.setText(title);
        tvLargeDialogContent.setText(message);
        // An unknown type leaves the icon from the layout unchanged; image-loading errors are
        // logged and do not stop the dialog.
        if(typeOfPermission.equalsIgnoreCase("LOCATION")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_location);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }

        else if(typeOfPermission.equalsIgnoreCase("CAMERA")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_storage_permission);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }

        else if(typeOfPermission.equalsIgnoreCase("CAMERA_STORAGE")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_storage_permission);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }
        else if(typeOfPermission.equalsIgnoreCase("PHONE_STATE")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_phone_state);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }
        else if(typeOfPermission.equalsIgnoreCase("STORAGE")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_storage_permission);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }
        else if(typeOfPermission.equalsIgnoreCase("ALL")) {
            try {
                imgLargeDialogIcon.setImageResource(R.drawable.vd_storage_permission);
            } catch (Exception e) {
                Timber.e("" + e);
            }
        }


        // The dialog can be cancelled: back or an outside tap closes it with no request made, and
        // the caller only ever saw false.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(dialogView).setCancelable(true).setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An unknown type reaches no branch, so OK just closes the dialog without
                // requesting anything.
                if (typeOfPermission.equalsIgnoreCase("LOCATION")) {
                    makeLocationRequest(activity);
                }
                else if (typeOfPermission.equalsIgnoreCase("CAMERA")) {
                    makeCameraRequest(activity);
                }
                else if (typeOfPermission.equalsIgnoreCase("CAMERA_STORAGE")) {
                    makeCameraAndStorageRequest(activity,permissions);
                }
                else if (typeOfPermission.equalsIgnoreCase("PHONE_STATE")) {
                    makePhoneStateRequest(activity);
                }
                else if (typeOfPermission.equalsIgnoreCase("STORAGE")) {
                    makeStorageRequest(activity,permissions);
                }
                else if (typeOfPermission.equalsIgnoreCase("ALL")) {
                    makeAllRequest(activity,permissions);
                }


            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Sends only the permissions found missing by the caller; the list must be non-null. All
     * static requests share request code 50, so the activity cannot tell them apart by code.
     */
    private static void makeAllRequest(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 50);

        }
    }

    private static void makeStorageRequest(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 50);

        }
    }

    /**
     * Requests READ_PHONE_STATE alone, with no SDK check because ActivityCompat handles older
     * versions itself.
     */
    private static void makePhoneStateRequest(Activity activity) {

        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 50);
    }

    private static void makeCameraAndStorageRequest(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 50);

        }
    }

    // Function to make ActivityCompat.requestPermissions
    private static void makeCameraRequest(Activity activity) {
        // Requests CAMERA alone under code 50; the list from the dialog is not used.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 50);
    }

    // Function to make ActivityCompat.requestPermissions
    protected static void makeLocationRequest(Activity activity) {
        // Requests ACCESS_FINE_LOCATION alone under code 50, whichever of the two location
        // permissions were found missing.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 50);
    }


    /**
     * The arguments are stored in fields before any check so that onRequestPermissionsResult and
     * the retry button can reuse them. PermissionGranted is called at once when nothing needs
     * asking; otherwise the outcome comes later through onRequestPermissionsResult.
     */
    public void check_permission(ArrayList<String> permission_list, String dialog_content, int req_code) {
        this.permission_list = permission_list;
        this.dialog_content = dialog_content;
        this.req_code = req_code;

        // Below API 23 every listed permission counts as granted and the callback fires straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions(permission_list, req_code)) {
                permissionResultCallback.PermissionGranted(req_code);
                Timber.i("all permissions", "granted");
                Timber.i("proceed", "to callback");
            }
        } else {
            permissionResultCallback.PermissionGranted(req_code);
            Timber.i("all permissions", "granted");
            Timber.i("proceed", "to callback");
        }

    }

    /**
     * Check and request the Permissions
     *
     * @param permissions
     * @param request_code
     * @return
     */

    private boolean checkAndRequestPermissions(ArrayList<String> permissions, int request_code) {
        // An empty list returns true, so check_permission reports PermissionGranted with nothing
        // requested.
        if (permissions.size() > 0) {
            // A fresh list replaces the one from any earlier call, so results are always matched
            // against the latest request.
            listPermissionsNeeded = new ArrayList<>();
            for (int i = 0; i < permissions.size(); i++) {
                int hasPermission = ContextCompat.checkSelfPermission(current_activity, permissions.get(i));
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permissions.get(i));
                }
            }

            // Only ungranted permissions are requested; for example, if the list is [CAMERA,
            // READ_PHONE_STATE] and CAMERA is already granted, the request carries only
            // READ_PHONE_STATE.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(current_activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), request_code);
                return false;
            }
        }
        return true;
    }

    /**
     * Check the permission status
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the request code passed to check_permission is processed. Any other code returns
        // without calling the callback.
        if (requestCode == req_code) {
            // An empty grantResults array (an interrupted request) ends here with no callback.
            if (grantResults.length > 0) {
                // The system's answer is put into a map keyed by permission name, so it can be
                // looked up in the order of listPermissionsNeeded.
                Map<String, Integer> perms = new HashMap<>();

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                final ArrayList<String> pending_permissions = new ArrayList<>();

                // Denied permissions that can still be asked are collected; the first one the
                // system will no longer prompt for ends the whole check.
                for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                    if (perms.get(listPermissionsNeeded.get(i)) != PackageManager.PERMISSION_GRANTED) {
                        // false from shouldShowRequestPermissionRationale after a denial means the
                        // user chose not to be asked again, so only the app settings can grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity, listPermissionsNeeded.get(i)))
                            pending_permissions.add(listPermissionsNeeded.get(i));
                        else {
                            Timber.i("Go to settings", "and enable permissions");
                            // NeverAskAgain is reported and the method returns, so the remaining
                            // permissions are not examined and no other callback fires.
                            permissionResultCallback.NeverAskAgain(req_code);
                            Toast.makeText(current_activity, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // Any pending entry shows the retry dialog with the stored message; with none,
                // every requested permission was granted.
                if (pending_permissions.size() > 0) {
                    //permission denied/pending
                    showMessageOKCancel(dialog_content,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // OK runs check_permission again with the stored
                                            // values, which requests only what is still missing.
                                            check_permission(permission_list, dialog_content, req_code);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            Timber.i("permisson", "not fully given");
                                            // Example: permission_list [CAMERA, READ_PHONE_STATE]
                                            // with pending [READ_PHONE_STATE] gives sizes 2 and 1,
                                            // so PartialPermissionGranted is called with the list
                                            // of permissions still pending; if both were pending,
                                            // PermissionDenied is called.
                                            if (permission_list.size() == pending_permissions.size())
                                                permissionResultCallback.PermissionDenied(req_code);
                                            else
                                                permissionResultCallback.PartialPermissionGranted(req_code, pending_permissions);
                                            break;
                                    }
                                }
                            });
                } else {
                    Timber.i("all", "permissions granted");
                    Timber.i("proceed", "to next step");
                    // PermissionGranted is reported with the stored request code.
                    permissionResultCallback.PermissionGranted(req_code);

                }
            }
        }
    }

    /**
     * Method to display dialog message
     *
     * @param message
     * @param okListener
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons and tells them apart by the which value,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        new android.support.v7.app.AlertDialog.Builder(current_activity)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Implemented by the caller; each method gets the request code given to check_permission, so
     * one implementation can serve several requests.
     */
    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
