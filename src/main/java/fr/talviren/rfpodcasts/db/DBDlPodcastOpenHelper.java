/*
 * Holds one process-wide SQLite helper for the downloaded-podcasts database and keeps its writable
 * handle in a static field. Callers get the handle through getDatabase, which creates the helper
 * on first use. The schema is one downloadedPodcasts table, rebuilt empty on any version rise.
 */
package fr.talviren.rfpodcasts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import fr.talviren.rfpodcasts.util.C;

public class DBDlPodcastOpenHelper extends SQLiteOpenHelper {

	private static final String ENCODAGE = "UTF-8";
	private static SQLiteDatabase dbInstance;
	private Context context;
	private Handler mHandler;
	private static DBDlPodcastOpenHelper instance;

	private DBDlPodcastOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version, Handler mHandler) {
		super(context, dbName, factory, version);
		this.context = context;
		this.mHandler = mHandler;
	}

	/**
	 * Lazy singleton: only the first call's context and handler are kept, and later arguments are
	 * ignored. Opening the writable database here is what runs onCreate or onUpgrade, against a
	 * file whose absolute path lies in the app's files directory.
	 */
	public static DBDlPodcastOpenHelper getInstance(Context context, Handler mHandler) {
		if (instance == null) {
			String dbName = context.getFilesDir().getAbsolutePath() + "/" + C.DB_DL_PODCAST_NAME;
			instance = new DBDlPodcastOpenHelper(context, dbName, null, C.DB_DL_PODCAST_VERSION, mHandler);
			dbInstance = instance.getWritableDatabase();
		}
		return instance;
	}

	public static SQLiteDatabase getDatabase(Context context, Handler mHandler) {
		DBDlPodcastOpenHelper.getInstance(context, mHandler);
		return dbInstance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadedPodcasts (id_podcast INTEGER, titre TEXT, description TEXT, author TEXT, category TEXT, url TEXT, pubDate INTEGER, duration TEXT, listened INTEGER );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every downloaded-podcast row whenever the stored version is
		// older than the one given to the constructor; onCreate then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS downloadedPodcasts;");
		onCreate(db);
	}
}
