/*
 * Manages the playlist table in the database returned by DBPlaylistOpenHelper. addItemToPlayList
 * inserts a PlaylistItem, removeItemInPlaylist and isAdded match entries by the tail of their url,
 * getPlaylist reads every row back through parseCursor, and clearTable empties the table.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import fr.talviren.rfpodcasts.db.DBPlaylistOpenHelper;
import fr.talviren.rfpodcasts.model.PlaylistItem;

import java.util.ArrayList;

public class PlaylistAdapter {
	
	private SQLiteDatabase db;

	public PlaylistAdapter(Context context) {
		db = DBPlaylistOpenHelper.getDatabase(context, null);
	}
	
	/**
	 * Inserts a new row on each call, even for a url already present, inside a transaction that
	 * commits because setTransactionSuccessful comes before endTransaction.
	 */
	public void addItemToPlayList(PlaylistItem item) {
		
		db.beginTransaction();
		ContentValues values = new ContentValues();

		values.put("id_podcast", item.getIdPodcast());
		values.put("id_radio", item.getIdRadio());
		values.put("podcast", item.getPodcast());
		values.put("titre", item.getTitle());
		values.put("url", item.getUrl());
		values.put("photo_url", item.getPhotoUrl());
		values.put("pubdate", item.getPubDate());
		values.put("duration", item.getDuration());
		
		db.insert("playlist", null, values);
				
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void removeItemInPlaylist(String fileName) {
		
		// '%' + fileName matches any url ending with fileName, so every such row is removed.
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		db.beginTransaction();
		
		db.delete("playlist", "url LIKE "+escapedfileName, null);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public ArrayList<PlaylistItem> getPlaylist() {
		ArrayList<PlaylistItem> returned = new ArrayList<PlaylistItem>();
		
		// Items are grouped by radio, then by podcast name, with the newest item first within each
		// podcast.
		String query = "SELECT * FROM playlist ORDER BY id_radio ASC, podcast ASC, pubdate DESC;";
		
		Cursor cursor = db.rawQuery(query,null);
		
		if (cursor.moveToFirst()) {
			
			for (int i = 1; i <= cursor.getCount(); i++) {
                PlaylistItem item = parseCursor(cursor);
                returned.add(item);
                cursor.moveToNext();
            }
				
		}
		
		cursor.close();
		
		return returned;
	}
	
	/**
	 * Deletes all rows without opening a transaction.
	 */
	public void clearTable() {
		db.delete("playlist", null, null);
	}
	
	public boolean isAdded(String fileName) {
		
		String escapedfileName = DatabaseUtils.sqlEscapeString("%"+fileName);
		
		String query = "SELECT * FROM playlist WHERE url LIKE " + escapedfileName+";";
		
		Cursor cursor = db.rawQuery(query,null);
		
		// True when at least one url in the playlist ends with fileName.
		boolean returned = cursor.getCount()>0;
		
		cursor.close();
		
		return returned;
	}
	
	// Conversion du curseur d'une requête vers un objet PlaylistItem
	private PlaylistItem parseCursor(Cursor cursor) {
		// Columns are looked up by name; pubdate is read as int.
		return new PlaylistItem(cursor.getInt(cursor.getColumnIndex("id_podcast")),
				cursor.getInt(cursor.getColumnIndex("id_radio")),
				cursor.getInt(cursor.getColumnIndex("pubdate")),
				cursor.getString(cursor.getColumnIndex("podcast")),
				cursor.getString(cursor.getColumnIndex("titre")),
				cursor.getString(cursor.getColumnIndex("url")),
				cursor.getString(cursor.getColumnIndex("photo_url")),
				cursor.getString(cursor.getColumnIndex("duration")));
	}
	
}
