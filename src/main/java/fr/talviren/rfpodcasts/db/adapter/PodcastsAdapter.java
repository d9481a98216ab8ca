/*
 * Reads the podcasts table from the database returned by DBOpenHelper and maps rows to Podcast
 * objects through parseCursor. Lookups go by id, by radio id, by exact name, or by a text search
 * over nom and description. The search builds the same OR clause in two methods: one returns the
 * matching podcasts and the other only their count. Nothing here writes to the table.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.StringUtil;

import java.util.ArrayList;

public class PodcastsAdapter {
	
	private SQLiteDatabase db;
	
	private String TAG = "PodcastsAdapter";
	
	public PodcastsAdapter(Context context) {
		db = DBOpenHelper.getDatabase(context, null);
	}
	
	/**
	 * Returns every row in table order; there is no try, so an SQLiteException reaches the caller.
	 */
	public ArrayList<Podcast> getAllPodcasts() {
		ArrayList<Podcast> returned = new ArrayList<Podcast>();
		
		String query = "SELECT * FROM podcasts;";
		
		Cursor cursor = db.rawQuery(query, null);
		
		if (cursor.moveToFirst()) {
			
			for (int i = 1; i <= cursor.getCount(); i++) {
                Podcast item = parseCursor(cursor);
                returned.add(item);
                cursor.moveToNext();
            }
				
			cursor.close();
		}
		
		return returned;
	}
	
	/**
	 * Returns the podcast whose id matches, or null when none exists or the query fails.
	 */
	public Podcast getPodcastFromId(int id) {
		Podcast returned = null;
		
		try {
			String query = "SELECT * FROM podcasts WHERE id="+id+";";
			
			CrashLyticsLog.logInfo(TAG,"getPodcastFromId : query = "+query);
			
			Cursor cursor = db.rawQuery(query, null);
			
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
	 * Returns all podcasts of one radio: an empty list when there are none, null on
	 * SQLiteException.
	 */
	public ArrayList<Podcast> getPodcastFromRadioId(int idRadio) {
		try
		{
			ArrayList<Podcast> returned = new ArrayList<Podcast>();
	
			String query = "SELECT * FROM podcasts WHERE id_radio="+idRadio+";";
			
			CrashLyticsLog.logInfo(TAG,"getPodcastFromRadioId : query = "+query);
			
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				for (int i = 1; i <= cursor.getCount(); i++) {
	                Podcast item = parseCursor(cursor);
	                returned.add(item);
	                cursor.moveToNext();
	            }
					
				cursor.close();
			}
	
			return returned;
		} catch (SQLiteException e) {
			return null;
		}
	}
	
	/**
	 * nom must equal name exactly once sqlEscapeString has quoted it; returns the first match or
	 * null.
	 */
	public Podcast getPodcastFromName(String name) {
		String escapedName = DatabaseUtils.sqlEscapeString(name);
		
		String query = "SELECT * FROM podcasts WHERE nom="+escapedName+";";
		
		CrashLyticsLog.logInfo(TAG,"getPodcastFromName : query = "+query);
		
		Cursor cursor = db.rawQuery(query,null);
		
		if (cursor.moveToFirst()) {
			Podcast returned = parseCursor(cursor);
			cursor.close();
			return returned;
		}
		
		return null;
	}
	
	/**
	 * Runs the same search as getAllPodcastsFromCriteria and returns the number of rows. The
	 * result is 0 when nothing matches, when the query fails, or when every criterion is ignored
	 * and the WHERE clause is left empty.
	 */
	public int getPodcastsCountFromCriteria(String[] criteria) {
		
		ArrayList<Podcast> returned = new ArrayList<Podcast>();
		
		String query = "SELECT * FROM podcasts WHERE ";
		
		String escapedCriteria;
		
		// Example: {"info", "x"} with "x" ignored yields "nom LIKE '%info%' OR description LIKE
		// '%info%' OR ", and the trailing OR is trimmed below.
		for(String critere : criteria) {
			if(!StringUtil.isStringToIgnore(critere)) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+critere+"%");
				query = query + "nom LIKE " + escapedCriteria + " OR ";
			}
		}
		
		int size = criteria.length;
		
		for(int i = 0; i < size; i++) {
			if(!StringUtil.isStringToIgnore(criteria[i])) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+criteria[i]+"%");
				
				query = query + "description LIKE " + escapedCriteria;
				
				if(i < size - 1) 
					query += " OR ";
			}
		}
		// An ignored last criterion leaves an OR with no clause after it.
		if(query.endsWith(" OR "))
			query = query.substring(0, query.length() - 4);
		
		// Sorting does not change the row count.
		query = query + " ORDER BY nom";
		
		int counter = 0;
		
		try
		{
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				counter = cursor.getCount();
				
				cursor.close();
				
					
			}
			
			return counter;
		} catch (SQLiteException e) {
			return counter;
		}
	}
	
	/**
	 * Returns podcasts whose nom or description contains any kept criterion, sorted by nom, or an
	 * empty list when nothing matches or the query fails.
	 */
	public ArrayList<Podcast> getAllPodcastsFromCriteria(String[] criteria) {
		
		ArrayList<Podcast> returned = new ArrayList<Podcast>();
		
		String query = "SELECT * FROM podcasts WHERE ";
		
		String escapedCriteria;
		
		for(String critere : criteria) {
			if(!StringUtil.isStringToIgnore(critere)) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+critere+"%");
				query = query + "nom LIKE " + escapedCriteria + " OR ";
			}
		}
		
		int size = criteria.length;
		
		for(int i = 0; i < size; i++) {
			if(!StringUtil.isStringToIgnore(criteria[i])) {
				escapedCriteria = DatabaseUtils.sqlEscapeString("%"+criteria[i]+"%");
				
				query = query + "description LIKE " + escapedCriteria;
				
				// The separator is added whenever a later index exists, even if that criterion is
				// ignored, so an ignored last criterion leaves the trailing OR that the trim
				// removes.
				if(i < size - 1) 
					query += " OR ";
			}
		}
		// An ignored last criterion leaves an OR with no clause after it.
		if(query.endsWith(" OR "))
			query = query.substring(0, query.length() - 4);
		
		query = query + " ORDER BY nom";
		
		try {		
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				for (int i = 1; i <= cursor.getCount(); i++) {
	                Podcast item = parseCursor(cursor);
	                returned.add(item);
	                cursor.moveToNext();
	            }
					
				cursor.close();
			}
		} catch (SQLiteException e) {
			
		}
		
		return returned;
	}
	
	// Conversion du curseur d'une requête vers un objet Podcast
	private Podcast parseCursor(Cursor cursor) {
		// Columns are read by name; id and id_radio are read as ints.
		return new Podcast(cursor.getInt(cursor.getColumnIndex("id")),
				cursor.getInt(cursor.getColumnIndex("id_radio")),
				cursor.getString(cursor.getColumnIndex("nom")),
				cursor.getString(cursor.getColumnIndex("description")),
				cursor.getString(cursor.getColumnIndex("photo")),
				cursor.getString(cursor.getColumnIndex("category")));
	}
}
