/*
 * Reads the emissions table from the database returned by DBOpenHelper and maps its rows to
 * Emission objects through parseCursor; it has no write methods. Queries select a podcast's
 * episodes, its most recent ones by pubDate, one episode by url or by url tail, or a text search
 * over titre and description. Most methods catch SQLiteException, then return null for single
 * results and for getLastEmissionsFromPodcastId, and an empty list for the getAll methods, so
 * callers must handle both outcomes.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EmissionsAdapter {
	
	private SQLiteDatabase db;
	
	private String TAG = "EmissionsAdapter";
	
	public EmissionsAdapter(Context context) {
		db = DBOpenHelper.getDatabase(context, null);
	}
	
	/**
	 * Episodes of one podcast in whatever order SQLite returns them, since the query has no ORDER
	 * BY.
	 */
	public ArrayList<Emission> getAllEmissionsFromPodcastId(int id_podcast) {
		ArrayList<Emission> returned = new ArrayList<Emission>();
		
		String query = "SELECT * FROM emissions WHERE id_podcast="+id_podcast+";";
		
		CrashLyticsLog.logInfo(TAG,"getAllEmissionsFromPodcastId : query = "+query);
		
		try {
			
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				for (int i = 1; i <= cursor.getCount(); i++) {
	                Emission item = parseCursor(cursor);
	                returned.add(item);
	                cursor.moveToNext();
	            }
				
				cursor.close();
				
			}
		} catch (SQLiteException e) {
		}
		
		return returned;
	}
	
	/**
	 * Newest episode of the podcast by pubDate, or null when it has none or the query fails.
	 */
	public Emission getLastEmissionFromPodcastId(int id_podcast) {
		try {
			String query = "SELECT * FROM emissions WHERE id_podcast="+id_podcast+" ORDER BY pubDate DESC LIMIT 1;";
			
			CrashLyticsLog.logInfo(TAG,"getLastEmissionFromPodcastId : query = "+query);
			
			Cursor cursor = db.rawQuery(query, null);
			
			Emission returned = null;
			
			if (cursor.moveToFirst()) {
				returned = parseCursor(cursor);
			} else {
				return null;
			}
			
			cursor.close();
			
			return returned;
		} catch (SQLiteException e) {
			return null;
		}
	}
	
	/**
	 * Returns up to nb newest episodes, newest first: nb 3 with 5 stored episodes gives the 3 with
	 * the highest pubDate. On SQLiteException it returns null rather than an empty list.
	 */
	public List<Emission> getLastEmissionsFromPodcastId(int id_podcast, int nb)
	{
		try {
			String query = "SELECT * FROM emissions WHERE id_podcast="+id_podcast+" ORDER BY pubDate DESC LIMIT "+nb+";";
			
			CrashLyticsLog.logInfo(TAG,"getLastEmissionFromPodcastId : query = "+query);

            Cursor cursor = db.rawQuery(query, null);

            List<Emission> returned = new ArrayList<Emission>();

            // moveToFirst reads the first row, then each moveToNext advances and reads one more
            // until the cursor is exhausted.
            if (cursor.moveToFirst()) {
                returned.add(parseCursor(cursor));
            }
            while (cursor.moveToNext()) {
                Emission item = parseCursor(cursor);
                returned.add(item);
            }

            cursor.close();

            return returned;
		} catch (SQLiteException e) {
			return null;
		}
	}
	
	/**
	 * The stored url must end with fileName, and the first matching row is returned.
	 */
	public Emission getEmissionFromFileName(String fileName) {
		try {
			String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
			
			String query = "SELECT * FROM emissions WHERE url LIKE " + escapedfileName+";";
			
			CrashLyticsLog.logInfo(TAG,"getLastEmissionFromFileName : query = "+query);
			
			Cursor cursor = db.rawQuery(query,null);
			
			Emission returned = null;
			
			if (cursor.moveToFirst()) {
				returned = parseCursor(cursor);
			}
			
			cursor.close();
			
			return returned;
		} catch (SQLiteException e) {
			return null;
		}
	}
	
	/**
	 * String.valueOf turns a null url into the text "null", so the lookup then searches for that
	 * literal text instead of failing.
	 */
	public Emission getEmissionFromUrl(String url) {
		try {
			String query = "SELECT * FROM emissions WHERE url = " + DatabaseUtils.sqlEscapeString(String.valueOf(url)) + ";";
			
			CrashLyticsLog.logInfo(TAG,query);
			
			Cursor cursor = db.rawQuery(query,null);
			
			Emission returned = null;
			
			if (cursor.moveToFirst()) {
				returned = parseCursor(cursor);
			}
			
			cursor.close();
			
			return returned;
		} catch (SQLiteException e) {
			return null;
		}
	}
	
	/**
	 * Each criterion is matched anywhere in titre or description, so "jazz" becomes '%jazz%'.
	 * GROUP BY id_podcast keeps one row per podcast, ordered by pubDate descending. There is no
	 * try here, so an SQLiteException reaches the caller.
	 */
	public ArrayList<Emission> getAllEmissionsFromCriteria(String criteria) {
		ArrayList<Emission> returned = new ArrayList<Emission>();
		
		String escapedCriteria = DatabaseUtils.sqlEscapeString("%"+criteria+"%");
		
		String query = "SELECT * FROM emissions WHERE titre LIKE "+escapedCriteria+" OR description LIKE "+escapedCriteria+" GROUP BY id_podcast ORDER BY pubDate DESC;";
		
		Cursor cursor = db.rawQuery(query,null);
		
		if (cursor.moveToFirst()) {
			
			for (int i = 1; i <= cursor.getCount(); i++) {
                Emission item = parseCursor(cursor);
                returned.add(item);
                cursor.moveToNext();
            }
				
		}
		
		cursor.close();
		
		return returned;
	}
	
	/**
	 * Builds a WHERE clause of titre tests for every kept criterion, followed by description
	 * tests, all joined with OR. It returns one page of 20 grouped rows starting at offset, so
	 * offset 20 gives the second page.
	 */
	public ArrayList<Emission> getAllEmissionsFromCriteria(String[] criteria, int offset) {
		ArrayList<Emission> returned = new ArrayList<Emission>();
		
		String query = "SELECT * FROM emissions WHERE ";
		
		String escapedCriteria;
		
		// Example: {"jazz", "x"} with "x" ignored gives "titre LIKE '%jazz%' OR description LIKE
		// '%jazz%' OR " after both loops, and the trim below removes the final OR.
		for(String critere : criteria) {
			if(!StringUtil.isStringToIgnore(critere)) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+critere+"%");
				query = query + "titre LIKE " + escapedCriteria + " OR ";
			}
		}
		
		int size = criteria.length;
		
		for(int i = 0; i < size; i++) {
			if(!StringUtil.isStringToIgnore(criteria[i])) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+criteria[i]+"%");
				
				query = query + "description LIKE " + escapedCriteria;
				
				// The separator is added whenever a later index exists, whether or not that
				// criterion is kept.
				if(i < size - 1) 
					query += " OR ";
			}
		}
		// An ignored last criterion leaves an OR with no clause after it.
		if(query.endsWith(" OR "))
			query = query.substring(0, query.length() - 4);
		
		// If every criterion is ignored, the WHERE clause is left empty, rawQuery throws
		// SQLiteException, and the catch below leaves the list empty.
		query = query + "GROUP BY id_podcast ORDER BY pubDate DESC LIMIT 20 OFFSET " + offset + ";";
		
		Log.d("EmissionsAdapter", query);
		
		try {		
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				for (int i = 1; i <= cursor.getCount(); i++) {
	                Emission item = parseCursor(cursor);
	                returned.add(item);
	                cursor.moveToNext();
	            }
					
				cursor.close();
			}
		} catch (SQLiteException e) {
			
		}
		
		return returned;
	}
	
	// Conversion du curseur d'une requête vers un objet Emission
	private Emission parseCursor(Cursor cursor) {
		// Same name-based column mapping as the other adapters; Emission is built without a
		// listened column.
		return new Emission(cursor.getInt(cursor.getColumnIndex("id_podcast")),
				cursor.getString(cursor.getColumnIndex("titre")),
				cursor.getString(cursor.getColumnIndex("description")),
				cursor.getString(cursor.getColumnIndex("author")),
				cursor.getString(cursor.getColumnIndex("category")),
				cursor.getString(cursor.getColumnIndex("url")),
				cursor.getInt(cursor.getColumnIndex("pubDate")),
				cursor.getString(cursor.getColumnIndex("duration")));
	}
	
}
