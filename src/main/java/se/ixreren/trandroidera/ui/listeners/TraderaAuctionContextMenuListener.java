/*
 * Builds a context menu for one auction with two items, one adding it to favorites and one sharing
 * it, and handles their clicks in the same object. onCreateContextMenu registers this listener on
 * each item it adds, so onMenuItemClick dispatches on the item id the menu was built with.
 */
package se.ixreren.trandroidera.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.db.FavoriteAuctionsDatabaseAdapter;
import se.ixreren.trandroidera.lib.entities.Auction;

public class TraderaAuctionContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener{
	/**
	 * The item ids passed to menu.add and compared in onMenuItemClick must stay distinct, or one
	 * branch would shadow the other.
	 */
	private static final int FAVORITE_ID = 0;
	
	private static final int SHARE_ID = 1;
	
	private static final String TAG = "TraderaAuctionContextMenuListener";
	
	private Context context;
	
	private Auction auction;
	
	public TraderaAuctionContextMenuListener(Context context, Auction auction){
		this.context = context;
		this.auction = auction;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(auction.getDescription());
		menu.add(0, FAVORITE_ID, 0, "L\u00e4gg till som favorit").setOnMenuItemClickListener(this);
		menu.add(0, SHARE_ID, 0, R.string.share).setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if(item.getItemId() == FAVORITE_ID){
			// The adapter is opened for this single add and closed straight after, instead of
			// being held by the listener.
			FavoriteAuctionsDatabaseAdapter favoriteAuctionsDatabaseAdapter = new FavoriteAuctionsDatabaseAdapter(context).open();
			favoriteAuctionsDatabaseAdapter.add(auction);
			favoriteAuctionsDatabaseAdapter.close();
		}else if(item.getItemId() == SHARE_ID){

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "En Tradera-auktion");
			i.putExtra(Intent.EXTRA_TEXT, auction.getDescription() + " " + auction.getItemUrl());
			context.startActivity(Intent.createChooser(i, context.getText(R.string.share)));
		}
		
		// Returns true for every item, so the click counts as handled.
		return true;
	}

}
