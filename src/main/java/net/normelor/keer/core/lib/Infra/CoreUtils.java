/*
 * Gives the external folder that holds the database backup, checks whether a backup of the current
 * database file is there, and copies files. It also turns the content's "yyyy-MM-dd HH:mm:ss" date
 * texts into dd/MM/yyyy text or a Calendar. The instance methods use the context passed to the
 * constructor; the date conversions are static.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.normelor.keer.core.lib.GlobalApplication;

/**
 * Backup folder of the database and the date conversions of the downloaded content. Dates come as
 * "yyyy-MM-dd HH:mm:ss", the same format CustomPushService writes.
 */
public class CoreUtils {

    private static final String FORMATO_EN = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATO_BR = "dd/MM/yyyy";

    private final Context context;

    public CoreUtils(Context context) {
        this.context = context;
    }

    /**
     * The backup folder sits beside files_keer: /sdcard/Android/data/<package>/backup.
     */
    public String getPATH_BACKUP() {
        return String.format("/sdcard/Android/data/%s/backup", context.getPackageName());
    }

    public boolean isDatabaseBackupExist() {
        String nomeBanco = GlobalApplication.getDatabaseHelper(context).getDatabaseName();
        // The backup is looked up under the same file name that the database helper uses for the
        // live database.
        return new File(getPATH_BACKUP(), nomeBanco).exists();
    }

    public void copyFile(File origem, File destino) throws IOException {
        FileChannel src = new FileInputStream(origem).getChannel();
        FileChannel dst = new FileOutputStream(destino).getChannel();
        try {
            // Copies the whole source in one channel transfer into the destination, which
            // FileOutputStream truncated when it opened it.
            dst.transferFrom(src, 0, src.size());
        } finally {
            src.close();
            dst.close();
        }
    }

    /**
     * "2026-12-01 10:00:00" gives "01/12/2026". Text in another format throws ParseException.
     */
    public static String convertDateStringENtoDateStringBR(String data) throws ParseException {
        return new SimpleDateFormat(FORMATO_BR).format(new SimpleDateFormat(FORMATO_EN).parse(data));
    }

    public static Calendar convertDateStringENtoCalendar(String data) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // The text is parsed in the default time zone, and the returned Calendar uses the default
        // zone and locale.
        calendar.setTime(new SimpleDateFormat(FORMATO_EN).parse(data));
        return calendar;
    }
}
