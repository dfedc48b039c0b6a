/*
 * Lists saved favorite auctions by description and opens an auction's item URL in a VIEW intent
 * when its row is tapped. Favorites are read once in onCreate, so later database changes do not
 * show until the activity is recreated. Names are built in the same order as favorites, so a
 * clicked row's position indexes the favorites list directly.
 */
package se.ixreren.trandroidera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.github.droidfu.activities.BetterListActivity;

import java.util.ArrayList;
import java.util.List;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.Trandroidera;
import se.ixreren.trandroidera.db.FavoriteAuctionsDatabaseAdapter;
import se.ixreren.trandroidera.lib.entities.Auction;

public class ListFavorites extends BetterListActivity {
	List<Auction> favorites;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.getListView().setBackgroundColor(Trandroidera.BACKGROUND_COLOR);
		// The database is opened for a single read and closed at once; the list keeps only the
		// loaded Auction objects.
		FavoriteAuctionsDatabaseAdapter favoriteAuctionsDatabaseAdapter = new FavoriteAuctionsDatabaseAdapter(
				this).open();
		this.favorites = favoriteAuctionsDatabaseAdapter.getAllFavorites();
		favoriteAuctionsDatabaseAdapter.close();
		// When this is null no adapter is set, and the list stays empty.
		if (this.favorites != null) {
			List<String> names = new ArrayList<String>(this.favorites.size());
			// pluck out the names into an arraylist
			for (Auction a : this.favorites) {
				names.add(a.getDescription());
			}
			// set the listadapter to the generated listadapter!
			this.setListAdapter(new ArrayAdapter<String>(this,
					R.layout.inverted_simple_item_layout, names));

			// open the auction's webpage on item-click
			this.getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The URL string is parsed with Uri.parse, and startActivity lets the
							// system pick an app that can view it.
							Intent goToTraderaIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(ListFavorites.this.favorites
											.get(position).getItemUrl()));
							ListFavorites.this.startActivity(goToTraderaIntent);
						}
					});

		}

	}
}
