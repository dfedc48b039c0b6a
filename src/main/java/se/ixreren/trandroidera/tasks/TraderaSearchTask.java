/*
 * Runs an auction search on a background task. doCheckedInBackground unpacks the query, category
 * and page from its arguments. It always sorts by end date ascending and calls api.searchForItems.
 * The result goes through after to transactionSuccessful, and errors are logged in handleError and
 * passed to transactionFailed.
 */
package se.ixreren.trandroidera.tasks;

import android.content.Context;
import android.util.Log;

import com.github.droidfu.concurrent.BetterAsyncTask;

import se.ixreren.trandroidera.lib.TraderaApi;
import se.ixreren.trandroidera.lib.entities.AuctionSearchResult;
import se.ixreren.trandroidera.lib.entities.SearchConstants;
import se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener;

public class TraderaSearchTask extends
		BetterAsyncTask<Object, Void, AuctionSearchResult> {

	private static final String TAG = "TraderaSearchTask";
	private TraderaApi api = null;
	private TraderaSearchCompleteListener<AuctionSearchResult> transactionCompleteListener = null;

	/**
	 * Leaves api and the listener null. The three-argument constructor sets both.
	 */
	public TraderaSearchTask(Context context) {
		super(context);
	}

	public TraderaSearchTask(Context context, TraderaApi api,
			TraderaSearchCompleteListener<AuctionSearchResult> listener) {
		this(context);
		this.api = api;
		this.transactionCompleteListener = listener;
	}

	@Override
	public AuctionSearchResult doCheckedInBackground(Context c,
			Object... params) {

		// Expects at least three arguments in a fixed order: a String query, an Integer category
		// and an Integer page. For example, ("lamp", 12, 2) searches "lamp" in category 12, page
		// 2. A wrong type throws ClassCastException, and a null category or page throws
		// NullPointerException on unboxing.
		String query = (String) params[0];
		int category = (Integer) params[1];
		int page = (Integer) params[2];
		String order = SearchConstants.END_DATE_ASCENDING;
		Log.d(TAG, "visar sida  " + page + " i kategori " + category
				+ " med query " + query);
		return api.searchForItems(query, category, page, order);
	}
	
	@Override
	protected void after(Context c, AuctionSearchResult result){
		transactionCompleteListener.transactionSuccessful(result);
	}
	
	@Override
	protected void handleError(Context c, Exception e){
		Log.d(TAG, "error when searching", e);
		transactionCompleteListener.transactionFailed(e);
	}
}
