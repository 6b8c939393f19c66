/*
 * Gathers static helpers that the screens call directly: checks of how the hub is linked (the
 * Bluetooth device or attached USB device that AppApplication holds), byte and number conversions
 * for hub frames, date parsing and formatting, file and image handling, view effects and the
 * shared dialogs. The longest data path is the ECG record: saveByteToTarGz writes the received
 * bytes to disk on a background thread, wipes the old folder, unpacks the gzip tar through untar
 * and its block readers, and posts a result text on the EventBus. The lot dialog reads and writes
 * LotDetails through SessionManager, keyed by the test's TestName, then hands off to calibration
 * or a strip wizard. The only static field that is not final is the public dialogShown flag.
 */
package com.veldatia.ezdx.ezdx;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.panel.model.Test;
import com.veldatia.ezdx.ezdx.sync.UploadJob;
import com.veldatia.ezdx.ezdx.test.calibration.CalibrationActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.WbcDiffWizardActivity;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view.WirelessWizardActivity;
import com.veldatia.ezdx.ezdx.utils.MonthYearPicker;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Static helpers shared by the screens: hub link state, byte and number conversions for the hub
 * frames, date texts, files, small animations and the common dialogs (lot entry, strip removal,
 * consumable usage, warnings).
 */
public final class CommonFunc {

    /** Set once HomeActivity has suggested switching GPS off, so it is suggested once per run. */
    public static boolean dialogShown = false;

    /** The CDC hub's USB vendor id is CdcUsbService.vendorId; legacy FTDI devices use this one. */
    private static final int FTDI_VENDOR_ID = 1027;

    /** Where the hub's ECG archive is stored and unpacked; EcgModelImpl reads the same paths. */
    private static final String ECG_ARCHIVE = "/sdcard/EZDX/Ecg.tar.gz";
    /**
     * Folder the record is unpacked into. saveByteToTarGz deletes it with everything inside before
     * each unpack, so nothing else should keep files here.
     */
    private static final String ECG_FOLDER = "/sdcard/EZDX/Ecg";
    /**
     * untar puts entries from the archive's top level into this sub-folder, so a flat archive and
     * one with its own folders end up in the same layout.
     */
    private static final String ECG_DIAG_FOLDER = "EcgDiag";
    /** The texts EcgActivity waits for (EcgModelImpl's ECG_RECORD_* constants). */
    private static final String ECG_RECORD_GENERATED_SUCCESSFULLY = "ECG_RECORD_GENERATED_SUCCESSFULLY";
    /**
     * Also posted when the archive unpacks without error but yields no regular file.
     */
    private static final String ECG_RECORD_GENERATION_FAILED = "ECG_RECORD_GENERATION_FAILED";

    /** Folder (under external storage) of the reports the app downloads or creates. */
    private static final String REPORTS_FOLDER = Constants.APP_FOLDER + "/PatientReports";

    /**
     * Tar archives are made of 512-byte blocks: each header fills one block, and each file's data
     * is padded up to a whole number of blocks.
     */
    private static final int TAR_BLOCK = 512;

    /**
     * Private, so the class is only used through its static members.
     */
    private CommonFunc() {
    }

    // ---------------------------------------------------------------- hub link and network

    /** True while the hub is connected over Bluetooth. */
    public static boolean isBluetoothConnected() {
        // A null application instance counts as not connected rather than throwing.
        AppApplication app = AppApplication.getInstance();
        return app != null && app.getBluetoothDevice() != null;
    }

    /** True while the CDC service runs with the hub attached over USB. */
    public static boolean isUsbCdcConnected() {
        // Both conditions are needed: the service flag alone would also hold with some other USB
        // device attached, and the vendor id alone would not show whether the service is running.
        return CdcUsbService.SERVICE_CONNECTED && attachedUsbVendorId() == CdcUsbService.vendorId;
    }

    /** True while a legacy FTDI device (haemoglobin meter, blood pressure device) is attached. */
    public static boolean isUsbFdtiConnected() {
        // Only the vendor id is compared, so any attached device from that vendor counts, whether
        // or not anything is reading from it.
        return attachedUsbVendorId() == FTDI_VENDOR_ID;
    }

    /**
     * Answers -1 when there is no application instance or no USB device. USB vendor ids are 16-bit
     * and never negative, so -1 matches neither comparison above.
     */
    private static int attachedUsbVendorId() {
        AppApplication app = AppApplication.getInstance();
        if (app == null) {
            return -1;
        }
        UsbDevice device = app.getUsbDevice();
        return device == null ? -1 : device.getVendorId();
    }

