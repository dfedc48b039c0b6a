/*
 * Keeps favourite auctions in an SQLite table in their own database file. open() must run first,
 * because add and getAllFavorites use the db field it sets and throw a NullPointerException while
 * it is null. add skips an auction whose id is already stored, since the id column is UNIQUE and
 * the insert uses OR IGNORE. getAllFavorites reads every row back sorted by rowid.
 */
package se.ixreren.trandroidera.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import se.ixreren.trandroidera.lib.entities.Auction;

/**
 * Stores favourite auctions by id, description and item url, in the order they were added.
 */
public class FavoriteAuctionsDatabaseAdapter extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public FavoriteAuctionsDatabaseAdapter(Context context) {
		super(context, "favorite_auctions.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites (id INTEGER UNIQUE, description TEXT, item_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public FavoriteAuctionsDatabaseAdapter open() {
		this.db = getWritableDatabase();
		return this;
	}

	public void add(Auction auction) {
		db.execSQL("INSERT OR IGNORE INTO favorites (id, description, item_url) VALUES (?, ?, ?)",
				new Object[] { auction.getId(), auction.getDescription(), auction.getItemUrl() });
	}

	public List<Auction> getAllFavorites() {
		List<Auction> favorites = new ArrayList<Auction>();
		Cursor c = db.rawQuery("SELECT id, description, item_url FROM favorites ORDER BY rowid",
				null);
		while (c.moveToNext()) {
			// Only the id, description and item url are restored, so the price, thumbnail and
			// other search fields keep their defaults.
			Auction a = new Auction();
			a.setId(c.getLong(0));
			a.setDescription(c.getString(1));
			a.setItemUrl(c.getString(2));
			favorites.add(a);
		}
		c.close();
		return favorites;
	}
}
