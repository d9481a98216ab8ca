/*
 * Holds one process-wide helper for the playlist database and keeps its writable handle static for
 * getDatabase to return. Each playlist row stores podcast and radio ids, names, media and photo
 * URLs, publication date and duration.
 */
package fr.talviren.rfpodcasts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import fr.talviren.rfpodcasts.util.C;

public class DBPlaylistOpenHelper extends SQLiteOpenHelper {

	private static final String ENCODAGE = "UTF-8";
	private static SQLiteDatabase dbInstance;
	private Context context;
	private Handler mHandler;
	private static DBPlaylistOpenHelper instance;

	private DBPlaylistOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version, Handler mHandler) {
		super(context, dbName, factory, version);
		this.context = context;
		this.mHandler = mHandler;
	}

	/**
	 * The first call fixes the context and handler; the writable open here triggers onCreate on a
	 * new file or onUpgrade on a version rise.
	 */
	public static DBPlaylistOpenHelper getInstance(Context context, Handler mHandler) {
		if (instance == null) {
			String dbName = context.getFilesDir().getAbsolutePath() + "/" + C.DB_PLAYLIST_NAME;
			instance = new DBPlaylistOpenHelper(context, dbName, null, C.DB_PLAYLIST_VERSION, mHandler);
			dbInstance = instance.getWritableDatabase();
		}
		return instance;
	}

	public static SQLiteDatabase getDatabase(Context context, Handler mHandler) {
		DBPlaylistOpenHelper.getInstance(context, mHandler);
		return dbInstance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// No column is a key or unique, so the same podcast can appear in several rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS playlist (id_podcast INTEGER, id_radio INTEGER, podcast TEXT, titre TEXT, url TEXT, photo_url TEXT, pubdate INTEGER, duration TEXT);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade empties the playlist, because the table is dropped before being recreated.
		db.execSQL("DROP TABLE IF EXISTS playlist;");
		onCreate(db);
	}
}
