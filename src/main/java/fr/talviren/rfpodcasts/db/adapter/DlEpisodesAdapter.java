/*
 * Keeps a table of downloaded episodes, downloadedPodcasts, in the database returned by
 * DBDlPodcastOpenHelper. addEmission copies an Emission's fields into a new row with listened set
 * to 0, setEmissionListened later sets it to 1, and the readers turn rows back into DlEmission
 * objects through parseCursor. Most lookups take a file name and match it as the tail of the
 * stored url, so callers can pass only the last part of a download url; isEmissionListened instead
 * compares the whole url. Each method runs its own query or write on the shared handle, and no
 * call order is required.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import fr.talviren.rfpodcasts.db.DBDlPodcastOpenHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.DlEmission;
import fr.talviren.rfpodcasts.model.Emission;

import java.util.ArrayList;

public class DlEpisodesAdapter {
	
	/**
	 * Handle obtained once in the constructor and used by every query and write of this instance.
	 */
	private SQLiteDatabase db;
	private String TAG = "DLEpisodesAdapter";

	public DlEpisodesAdapter(Context context) {
		db = DBDlPodcastOpenHelper.getDatabase(context, null);
	}
	
	/**
	 * Returns the episodes of one podcast, newest pubDate first, or an empty list when none are
	 * stored.
	 */
	public ArrayList<DlEmission> getAllEmissionsFromPodcastId(int id_podcast) {
		ArrayList<DlEmission> returned = new ArrayList<DlEmission>();
		
		String query = "SELECT * FROM downloadedPodcasts WHERE id_podcast="+id_podcast+" ORDER BY pubDate DESC;";
		
		CrashLyticsLog.logInfo(TAG,"getAllEmissionsFromPodcastId : query = "+query);
		
		Cursor cursor = db.rawQuery(query,null);
		
		if (cursor.moveToFirst()) {
			
			// After moveToFirst the counter runs getCount times, reading the current row and then
			// advancing, so each row is read exactly once.
			for (int i = 1; i <= cursor.getCount(); i++) {
                DlEmission item = parseCursor(cursor);
                returned.add(item);
                cursor.moveToNext();
            }
		}
		
		cursor.close();
		
		return returned;
	}
	
	/**
	 * Counts the rows of this podcast still at listened = 0 by taking the cursor's row count, so
	 * the result is 0 when nothing is pending.
	 */
	public int getNbEmissionsNotListenedFromPodcastId(int id_podcast) {
		
		String query = "SELECT * FROM downloadedPodcasts WHERE id_podcast="+id_podcast + " AND listened = 0;";
		
		CrashLyticsLog.logInfo(TAG,"getNbEmissionsNotListenedFromPodcastId : query = "+query);
		
		Cursor cursor = db.rawQuery(query,null);
		
		int nb = cursor.getCount();
		
		cursor.close();
		
		return nb;
	}
	
	public DlEmission getEmissionFromFileName(String fileName) {
		
		CrashLyticsLog.logInfo(TAG,"getEmissionFromFileName : fileName = "+fileName);
		
		// The leading % makes LIKE match any url ending with fileName: "ep12.mp3" becomes
		// '%ep12.mp3', which matches a url such as ".../path/ep12.mp3". A % or _ inside fileName
		// also acts as a LIKE wildcard, and sqlEscapeString adds the quotes and doubles any quote
		// inside.
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		CrashLyticsLog.logInfo(TAG,"getEmissionFromFileName : escapedfileName = "+escapedfileName);
		
		String query = "SELECT * FROM downloadedPodcasts WHERE url LIKE " + escapedfileName+";";
		
		CrashLyticsLog.logInfo(TAG,"getEmissionFromFileName : query = "+query);
		
		Cursor cursor = db.rawQuery(query,null);
		
		DlEmission item = null;
		
		// Only the first matching row is used when several urls end with the same name; null is
		// returned when none match.
		if (cursor.moveToFirst()) {
			item = parseCursor(cursor);
		}
		
		cursor.close();
		
		return item;
	}
	
	public boolean isEmissionListened(String fileName) {
		
		CrashLyticsLog.logInfo(TAG,"isEmissionListened : fileName = "+fileName);
		
		// No wildcard is added here, so the argument must equal the stored url exactly, not only
		// its file name, or the result is false.
		String escapedfileName = DatabaseUtils.sqlEscapeString(fileName);
		
		CrashLyticsLog.logInfo(TAG,"isEmissionListened : escapedfileName = "+escapedfileName);

		String query = "SELECT * FROM downloadedPodcasts WHERE url = " + escapedfileName + ";";
		
		CrashLyticsLog.logInfo(TAG,"isEmissionListened : query = "+query);
		
		Cursor cursor = db.rawQuery(query, null);
		
		boolean returned;

        DlEmission item;

		if (cursor.moveToFirst()) {
            item = parseCursor(cursor);
            cursor.close();
            // listened is stored as an integer, and only the value 1 counts as listened.
            returned = item.getListened() == 1;
		} else {
            returned = false;
        }
        cursor.close();

		return returned;
	}
	
	public boolean isEmissionAdded(String fileName) {
		
		CrashLyticsLog.logInfo(TAG,"isEmissionAdded : fileName = "+fileName);
		
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		CrashLyticsLog.logInfo(TAG,"isEmissionAdded : escapedfileName = "+escapedfileName);
		
		String query = "SELECT * FROM downloadedPodcasts WHERE url LIKE " + escapedfileName + ";";
		
		CrashLyticsLog.logInfo(TAG,"isEmissionAdded : escapedfileName = "+escapedfileName);
		
		Cursor cursor = db.rawQuery(query,null);
		
		// True when at least one stored url ends with fileName.
		boolean returned = cursor.getCount()>0;
		
		cursor.close();
		
		return returned;
	}
	
	/**
	 * Sets listened to 1 on every row whose url ends with fileName; nothing changes when no row
	 * matches.
	 */
	public void setEmissionListened(String fileName) {
		
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("listened", 1);
		
		db.update("downloadedPodcasts", values, "url LIKE "+escapedfileName, null);
		
		// endTransaction commits only because setTransactionSuccessful was called first; without
		// that call the update would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void addEmission(Emission emission) {
		db.beginTransaction();
		
		ContentValues values = new ContentValues();
		values.put("id_podcast", emission.getIdPodcast());
		values.put("titre", emission.getTitre());
		values.put("description", emission.getDescription());
		values.put("author", emission.getAuthor());
		values.put("category", emission.getCategory());
		values.put("url", emission.getUrl());
		values.put("pubDate", emission.getPubDate());
		values.put("duration", emission.getDuration());
		// New rows always start unlistened, whatever the Emission holds.
		values.put("listened", 0);
		
		db.insert("downloadedPodcasts", null, values);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void deleteEmission(String fileName) {
		
		// Deletes every row whose url ends with fileName, using the same suffix match as the
		// lookups.
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		db.delete("downloadedPodcasts", "url LIKE "+escapedfileName, null);
	}
	
	public void clearTable() {
		db.delete("downloadedPodcasts", null, null);
	}
	
	// Conversion du curseur d'une requête vers un objet DlEmission
	private DlEmission parseCursor(Cursor cursor) {
		// Columns are found by name, so the SELECT * queries above must return all of these
		// columns; pubDate and listened are read as int.
		return new DlEmission(cursor.getInt(cursor.getColumnIndex("id_podcast")),
				cursor.getString(cursor.getColumnIndex("titre")),
				cursor.getString(cursor.getColumnIndex("description")),
				cursor.getString(cursor.getColumnIndex("author")),
				cursor.getString(cursor.getColumnIndex("category")),
				cursor.getString(cursor.getColumnIndex("url")),
				cursor.getInt(cursor.getColumnIndex("pubDate")),
				cursor.getString(cursor.getColumnIndex("duration")),
				cursor.getInt(cursor.getColumnIndex("listened")));
	}
}