    public static boolean isInternetAvailable(Context context) {
        // getSystemService may return null, which counts here as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active; isConnected then separates a
        // network that is still connecting from one that can carry data.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when camera and storage may be used. From an activity the permission dialog is shown
     * for whatever is missing.
     */
    public static boolean checkperm(Context context) {
        // With an activity, PermissionUtils decides the answer and may show its dialog. Other
        // contexts cannot show one, so the three permissions are only checked.
        if (context instanceof Activity) {
            return PermissionUtils.checkCameraAndStoragePermission((Activity) context);
        }
        // All three must be granted; a single denial makes the answer false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Queues one upload run (patients, visits, device, symptom reports); no download follows. */
    public static void uploadService() {
        // Scheduling failures are logged and swallowed, so callers on the UI path never get an
        // exception from here.
        try {
            UploadJob.scheduleOnce(false);
        } catch (Exception e) {
            Timber.e(e, "upload could not be scheduled");
        }
    }

    // ---------------------------------------------------------------- bytes and numbers

    public static byte[] concatenateByteArrays(byte[] first, byte[] second) {
        // Neither input is changed, and a null array throws NullPointerException. Example: {1, 2}
        // and {3} give {1, 2, 3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        // The second array is copied to start right after the first array's last byte.
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** value as 2 bytes, most significant first (packet counters, years sent to the hub). */
    public static byte[] convertIntToByteArraySize2(int value) {
        // Delegates with size 2, so only the low 16 bits survive: 300 (0x012C) gives {0x01, 0x2C},
        // and for 70000 the bits above 16 are lost.
        return convertIntToByteArraySize4(value, 2);
    }

    /** The low size bytes of value, most significant first (file sizes sent to the hub). */
    public static byte[] convertIntToByteArraySize4(int value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Loop step i takes the i-th byte counted from the low end and writes it from the
            // array's end backwards. For value 1000 (0x03E8) and size 4 the result is {0x00, 0x00,
            // 0x03, 0xE8}. The byte cast keeps only the 8 bits wanted.
            bytes[size - 1 - i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /** Hex digits (any case, no prefix) to their decimal value as text: "00c8" gives "200". */
    public static String convertHexToDecimal(String hex) {
        // Surrounding blanks are trimmed first. Empty or non-hex text throws
        // NumberFormatException. Parsing as a long keeps values above the int range, so "ffffffff"
        // gives "4294967295".
        return String.valueOf(Long.parseLong(hex.trim(), 16));
    }

    /** One entry per byte: its unsigned value in two lower-case hex digits. */
    public static String[] convertAsciiToHexStringArray(byte[] bytes) {
        String[] values = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into its unsigned value before formatting:
            // byte -1 gives "ff" and byte 10 gives "0a". The fixed locale keeps the digits ASCII
            // whatever the device language.
            values[i] = String.format(Locale.ENGLISH, "%02x", bytes[i] & 0xff);
        }
        return values;
    }

    /** One entry per byte: its unsigned value in decimal. */
    public static String[] convertAsciiToDeciStringArray(byte[] bytes) {
        String[] values = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The same mask applies here, so byte -56 becomes "200" and not "-56".
            values[i] = String.valueOf(bytes[i] & 0xff);
        }
        return values;
    }

    /** Rounded half-up to 2 decimals. */
    public static double roundDouble(double value) {
        return roundDouble(value, 2);
    }

    /** Rounded half-up to places decimals; NaN and infinities come back as they are. */
    public static double roundDouble(double value, int places) {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so those values
        // are returned before it is reached.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf works from the double's shortest decimal text, so 2.675 is rounded as "2.675"
        // and gives 2.68; the raw binary value would give 2.67. A negative places rounds to tens,
        // hundreds and so on: 123 with places -1 gives 120.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** The list without repeats, first occurrences kept in order. */
    public static List<String> deduplicateListString(List<String> list) {
        // A null list yields a new empty list, not null, so callers can iterate the result
        // directly.
        if (list == null) {
            return new ArrayList<>();
        }
        // LinkedHashSet drops later repeats and keeps insertion order: [b, a, b, c] gives [b, a,
        // c]. The result is a new list and the input is not modified. A null element is kept once.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    // ---------------------------------------------------------------- text and dates

    /** "user profile update" becomes "User Profile Update". */
    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean nextUpper = true;
        // Everything is lower-cased first, so "hELLO wORLD" also becomes "Hello World". The
        // default locale's case rules apply, including the Turkish dotted and dotless i.
        for (char c : text.toLowerCase(Locale.getDefault()).toCharArray()) {
            // Any whitespace, tabs and newlines included, is kept unchanged and marks the next
            // character for upper case. Other separators such as hyphens do not, so "x-ray"
            // becomes "X-ray".
            if (Character.isWhitespace(c)) {
                nextUpper = true;
                builder.append(c);
            } else if (nextUpper) {
                // Character.toTitleCase differs from toUpperCase only for a few digraph letters,
                // where it gives the title form.
                builder.append(Character.toTitleCase(c));
                nextUpper = false;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whole years from the birth date (month 1 to 12) to today, as text. */
    public static String getAgefromDOB(int day, int month, int year) {
        // clear() first so no time-of-day or leftover fields from now mix into the birth date.
        // Calendar months start at 0, hence month - 1.
        Calendar dob = Calendar.getInstance();
        dob.clear();
        dob.set(year, month - 1, day);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // The age is the year difference, minus one while this year's birthday is still ahead.
        // Born on day 10 of month 8 and checked on day 9 of month 8 thirty-four years later, the
        // age is 34 - 1 = 33; on day 10 it is 34.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future gives a negative difference, which is clamped to 0. An
        // impossible date such as day 31 of month 2 is rolled into the next month by the lenient
        // Calendar before the comparison.
        return String.valueOf(Math.max(age, 0));
    }

    /**
     * Reads a date given as epoch milliseconds, as "dd-MMM-yyyy" (e.g. "05-Mar-1985") or as an
     * ISO 8601 text. Null when it is none of these.
     */
    public static Date getISO8601StringForDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // A run of digits, optionally negative, is taken as milliseconds since the epoch before
        // any pattern is tried, so an all-digit text is never read as a calendar date.
        if (value.matches("-?\\d+")) {
            return new Date(Long.parseLong(value));
        }
        // The month abbreviation is tried first in the device language, then in English, so
        // "05-Mar-1985" still reads on a device set to another language.
        for (Locale locale : new Locale[]{Locale.getDefault(), Locale.ENGLISH}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", locale);
                // Non-lenient parsing refuses out-of-range fields such as day 32 instead of
                // rolling them into the next month, and the failure moves on to the next form.
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException ignored) {
                // next form
            }
        }
        try {
            // Joda's dateTimeParser accepts a date alone or a date with a time and an offset, such
            // as "1985-03-05" or "1985-03-05T10:15:30Z". Anything else throws
            // IllegalArgumentException, which is logged and gives null.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(value).toDate();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "unreadable date %s", value);
            return null;
        }
    }

    /** "dd/MM/yyyy", or a single space for null (the format PdfCreator prints). */
    public static String dateToStringConversion(Date date) {
        return format(date, "dd/MM/yyyy", Locale.ENGLISH, " ");
    }

    /** "dd/MM/yyyy HH:mm", or a single space for null. */
    public static String dateToDateTimeStringConversion(Date date) {
        return format(date, "dd/MM/yyyy HH:mm", Locale.ENGLISH, " ");
    }

    /** A file-name safe stamp "_yyyyMMdd_HHmmss". */
    public static String dateToDateTimeStringForFileNameConversion(Date date) {
        // Quoted underscores are literal. The English locale keeps the digits ASCII in the file
        // name whatever the device language, and a null date gives "", so the stamp is simply left
        // out.
        return format(date, "'_'yyyyMMdd'_'HHmmss", Locale.ENGLISH, "");
    }

    /** "MMM dd, yyyy" in the user's language, or "" for null. */
    public static String getDateInMMMddyyyy(Date date) {
        // Uses the default locale, unlike the dd/MM forms above, so month names follow the user's
        // language.
        return format(date, "MMM dd, yyyy", Locale.getDefault(), "");
    }

    /** "MMM dd, yyyy hh:mm a" in the user's language, or "" for null. */
    public static String getDateTimeInMMMddyyyy(Date date) {
        // hh together with a is the 12-hour clock with its AM/PM marker.
        return format(date, "MMM dd, yyyy hh:mm a", Locale.getDefault(), "");
    }

    public static String getLocalizedCalendarDate(DateTime dateTime) {
        // The MEDIUM style and the device locale choose the field order and month form, so the
        // text differs between languages. java.text formatters use the JVM default time zone, not
        // the zone carried by dateTime.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(dateTime.toDate());
    }

    public static String getLocalizedCalendarTime(DateTime dateTime) {
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(dateTime.toDate());
    }

    public static String getLocalizedCalendarMonthYear(DateTime dateTime) {
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(dateTime.toDate());
    }

    /** Short month name of month 1 to 12, "" outside that range. */
    public static String intToMonthNameConversion(int month) {
        // getShortMonths is indexed from 0, hence month - 1. The array also has a 13th, empty
        // entry, which the range check never reaches.
        String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        return (month >= 1 && month <= 12) ? months[month - 1] : "";
    }

    /**
     * Shared by the date formatters above. Each call makes a new SimpleDateFormat, because that
     * class is not thread-safe, and each caller supplies its own text for a null date.
     */
    private static String format(Date date, String pattern, Locale locale, String whenNull) {
        if (date == null) {
            return whenNull;
        }
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    // ---------------------------------------------------------------- files and images

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        // Reads to the end of the stream but does not close it; closing stays with the caller.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(inputStream, output);
        return output.toByteArray();
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] convertFileToByteArray(File file) {
        // try-with-resources closes the file stream on every path. A missing file raises
        // FileNotFoundException, which is an IOException, so it also gives null.
        try (InputStream input = new FileInputStream(file)) {
            return toByteArray(input);
        } catch (IOException e) {
            Timber.e(e, "cannot read %s", file);
            return null;
        }
    }

    /**
     * A new empty PDF file named name in EZDX/PatientReports on external storage, or null when it
     * cannot be created.
     */
    public static File createNewFile(String name) {
        // REPORTS_FOLDER is resolved against the external storage root, not the app's private
        // storage.
        File folder = new File(Environment.getExternalStorageDirectory(), REPORTS_FOLDER);
        // An existing folder is used as it is. Otherwise it is created along with any missing
        // parents, and a failure ends in null.
        if (!folder.exists() && !folder.mkdirs()) {
            Timber.e("cannot create %s", folder);
            return null;
        }
        File file = new File(folder, name + ".pdf");
        try {
            // A file of that name that already exists is returned as it is, without being emptied;
            // its old content stays until the caller writes over it.
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            Timber.e(e, "cannot create %s", file);
        }
        return null;
    }

    public static void writeBytetoFile(File file, byte[] bytes) throws IOException {
        // FileOutputStream truncates an existing file, so afterwards the file holds exactly bytes.
        // The stream is closed even when write fails, and the IOException goes to the caller.
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
        }
    }

    /** Streams the body into the file stream and closes both; false when that fails. */
    public static boolean writeResponseBodyToDisk(ResponseBody body, FileOutputStream fileOutputStream) {
        // Because fileOutputStream is declared as a resource, this method closes it, so the caller
        // must not write to it afterwards. The body's byte stream is closed as well.
        try (InputStream input = body.byteStream(); OutputStream output = fileOutputStream) {
            copy(input, output);
            output.flush();
            return true;
        } catch (IOException e) {
            Timber.e(e, "cannot write the response body");
            return false;
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // read may return fewer bytes than the 8 KiB buffer holds, so each round writes only the
        // bytes actually read; -1 ends the loop.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /** The photo scaled down by powers of two to at most 1024 px on its long side, or null. */
    public static Bitmap compressFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the image size from the file header and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // An unreadable or non-image file leaves the sizes at 0 or -1 and gives null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while the halved image would still be at least 1024 px on its
        // long side. 4000 px: 4000/2 = 2000 gives 2, then 4000/4 = 1000 stops, so the result is
        // about 2000 px. 2048 px gives 1024 px, and anything under 2048 px keeps sample size 1 and
        // its full size.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 1024) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize is always a power of two here, a value the decoder applies as it is.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The bitmap as PNG bytes. */
    public static ByteArrayOutputStream getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output;
    }

    /**
     * Stores the ECG record fetched from the hub (a tar.gz) as /sdcard/EZDX/Ecg.tar.gz, unpacks it
     * under /sdcard/EZDX/Ecg (files at the top of the archive go to Ecg/EcgDiag, where the report
     * reader looks) and posts ECG_RECORD_GENERATED_SUCCESSFULLY or ECG_RECORD_GENERATION_FAILED.
     */
    public static class saveByteToTarGz extends AsyncTask<byte[], Void, Boolean> {

        @Override
        protected Boolean doInBackground(byte[]... params) {
            // Any IOException or runtime exception while writing, decompressing or parsing ends in
            // false, which onPostExecute turns into the failure text.
            try {
                File archive = new File(ECG_ARCHIVE);
                File parent = archive.getParentFile();
                // For this fixed absolute path the parent is the EZDX folder, created on first
                // use.
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // params[0] holds the whole compressed record, and the archive file is overwritten
                // each time.
                writeBytetoFile(archive, params[0]);
                File target = new File(ECG_FOLDER);
                // The previous record's folder is removed first, so files missing from the new
                // archive cannot linger from the last one.
                deleteRecursively(target);
                // GZIPInputStream decompresses on the fly while untar reads tar blocks from it.
                // Closing it also closes the file stream.
                try (InputStream input = new GZIPInputStream(new FileInputStream(archive))) {
                    // An archive that unpacks to no regular file counts as failure.
                    return untar(input, target) > 0;
                }
            } catch (IOException | RuntimeException e) {
                Timber.e(e, "ECG record not stored");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            // Runs on the main thread. Boolean.TRUE.equals treats a null result as failure.
            // Subscribers tell the two outcomes apart by the posted String.
            EventBus.getDefault().post(Boolean.TRUE.equals(stored)
                    ? ECG_RECORD_GENERATED_SUCCESSFULLY
                    : ECG_RECORD_GENERATION_FAILED);
        }
    }

    /**
     * Unpacks a tar stream (ustar, with GNU long names and pax paths) into target and
     * returns the number of files written. Entries that would leave target are refused.
     */
    private static int untar(InputStream input, File target) throws IOException {
        // Each round reads one header block, handles its entry and consumes the entry's data plus
        // padding, so the stream always stands at the next header.
        byte[] header = new byte[TAR_BLOCK];
        // Carries a name from a GNU 'L' or pax 'x' entry to the next real entry; cleared once
        // used.
        String longName = null;
        int files = 0;
        // A stream that ends inside a header, or exactly at a block boundary, stops the loop
        // without error.
        while (readFully(input, header)) {
            // A tar archive ends with zero blocks, and the first one is enough to stop.
            if (isZeroBlock(header)) {
                break;
            }
            // ustar layout: name in bytes 0 to 99, size as octal text at 124, type flag at 156,
            // magic at 257, name prefix at 345.
            String name = tarString(header, 0, 100);
            String prefix = tarString(header, 345, 155);
            // The prefix is joined only when the magic reads "ustar", because older tar layouts
            // give those bytes other uses.
            if (!prefix.isEmpty() && "ustar".equals(tarString(header, 257, 5))) {
                name = prefix + "/" + name;
            }
            // The size field is octal ASCII padded with spaces or NULs, and trim removes the
            // spaces. "00000001750" is 1000 bytes. An empty field means size 0.
            String octalSize = tarString(header, 124, 12).trim();
            long size = octalSize.isEmpty() ? 0 : Long.parseLong(octalSize, 8);
            char type = (char) header[156];
            // The size is rounded up to whole blocks: 1000 bytes take 1024, 512 take 512 and 0
            // take 0.
            long padded = (size + TAR_BLOCK - 1) / TAR_BLOCK * TAR_BLOCK;
            if (type == 'L' || type == 'x') {
                // GNU long name, or pax header whose "path" record replaces the name
                byte[] data = readBytes(input, size);
                // The padding after the name or pax data is skipped, so the next read lands on a
                // header.
                skip(input, padded - size);
                String text = new String(data, StandardCharsets.UTF_8);
                // A GNU long name is the raw text with its NULs removed. A pax header without a
                // path record keeps any name carried from before.
                longName = type == 'L' ? text.replace("\0", "") : paxPath(text, longName);
                continue;
            }
            // The carried name replaces the header's own name field for this one entry.
            if (longName != null) {
                name = longName;
                longName = null;
            }
            // Leading "./" segments are dropped, so "./rec.dat" counts as a top-level file.
            while (name.startsWith("./")) {
                name = name.substring(2);
            }
            // '0' is a regular file and NUL is the old-style regular-file flag; only these two
            // types are written.
            if (type == '0' || type == '\0') {
                // A top-level file moves into EcgDiag: "rec.dat" becomes "EcgDiag/rec.dat", while
                // "x/rec.dat" keeps its path.
                if (!name.contains("/")) {
                    name = ECG_DIAG_FOLDER + "/" + name;
                }
                File out = new File(target, name);
                // Canonical paths resolve ".." and links, so an entry such as "../other" lands
                // outside target and the exception ends the whole unpack as a failure. The
                // appended separator stops a sibling folder such as Ecg2 from passing the prefix
                // test.
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the target: " + name);
                }
                // Parent folders are made on demand, because directory entries are skipped and
                // never created.
                File parent = out.getParentFile();
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream output = new FileOutputStream(out)) {
                    // Copies exactly size bytes, never more than the buffer or than what is left,
                    // so the next header stays unread; an early end of stream is an error.
                    long left = size;
                    byte[] buffer = new byte[8192];
                    while (left > 0) {
                        // The minimum is at most 8192, so the int cast cannot overflow.
                        int read = input.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            throw new IOException("archive ends inside " + name);
                        }
                        output.write(buffer, 0, read);
                        left -= read;
                    }
                }
                // Skips the padding between this file's data and the next header.
                skip(input, padded - size);
                files++;
            } else {
                // directories, links and global pax headers carry nothing to write
                skip(input, padded);
            }
        }
        return files;
    }

    /** The value of the "path" record of a pax header ("<length> path=<value>" lines), else fallback. */
    private static String paxPath(String records, String fallback) {
        // Each pax record is one "<length> key=value" line, and the first record whose key is path
        // wins. "30 path=dir/long name.txt" gives "dir/long name.txt"; the value runs to the line
        // end, so spaces are kept.
        for (String record : records.split("\n")) {
            int key = record.indexOf(" path=");
            if (key >= 0) {
                return record.substring(key + " path=".length());
            }
        }
        // Without a path record, the name carried from before (or null) stays in effect.
        return fallback;
    }

    /**
     * InputStream.read may return fewer bytes than asked, often so from a gzip stream, so it loops
     * until the block is full. false means the stream ended before the block was complete, and the
     * partial bytes are dropped.
     */
    private static boolean readFully(InputStream input, byte[] block) throws IOException {
        int offset = 0;
        while (offset < block.length) {
            int read = input.read(block, offset, block.length - offset);
            if (read < 0) {
                return false;
            }
            offset += read;
        }
        return true;
    }

    private static byte[] readBytes(InputStream input, long size) throws IOException {
        // The int cast bounds the size of a long name or pax header read this way.
        byte[] data = new byte[(int) size];
        if (!readFully(input, data)) {
            throw new IOException("archive ends early");
        }
        return data;
    }

    /**
     * skip may skip fewer bytes than asked, or none, without the stream having ended. A zero
     * result is checked with a single-byte read, which tells a pause from a real end of stream.
     */
    private static void skip(InputStream input, long count) throws IOException {
        long left = count;
        while (left > 0) {
            long skipped = input.skip(left);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    throw new IOException("archive ends early");
                }
                // The byte just read counts as one skipped byte.
                skipped = 1;
            }
            left -= skipped;
        }
    }

    private static boolean isZeroBlock(byte[] block) {
        for (byte b : block) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A field ends at its first NUL or at its fixed width, whichever comes first; a full 100-byte
     * name has no terminator.
     */
    private static String tarString(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        // Decoded as UTF-8, so bytes in another encoding come out as replacement characters.
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }

    /**
     * Depth first: children go before their folder, since a folder that is not empty cannot be
     * deleted. listFiles is null for plain files and missing paths, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A failed delete is only logged; the unpack then writes over whatever remains.
        if (file.exists() && !file.delete()) {
            Timber.w("cannot delete %s", file);
        }
    }

    /** Opens relDir (under external storage) in a file manager, else tells where it is. */
    public static void openFolderLocation(Activity activity, String relDir, View view) {
        // relDir is resolved against the external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), relDir);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // resolveActivity checks whether any installed app takes this folder intent, so when none
        // does the path is shown instead.
        intent.setDataAndType(Uri.parse(folder.getAbsolutePath()), "resource/folder");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return;
        }
        String message = activity.getString(R.string.file_saved_in) + " " + folder.getAbsolutePath();
        // A snackbar needs a view to attach to; without one, a toast carries the same text.
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Opens a WhatsApp chat with phone (digits with country code) holding msg. */
    public static void openWhatsApp(String phone, String msg, Activity activity) {
        // Every non-digit goes, a leading + included: "+12 345-678" becomes "12345678". That is
        // why the number must already carry its country code.
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("whatsapp://send?phone=" + digits + "&text=" + Uri.encode(msg)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.whatsapp_not_installed_label, Toast.LENGTH_SHORT).show();
        }
    }

    /** The individual tests a panel can hold, in PanelImpl's id order. */
    public static List<Test> getIndividualTestList() {
        List<Test> tests = new ArrayList<>();
        // Ids are tried from 0 upwards until getTestById returns null, so the list stops at the
        // first missing id and any later ids are never reached.
        for (int id = 0; ; id++) {
            Test test = PanelImpl.getTestById(id);
            if (test == null) {
                break;
            }
            tests.add(test);
        }
        return tests;
    }

    // ---------------------------------------------------------------- views

    /** Shows the toolbar with a back arrow that acts as the back key, and the given title. */
    public static void setActionBarBackButton(ActionBar actionBar, Toolbar toolbar, final Activity activity, String title) {
        // Either argument may be null; only the one given is set up.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(title);
        }
        if (toolbar != null) {
            // The arrow goes through onBackPressed, so the activity's own back handling runs for
            // it as well.
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
    }

    /** A single line that scrolls sideways when it does not fit. */
    public static void setMarqueeEffectOnTextView(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        // A marquee scrolls only while its view is selected.
        textView.setSelected(true);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view the decor view's token is used, so the keyboard still hides for
        // this window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (manager == null) {
            return;
        }
        if (focus != null) {
            manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to show input for, so the keyboard is toggled
            // instead; a keyboard that is already up is hidden by this.
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Turns the view in like a card (rotation about its vertical axis). */
    public static void flip(View view, Context context) {
        // Scaling the camera distance by screen density gives a similar perspective on every
        // screen, so the turning view does not stretch across the display.
        view.setCameraDistance(8000 * context.getResources().getDisplayMetrics().density);
        // Starts edge-on at -90 degrees and turns flat to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    /** Fades the view out and in until the view is cleared of animations. */
    public static void startBlinkAnimation(View view) {
        // Alpha runs between 0.2 and 1, so the view never disappears completely. REVERSE with
        // INFINITE repeats fades it out and in, 600 ms each way, until clearAnimation is called on
        // the view.
        Animation blink = new AlphaAnimation(0.2f, 1.0f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    /** Counts the text view up from 0 to count. */
    public static void startCountAnimation(int count, final TextView textView) {
        // Values run over one second; a negative count counts down from 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, count);
        animator.setDuration(1000);
        // getAnimatedValue holds an Integer here and is shown without any number formatting.
        animator.addUpdateListener(animation -> textView.setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }

    /** Shows count on the badge layer (R.id.ic_badge) of the cart icon; 0 hides it. */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        // With no icon there is no badge to set.
        if (icon == null) {
            return;
        }
        // A badge set earlier is reused, so repeated updates do not stack new drawables. Any other
        // drawable in that layer is replaced.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        CountBadge badge = reuse instanceof CountBadge ? (CountBadge) reuse : new CountBadge(context);
        badge.setCount(count);
        // mutate separates this icon's state from other uses of the same drawable resource, so the
        // badge shows only on this icon.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    /** A red circle with a white count, drawn in the top right corner of its bounds. */
    private static final class CountBadge extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();
        /**
         * Empty until setCount is called; draw skips both the empty text and "0".
         */
        private String count = "";

        CountBadge(Context context) {
            circle.setColor(0xFFF44336);
            text.setColor(0xFFFFFFFF);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextAlign(Paint.Align.CENTER);
            // A text size of 10 scaled pixels follows the user's font-size setting.
            text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        void setCount(String count) {
            this.count = count;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // Empty text or "0" draws nothing, which is how 0 hides the badge. The count is drawn
            // as given, so "120" is not shortened.
            if (TextUtils.isEmpty(count) || "0".equals(count)) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the larger side, so the circle fills the top-right
            // quarter: for 48 x 48 bounds the radius is 12, centred 12 px in from the right and
            // top edges.
            float radius = Math.max(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, circle);
            text.getTextBounds(count, 0, count.length(), textBounds);
            // Moving the baseline down by half the text height centres the digits vertically in
            // the circle.
            canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, text);
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter applies only to the circle; the count keeps its white paint.
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because most of the bounds stay transparent around the circle.
            return PixelFormat.TRANSLUCENT;
        }
    }

    // ---------------------------------------------------------------- dialogs

    /** The access token could not be renewed: offer to sign in again. */
    public static void showAccessTokenErrorDialogWithIcon(final Activity activity) {
        // Log out goes through BaseNavigationActivity.logout. Cancel only closes the dialog and
        // leaves the session as it is.
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.vd_warning_24dp)
                .setTitle(R.string.sync_error_label)
                .setMessage(R.string.access_token_error_warn)
                .setPositiveButton(R.string.logout_label, (dialog, which) -> BaseNavigationActivity.logout(activity))
                .setNegativeButton(R.string.cancel_label, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /** A location was found while GPS is on: suggest switching GPS off again to save battery. */
    public static void showSwitchOffGpsDialog(final Activity activity) {
        // Opens the system location settings, where the user switches GPS off.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.switch_off_gps_title)
                .setMessage(R.string.switch_off_gps_msg)
                .setPositiveButton(R.string.settings_label, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel_label, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /** Warns when the hub reports a temperature outside its operating range. */
    public static void showTemperatureWarnDialogWithIcon(Activity activity, Device device) {
        // No device, no reading, or a reading of 0 or less shows nothing, so values of 0 and below
        // count as no reading at all.
        if (device == null || device.getTemperature() == null || device.getTemperature() <= 0) {
            return;
        }
        double temperature = device.getTemperature();
        // The range is inclusive at both ends. Outside it, the dialog shows the reading and both
        // limits.
        if (temperature >= Constants.HUB_MIN_TEMPERATURE && temperature <= Constants.HUB_MAX_TEMPERATURE) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.vd_warning_24dp)
                .setTitle(R.string.hub_temperature_warn_title)
                .setMessage(activity.getString(R.string.hub_temperature_warn_msg,
                        String.valueOf(temperature), String.valueOf(Constants.HUB_MIN_TEMPERATURE),
                        String.valueOf(Constants.HUB_MAX_TEMPERATURE)))
                .setPositiveButton(R.string.ok_label, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * After a failed test: asks whether a consumable of the test was used; yes counts one more
     * used in the test's lot.
     */
    public static void showConsumableUsageDialog(final TestName testName, Activity activity) {
        // Lots are stored per test under the TestName's text. With no saved lot for this test, no
        // question is asked.
        final SessionManager sessionManager = new SessionManager(activity);
        final LotDetails lotDetails = sessionManager.getLotDetails(String.valueOf(testName));
        if (lotDetails == null) {
            return;
        }
        // Not cancelable, so the user must answer yes or no.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consumable_usage_title)
                .setMessage(activity.getString(R.string.consumable_usage_msg,
                        TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString()))))
                .setCancelable(false)
                .setPositiveButton(R.string.yes_label, (dialog, which) -> {
                    // Only yes changes the lot. Used goes up by one and remaining is recomputed
                    // from the total: total 50 and used 10 become used 11 and remaining 39. The
                    // lot is then saved under the same key.
                    lotDetails.setUsedConsumables(lotDetails.getUsedConsumables() + 1);
                    lotDetails.setRemainingConsumables(lotDetails.getTotalConsumables() - lotDetails.getUsedConsumables());
                    sessionManager.saveLotDetails(String.valueOf(testName), lotDetails);
                })
                .setNegativeButton(R.string.no_label, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Asks to take the strip or cartridge out of the hub. Then keyFrom "KEY_FROM_REDO" starts the
     * same test again; any other key (finish) goes back to the visit screen.
     */
    public static void showRemoveStripDialog(final Activity activity, String title, String message, TestName testName, final String keyFrom) {
        // Not cancelable, so the only way out is OK, which leaves this activity.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_label, (dialog, which) -> {
                    dialog.dismiss();
                    if ("KEY_FROM_REDO".equals(keyFrom)) {
                        // A copy of the activity's own starting intent runs the same test again
                        // with the same extras.
                        activity.startActivity(new Intent(activity.getIntent()));
                    } else {
                        // CLEAR_TOP together with SINGLE_TOP brings back a visit screen already in
                        // the task and closes the screens above it, instead of stacking a new one.
                        activity.startActivity(new Intent(activity, CreateVisitActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                    // This activity finishes in both branches, after the next screen has been
                    // started.
                    activity.finish();
                })
                .create()
                .show();
    }

    /**
     * Starts the test named by testName (a TestName name or a test label) from a context that is
     * no activity (the Bluetooth screen after connecting). Tests that first need the lot dialog go
     * through the visit screen.
     */
    public static void startRelevantTests(Context context, String testName) {
        // Matches either the constant's name or its label, ignoring case, so "malaria" finds
        // MALARIA. An unknown name opens the visit screen.
        TestTypeList type = null;
        for (TestTypeList candidate : TestTypeList.values()) {
            if (candidate.name().equalsIgnoreCase(testName) || candidate.getTestname().equalsIgnoreCase(testName)) {
                type = candidate;
                break;
            }
        }
        Intent intent;
        if (type == null) {
            intent = visitScreen(context);
        } else {
            switch (type) {
                case TEMPERATURE:
                    // Wireless tests pass their wizard extra spelled exactly as written here.
                    intent = new Intent(context, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Temperature");
                    break;
                case WEIGHT:
                    intent = new Intent(context, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Weight");
                    break;
                case PULSE_OXIMETER:
                    intent = new Intent(context, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "PULSE_OXYMETRY");
                    break;
                case BLOOD_PRESSURE:
                    intent = new Intent(context, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "BLOOD_PRESSURE");
                    break;
                case MALARIA:
                    // urt builds the UrtWizardActivity intent; each extra text is passed exactly
                    // as written, case differences included.
                    intent = urt(context, "Malaria");
                    break;
                case DENGUE:
                    intent = urt(context, "Dengue");
                    break;
                case CHIKUNGUNYA:
                    intent = urt(context, "Chikungunya");
                    break;
                case TYPHOID:
                    intent = urt(context, "TYPHOID");
                    break;
                case TROPONIN_1:
                    intent = urt(context, "TROPONIN");
                    break;
                case HEP_A:
                    intent = urt(context, "HEP_A");
                    break;
                case ROTAVIRUS:
                    intent = urt(context, "ROTAVIRUS");
                    break;
                case LEPTOSPIRA:
                    intent = urt(context, "LEPTOSPIRA");
                    break;
                case DENGUE_ANTIBODY:
                    intent = urt(context, "DENGUE_ANTIBODY");
                    break;
                // the visit screen starts these itself when its intent carries the test's label id
                case ECG:
                    // The extra's key is the label's resource id as decimal text, and its value is
                    // true.
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.ecg), true);
                    break;
                case BLOOD_GLUCOSE:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.blood_glucose_test), true);
                    break;
                case URIC_ACID:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.uric_acid_test), true);
                    break;
                case HEP_B:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.hepatitis_b_test), true);
                    break;
                case HEP_C:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.hepatitis_c_test), true);
                    break;
                case SYPHILIS:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.syphilis_test), true);
                    break;
                case HIV:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.hiv_test), true);
                    break;
                case PREGNANCY:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.pregnancy_test), true);
                    break;
                case URINE:
                    intent = visitScreen(context).putExtra(String.valueOf(R.string.urine_test), true);
                    break;
                default:
                    intent = visitScreen(context);
                    break;
            }
        }
        // NEW_TASK is required because a context that is no activity cannot start an activity into
        // an existing task.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * All URT tests share this wizard and differ only in the extra text.
     */
    private static Intent urt(Context context, String test) {
        return new Intent(context, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", test);
    }

    /**
     * The same flags as in showRemoveStripDialog, so an open visit screen comes back instead of
     * being duplicated.
     */
    private static Intent visitScreen(Context context) {
        return new Intent(context, CreateVisitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * The lot dialog of a strip test (haemoglobin, cholesterol, uric acid, blood glucose, HemoCue,
     * WBC differential): shows the saved lot or asks for a new one (lot number, calibration code,
     * number of consumables, expiry), saves it under the test's name and then starts the strip
     * calibration (haemoglobin, cholesterol and uric acid lots that are not calibrated yet) or the
     * test.
     */
    public static void showLotDialog(Activity activity, String testDisplayName, LotDetails lotDetails) {
        // The display name is matched against labels and enum names. The matching TestTypeList
        // constant must also exist in TestName under the same name, or valueOf throws and the test
        // counts as unknown.
        TestName testName = null;
        for (TestTypeList type : TestTypeList.values()) {
            if (type.getTestname().equalsIgnoreCase(testDisplayName) || type.name().equalsIgnoreCase(testDisplayName)) {
                try {
                    testName = TestName.valueOf(type.name());
                } catch (IllegalArgumentException e) {
                    testName = null;
                }
                break;
            }
        }
        // An unknown or unmappable test gets a toast, and no dialog opens.
        if (testName == null) {
            Toast.makeText(activity, R.string.unable_to_fetch_lot_details_label, Toast.LENGTH_SHORT).show();
            return;
        }
        // lotDetails may be null; the dialog then asks for a new lot.
        new LotDialog(activity, testDisplayName, testName, lotDetails).show();
    }

    /**
     * Holds the views of one lot dialog and the lot being shown or edited. show() must run first,
     * because the click handlers and helpers use the fields it fills.
     */
    private static final class LotDialog implements View.OnClickListener {
        private final Activity activity;
        private final String title;
        private final TestName testName;
        private final SessionManager sessionManager;
        /**
         * Starts as the lot passed in. showNewLot clears it, and a successful save replaces it
         * with the saved lot, which proceed then uses.
         */
        private LotDetails lotDetails;
        private AlertDialog dialog;
        private TextView tvTraceabilityInfo;
        private TextInputLayout tilLotNumber;
        private TextInputLayout tilCode;
        private TextInputLayout tilConsumableCount;
        private TextInputLayout tilRemainingCount;
        private TextView tvRemainingCountError;
        private Button btnDate;
        private View llEditButtons;
        private View llSaveButtons;
        private View llRemainingCount;
        /**
         * True after Edit: save then updates the shown lot and checks its remaining count instead
         * of building a new lot from a total.
         */
        private boolean editing;
        /**
         * The expiry loaded from the saved lot or chosen in the picker; 0 means nothing chosen
         * yet, which save refuses.
         */
        private int selectedMonth;
        private int selectedYear;

        LotDialog(Activity activity, String title, TestName testName, LotDetails lotDetails) {
            this.activity = activity;
            this.title = title;
            this.testName = testName;
            this.lotDetails = lotDetails;
            this.sessionManager = new SessionManager(activity);
        }

        void show() {
            // Inflated with a null parent, since the dialog supplies the window.
            View view = LayoutInflater.from(activity).inflate(R.layout.lot_input_dialog, null);
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
            tvTraceabilityInfo = view.findViewById(R.id.tv_lot_traceability_info);
            tilLotNumber = view.findViewById(R.id.til_lot_number);
            tilCode = view.findViewById(R.id.til_code);
            tilConsumableCount = view.findViewById(R.id.til_consumable_count);
            tilRemainingCount = view.findViewById(R.id.til_remaining_consumable_count);
            tvRemainingCountError = view.findViewById(R.id.tv_remaining_count_error_message);
            btnDate = view.findViewById(R.id.btn_expiry_date);
            llEditButtons = view.findViewById(R.id.ll_edit_btns);
            llSaveButtons = view.findViewById(R.id.ll_save_btns);
            llRemainingCount = view.findViewById(R.id.ll_remaining_count);
            Button btnOk = view.findViewById(R.id.btn_ok);
            Button btnSave = view.findViewById(R.id.btn_save);
            btnDate.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            view.findViewById(R.id.btn_edit_lot_details).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);

            // Only tests calibrated per lot use the code field.
            if (!needsCalibration()) {
                tilCode.setVisibility(View.GONE);
            }
            // OK reads Calibrate when proceed will go to calibration, that is for a calibrated
            // test whose lot is missing or not calibrated yet.
            boolean calibrates = needsCalibration() && (lotDetails == null || !lotDetails.isCalibrated());
            btnOk.setText(calibrates ? R.string.calibrate_label : R.string.ok_label);
            // Save is labelled Calibrate for calibrated tests. A new lot is saved uncalibrated and
            // so goes to calibration, while an edit keeps the calibrated state when lot number and
            // code stay the same.
            btnSave.setText(needsCalibration() ? R.string.calibrate_label : R.string.save_label);

            // validLotExists also sets the info text that explains which view is shown.
            if (validLotExists()) {
                showSavedLot();
            } else {
                showNewLot();
            }
            // The dialog is created after the views are filled, so it opens in its final state.
            dialog = new AlertDialog.Builder(activity).setView(view).create();
            dialog.show();
        }

        private boolean needsCalibration() {
            // Only these three strip tests are calibrated per lot.
            return testName == TestName.HEMOGLOBIN || testName == TestName.CHOLESTEROL || testName == TestName.URIC_ACID;
        }

        /** A saved lot with consumables left that has not expired; the info text says why not. */
        private boolean validLotExists() {
            if (lotDetails == null) {
                tvTraceabilityInfo.setText(R.string.traceability_info_label);
                return false;
            }
            // A lot is spent once used reaches total: total 25 and used 25 give no valid lot.
            if (lotDetails.getUsedConsumables() >= lotDetails.getTotalConsumables()) {
                tvTraceabilityInfo.setText(R.string.error_message_lot_consumed);
                return false;
            }
            if (isExpired(lotDetails.getExpiryMonth(), lotDetails.getExpiryYear())) {
                tvTraceabilityInfo.setText(R.string.error_message_lot_expiry);
                return false;
            }
            tvTraceabilityInfo.setText(R.string.existing_lot_info_label);
            return true;
        }

        private boolean isExpired(int month, int year) {
            DateTime now = new DateTime();
            // A lot stays valid through its whole expiry month: one expiring in month 3 of this
            // year is fine in month 3 and expired from month 4.
            return year < now.getYear() || (year == now.getYear() && month < now.getMonthOfYear());
        }

        private void showNewLot() {
            editing = false;
            // Clearing the shown lot makes save build a new LotDetails, so proceed uses the saved
            // one.
            lotDetails = null;
            // A new lot asks for the total count; the remaining count applies only to a saved lot.
            llRemainingCount.setVisibility(View.GONE);
            llEditButtons.setVisibility(View.GONE);
            llSaveButtons.setVisibility(View.VISIBLE);
            tilConsumableCount.setVisibility(View.VISIBLE);
        }

        private void showSavedLot() {
            tilLotNumber.getEditText().setText(lotDetails.getLotNumber());
            tilCode.getEditText().setText(lotDetails.getLotCode());
            // Remaining is recomputed as total minus used, not read from the stored remaining
            // value.
            tilRemainingCount.getEditText().setText(String.valueOf(lotDetails.getTotalConsumables() - lotDetails.getUsedConsumables()));
            selectedMonth = lotDetails.getExpiryMonth();
            selectedYear = lotDetails.getExpiryYear();
            // The stored month number is turned into its name for the button text.
            btnDate.setText(MonthYearPicker.getMonthName(selectedMonth) + " / " + selectedYear);
            // The fields stay read-only until Edit is pressed.
            setEditable(false);
            tilConsumableCount.setVisibility(View.GONE);
            llRemainingCount.setVisibility(View.VISIBLE);
            llEditButtons.setVisibility(View.VISIBLE);
            llSaveButtons.setVisibility(View.GONE);
        }

        private void setEditable(boolean editable) {
            tilLotNumber.getEditText().setEnabled(editable);
            tilCode.getEditText().setEnabled(editable);
            tilRemainingCount.getEditText().setEnabled(editable);
            btnDate.setEnabled(editable);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // One listener serves all five buttons, told apart by view id.
            if (id == R.id.btn_ok) {
                proceed();
            } else if (id == R.id.btn_edit_lot_details) {
                editing = true;
                setEditable(true);
                // Clearing these window flags lets the now-editable fields take focus and bring up
                // the soft keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                llEditButtons.setVisibility(View.GONE);
                llSaveButtons.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_save) {
                save();
            } else if (id == R.id.btn_cancel) {
                dialog.dismiss();
            } else if (id == R.id.btn_expiry_date) {
                pickExpiry();
            }
        }

        private void pickExpiry() {
            final MonthYearPicker picker = new MonthYearPicker(activity);
            // The picker's positive callback checks the choice: an expired month and year keeps
            // the earlier selection and shows a toast.
            picker.build((d, which) -> {
                if (isExpired(picker.getSelectedMonth(), picker.getSelectedYear())) {
                    Toast.makeText(activity, R.string.error_message_valid_expiry_date, Toast.LENGTH_LONG).show();
                    return;
                }
                selectedMonth = picker.getSelectedMonth();
                selectedYear = picker.getSelectedYear();
                btnDate.setText(picker.getSelectedMonthShortName() + " / " + selectedYear);
            }, null);
            picker.show();
        }

        private void save() {
            String lotNumber = tilLotNumber.getEditText().getText().toString().trim();
            String code = tilCode.getEditText().getText().toString().trim();
            // The lot number is required. The code may stay empty, as it does for tests whose code
            // field is hidden.
            if (lotNumber.isEmpty()) {
                tilLotNumber.setErrorEnabled(true);
                tilLotNumber.setError(activity.getString(R.string.error_message_lot_empty));
                return;
            }
            // 0 means no expiry has been picked for a new lot yet.
            if (selectedMonth == 0 || selectedYear == 0) {
                Toast.makeText(activity, R.string.error_message_select_expiry_date, Toast.LENGTH_LONG).show();
                return;
            }
            // Editing changes the shown LotDetails object itself, not a new one.
            LotDetails lot = editing ? lotDetails : new LotDetails();
            if (editing) {
                Integer remaining = parseCount(tilRemainingCount.getEditText().getText().toString());
                // Remaining must be a whole number from 0 up to the lot's total. Total 50 with
                // remaining 20 sets used to 30.
                if (remaining == null || remaining < 0 || remaining > lot.getTotalConsumables()) {
                    tvRemainingCountError.setVisibility(View.VISIBLE);
                    return;
                }
                tvRemainingCountError.setVisibility(View.GONE);
                lot.setUsedConsumables(lot.getTotalConsumables() - remaining);
                lot.setRemainingConsumables(remaining);
                // another lot or code must be calibrated again
                if (!lotNumber.equals(lot.getLotNumber()) || !code.equals(lot.getLotCode())) {
                    lot.setCalibrated(false);
                }
            } else {
                // For a new lot the total must be a whole number above 0. A non-number and a value
                // of 0 or less each get their own message.
                Integer total = parseCount(tilConsumableCount.getEditText().getText().toString());
                if (total == null) {
                    tilConsumableCount.setErrorEnabled(true);
                    tilConsumableCount.setError(activity.getString(R.string.error_message_consumable_count_empty));
                    return;
                }
                if (total <= 0) {
                    tilConsumableCount.setErrorEnabled(true);
                    tilConsumableCount.setError(activity.getString(R.string.error_message_consumable_count_invalid));
                    return;
                }
                lot.setTotalConsumables(total);
                lot.setUsedConsumables(0);
                lot.setRemainingConsumables(total);
                // A new lot always starts uncalibrated.
                lot.setCalibrated(false);
            }
            // The fields common to both paths are set last, so an edit also stores the new lot
            // number, code and expiry.
            lot.setTestType(testName);
            lot.setLotNumber(lotNumber);
            lot.setLotCode(code);
            lot.setExpiryMonth(selectedMonth);
            lot.setExpiryYear(selectedYear);
            // Saved under the TestName's text, the same key showConsumableUsageDialog reads. On
            // failure the dialog stays open and nothing proceeds.
            if (!sessionManager.saveLotDetails(String.valueOf(testName), lot)) {
                Toast.makeText(activity, R.string.error_message_lot_details_not_saved, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(activity, R.string.success_message_lot_details_saved, Toast.LENGTH_SHORT).show();
            // proceed reads lotDetails, so the saved lot replaces the shown one first.
            lotDetails = lot;
            proceed();
        }

        private Integer parseCount(String text) {
            try {
                // Blanks around the number are ignored. Empty text, decimals and values beyond the
                // int range give null.
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** Calibration first where the lot needs it, else the test itself. */
        private void proceed() {
            dialog.dismiss();
            // The lot number becomes the active lot in the session for the tests that follow.
            sessionManager.setCurrentActiveLot(lotDetails.getLotNumber());
            // When the dialog was opened from the calibration screen itself, that screen finishes
            // at the end, so the next screen takes its place.
            boolean fromCalibration = activity instanceof CalibrationActivity;
            if (needsCalibration() && !lotDetails.isCalibrated()) {
                Intent intent = new Intent(activity, CalibrationActivity.class)
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_TYPE, wizardExtra())
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_DATA, lotDetails);
                if (fromCalibration) {
                    // the new calibration answers the screen that opened the current one
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                } else {
                    // From any other screen, the calibration result returns to this activity under
                    // CALIBRATION_REQUEST_CODE.
                    activity.startActivityForResult(intent, CreateVisitActivity.CALIBRATION_REQUEST_CODE);
                }
            } else {
                Intent intent;
                if (testName == TestName.WBC_DIFF) {
                    intent = new Intent(activity, WbcDiffWizardActivity.class);
                } else {
                    intent = new Intent(activity, StripWizardActivity.class);
                }
                // Both wizards read the test from the same extra key.
                intent.putExtra("EXTRA_STRIPBASEDTEST", wizardExtra());
                if (testName == TestName.BLOOD_GLUCOSE) {
                    // NO_HISTORY keeps the blood glucose wizard off the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                activity.startActivity(intent);
            }
            if (fromCalibration) {
                activity.finish();
            }
        }

        /** The test extra the strip wizards and the calibration screen understand. */
        private String wizardExtra() {
            // These extra texts are returned exactly as spelled here. Other tests pass their enum
            // name, so WBC_DIFF gives "WBC_DIFF".
            switch (testName) {
                case HEMOGLOBIN:
                    return "Haemoglobin";
                case CHOLESTEROL:
                    return "Cholestrol";
                case URIC_ACID:
                    return "Uric Acid";
                case BLOOD_GLUCOSE:
                    return "Blood Glucose";
                case HEMOCUE:
                    return "HEMOCUE";
                default:
                    return testName.name();
            }
        }
    }
}
