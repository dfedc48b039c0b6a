/*
 * Records the ids of opened auctions in an SQLite table keyed by id. open() must run before add or
 * contains, which use the db field it sets. Adding an id twice keeps one row without error,
 * through INSERT OR IGNORE, so contains, which counts matching rows, always sees 0 or 1.
 */
package se.ixreren.trandroidera.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers which auctions have been opened, so that their rows can be shown grey.
 */
public class VisitedAuctionsDatabaseAdapter extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public VisitedAuctionsDatabaseAdapter(Context context) {
		super(context, "visited_auctions.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE visited (id INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public VisitedAuctionsDatabaseAdapter open() {
		this.db = getWritableDatabase();
		return this;
	}

	public void add(long id) {
		db.execSQL("INSERT OR IGNORE INTO visited (id) VALUES (?)", new Object[] { id });
	}

	public boolean contains(long id) {
		return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM visited WHERE id = ?",
				new String[] { String.valueOf(id) }) > 0;
	}
}
