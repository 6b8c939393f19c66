package com.veldatia.ezdx.ezdx.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * The hub log: the test screens add the raw readings they get, and Settings ("share logs") sends
 * the file. The file is Files/ezdx_log.txt on external storage (/sdcard/Files/ezdx_log.txt).
 */
public class Logger {

    public static final String LOG_FOLDER = "Files";
    public static final String LOG_FILE_NAME = "ezdx_log.txt";

    public static File getLogFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), LOG_FOLDER), LOG_FILE_NAME);
    }

    /**
     * Appends one line, "yyyy-MM-dd HH:mm:ss.SSS text", creating the folder and file when needed.
     * A failure to write (no storage, no permission) is only logged.
     */
    public static synchronized void addRecordToLog(String text) {
        File logFile = getLogFile();
        File folder = logFile.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            Timber.e("Logger -> cannot create " + folder);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.append(time).append(' ').append(String.valueOf(text)).append('\n');
        } catch (IOException e) {
            Timber.e("Logger -> cannot write " + logFile + ": " + e);
        }
    }
}
