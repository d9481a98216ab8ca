/*
 * Reads the radios table from the database returned by DBOpenHelper. It lists the radios with a
 * positive id or returns the nom_id of one radio, and each row is mapped to a Radio by
 * parseCursor.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.Radio;

import java.util.ArrayList;

public class RadiosAdapter {
	
	private SQLiteDatabase db;
	
	private String TAG = "RadiosAdapter";
	
	public RadiosAdapter(Context context) {
		db = DBOpenHelper.getDatabase(context, null);
	}
	
	public ArrayList<Radio> getAllRadios() {
		
		try {
			ArrayList<Radio> returned = new ArrayList<Radio>();
			
			// Rows with an id of 0 or below are left out of the list.
			String query = "SELECT * FROM radios WHERE id> 0;";
			
			Cursor cursor = db.rawQuery(query,null);
			
			if (cursor.moveToFirst()) {
				
				for (int i = 1; i <= cursor.getCount(); i++) {
	                Radio item = parseCursor(cursor);
	                returned.add(item);
	                cursor.moveToNext();
	            }
					
				cursor.close();
			}
			
			return returned;
		} catch (SQLiteException e) {
			// Returns null, not an empty list, on SQLiteException.
			return null;
		}
	}
		
	/**
	 * Returns the nom_id of the radio with this id, or null when no row has it.
	 */
	public String getRadioNameIdFromId(int id) {
		
		String query = "SELECT * FROM radios WHERE id = " + String.valueOf(id)+";";

		CrashLyticsLog.logInfo(TAG,query);
		
		Cursor cursor = db.rawQuery(query, null);
		
		String returned = null;
		Radio item;
		if (cursor.moveToFirst()) {
			item = parseCursor(cursor);
			returned = item.getNomId();
			cursor.close();
		}
		
		return returned;	
	}
	
	private Radio parseCursor(Cursor cursor) {
		// Columns are looked up by name, so the table must provide id, nom and nom_id.
		return new Radio(cursor.getInt(cursor.getColumnIndex("id")), 
				cursor.getString(cursor.getColumnIndex("nom")),
				cursor.getString(cursor.getColumnIndex("nom_id")));	
	}

}
