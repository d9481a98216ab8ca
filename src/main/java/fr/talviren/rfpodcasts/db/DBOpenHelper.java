/*
 * Holds one process-wide helper for the podcast database, opened readable on first use and kept as
 * a static handle that getDatabase returns. Its create and upgrade callbacks define no tables;
 * they notify the first caller's handler from a background thread.
 */
package fr.talviren.rfpodcasts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import fr.talviren.rfpodcasts.util.C;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String ENCODAGE = "UTF-8";
	private static SQLiteDatabase dbInstance;
	private Context context;
	private Handler mHandler;
	private static DBOpenHelper instance;

	private DBOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version, Handler mHandler) {
		super(context, dbName, factory, version);
		this.context = context;
		this.mHandler = mHandler;
	}

	/**
	 * Only the first call's context and handler are stored; getReadableDatabase runs onCreate or
	 * onUpgrade, which is when that handler gets its messages.
	 */
	public static DBOpenHelper getInstance(Context context, Handler mHandler) {
		if (instance == null) {
			String dbName = context.getFilesDir().getAbsolutePath() + "/" + C.DB_PODCAST_NAME;
			instance = new DBOpenHelper(context, dbName, null, C.DB_VERSION, mHandler);
			dbInstance = instance.getReadableDatabase();
		}
		return instance;
	}

	public static SQLiteDatabase getDatabase(Context context, Handler mHandler) {
		DBOpenHelper.getInstance(context, mHandler);
		return dbInstance;
	}



	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Posts empty messages 0 then 1 from a new thread, so the open call returns without
		// waiting for them; with a null handler both sends are skipped.
		new Thread() {
			
			@Override
			public void run() {
				if (mHandler != null)
					mHandler.sendEmptyMessage(0);
				if (mHandler != null)
					mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
