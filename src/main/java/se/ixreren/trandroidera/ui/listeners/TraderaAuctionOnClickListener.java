/*
 * Click handler for one auction row: records the auction id as visited through the shared adapter,
 * then opens the auction URL with whatever app handles ACTION_VIEW.
 */
package se.ixreren.trandroidera.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import se.ixreren.trandroidera.db.VisitedAuctionsDatabaseAdapter;

public class TraderaAuctionOnClickListener implements View.OnClickListener {
	
	private String url;
	
	private Context context;
	
	private VisitedAuctionsDatabaseAdapter visitedAuctionsDatabaseAdapter;
	
	private long id;
	
	public TraderaAuctionOnClickListener(Context context, String url, long id,
			VisitedAuctionsDatabaseAdapter visitedAuctionsDatabaseAdapter){
		this.url = url;
		this.context = context;
		this.visitedAuctionsDatabaseAdapter = visitedAuctionsDatabaseAdapter;
		this.id = id;
	}
	
	@Override
	public void onClick(View v) {
		// The visit is recorded before the view intent is started, so it is already stored if the
		// activity launch throws.
		this.visitedAuctionsDatabaseAdapter.add(id);
		Intent goToTraderaIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(this.url));
		context.startActivity(goToTraderaIntent);
	}

}
