package fr.talviren.rfpodcasts.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *
 * Utils BD
 */
public class CatalogUtil {

    /**
     * Vérifie si la base de données a été mis à jour
     */
    public static boolean isCatalogUpdated(Context ctx, String updateDate) {
        try {
            //Get the stored catalog date
            SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
            // The default date makes a device that has never stored a catalog date count as out of
            // date against any later update date.
            String catalogDate = prefs.getString(C.RFPODCASTS_PREFS_CATALOG_DATE, "1970-01-01 00:00:00");

            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(C.UPDATE_DATE_FORMAT);

            // Both strings must match the yyyy-MM-dd HH:mm:ss pattern. Text that fails to parse
            // makes the method return false, which reads as not updated.
            c1.setTime(sdf.parse(catalogDate));
            c2.setTime(sdf.parse(updateDate));

            //If catalog date is the same or after the update date
            if (c1.after(c2) || c1.equals(c2)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Decompress the downloaded catalog file
     *
     * @param ctx
     * @param catalogDate
     * @return
     */
    public static boolean decompressCatalog(Context ctx, String catalogDate) {
        //Get the downloaded gz file
        boolean result = GZipUtil.decompressFile(ctx.getFilesDir().getAbsolutePath() + "/" + C.DB_FILENAME, ctx.getFilesDir().getAbsolutePath() + "/" + C.DB_PODCAST_NAME);

        // The date is saved only after a successful decompression. After a failure the old date
        // stays, so the catalog keeps being reported as out of date.
        if (result) {
            //Update SharedPrefs
            SharedPreferences prefs = ctx.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
            // commit() writes synchronously, so the new date is on disk when this returns.
            prefs.edit().putString(C.RFPODCASTS_PREFS_CATALOG_DATE, catalogDate).commit();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the catalog is downloaded
     *
     * @param ctx
     * @return
     */
    public static boolean isCatalogDownloaded(Context ctx) {
        return new File(ctx.getFilesDir().getAbsolutePath() + "/" + C.DB_PODCAST_NAME).exists();
    }

}
