/*
 * Shows auctions from paged Tradera searches, appending each page of results to a
 * TraderaAuctionAdapter. On launch, the search fields (query, category, page, order) come from a
 * search intent or from a categoryId extra. onResume starts the first search whenever no adapter
 * exists yet. Further pages are fetched when the adapter reports endOfListReached; results return
 * through transactionSuccessful or transactionFailed. Across configuration changes the fields and
 * the loaded auctions travel in a HashMap, while a Bundle saves only the fields.
 */
package se.ixreren.trandroidera.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.github.droidfu.activities.BetterListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.TraderaSettings;
import se.ixreren.trandroidera.Trandroidera;
import se.ixreren.trandroidera.lib.TraderaApi;
import se.ixreren.trandroidera.lib.TraderaApiHTTPGetWrapper;
import se.ixreren.trandroidera.lib.entities.Auction;
import se.ixreren.trandroidera.lib.entities.AuctionSearchResult;
import se.ixreren.trandroidera.lib.entities.SearchConstants;
import se.ixreren.trandroidera.tasks.TraderaSearchTask;
import se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener;
import se.ixreren.trandroidera.ui.TraderaAuctionAdapter;
import se.ixreren.trandroidera.ui.listeners.EndOfListReachedListener;

/**
 * Activity that displays a list of {@link AuctionSearchResult}.
 */
public class ListAuctions extends BetterListActivity implements
		TraderaSearchCompleteListener<AuctionSearchResult>,
		EndOfListReachedListener {

	private static final String TAG = "ListAuctions";

	private String query;

	private int categoryId;

	/**
	 * One-based page number sent with each search; it is incremented before each further page is
	 * fetched.
	 */
	private int page;

	private String order;

	private TraderaApi api;

	/**
	 * Stays null until onResume or a retained map creates it, and onResume uses that null to
	 * decide whether to start a search.
	 */
	private TraderaAuctionAdapter adapter = null;

	/**
	 * Set to false when every item is loaded or a search fails; nothing here sets it back to true,
	 * so paging then stops for this instance.
	 */
	private boolean moreResultsAvailable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setProgressDialogMsgId(R.string.api_progressbar_message);
		this.setProgressDialogTitleId(R.string.searching);
		this.getListView().setBackgroundColor(Trandroidera.BACKGROUND_COLOR);
		this.setDefaultKeyMode(BetterListActivity.DEFAULT_KEYS_SEARCH_LOCAL);
		this.api = new TraderaApiHTTPGetWrapper(TraderaSettings.APP_ID,
				TraderaSettings.SERVICE_KEY);
		// A retained map exists only when onRetainNonConfigurationInstance ran for the previous
		// instance. Rebuilding the adapter from its auctions makes onResume skip a new search.
		if (this.getLastNonConfigurationInstance() != null) {
			// TODO this looks like mega uglyness to me
			@SuppressWarnings("unchecked")
			HashMap<String, Object> fulhack = (HashMap<String, Object>) this
					.getLastNonConfigurationInstance();
			this.query = (String) fulhack.get("query");
			this.categoryId = (Integer) fulhack.get("categoryId");
			this.page = (Integer) fulhack.get("page");
			this.order = (String) fulhack.get("order");
			this.adapter = new TraderaAuctionAdapter(this,
					R.layout.item_list_item_layout, (List<Auction>) fulhack
							.get("auctions"));
			// The new adapter must get this listener again, or scrolling to the end would not load
			// more pages.
			this.adapter.setEndOfListReachedListener(this);
			this.setListAdapter(this.adapter);
		} else if (savedInstanceState != null) {
			// After the process was killed, onResume runs the search saved in onSaveInstanceState
			// again from its first page, as its auctions were not saved.
			this.query = savedInstanceState.getString("query");
			this.categoryId = savedInstanceState.getInt("categoryId");
			this.page = 1;
			this.order = savedInstanceState.getString("order");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a new launch resets the search fields.
		if (this.isLaunching()) { // Handle new intent
			// A search intent takes its query and category from SearchManager extras; any other
			// launch browses a category with an empty query.
			if (Intent.ACTION_SEARCH.equals(this.getIntent().getAction())) {
				Log.d(TAG, "search detected, handling");
				handleSearchIntent(this.getIntent());
			} else {
				this.query = "";
				this.categoryId = this.getIntent().getIntExtra("categoryId",
						0);
			}
			// Both launch paths start at the first page, ordered by end date descending.
			this.page = 1;
			this.order = SearchConstants.END_DATE_DESCENDING;
		}
		// A new launch, or a restore after the process was killed, has no adapter yet: start a
		// first search and set up the adapter.
		if (this.adapter == null) {
			// The adapter is created right after the task starts; transactionSuccessful adds
			// results to this.adapter.
			beginSearch();
			this.adapter = new TraderaAuctionAdapter(this,
					R.layout.item_list_item_layout,
					new ArrayList<Auction>());
			this.adapter.setEndOfListReachedListener(this);
			this.setListAdapter(this.adapter);
		}
		// For query "lampa" the title becomes Sökresultat för "lampa"; an empty query keeps the
		// default title.
		if (!"".equals(this.query)) {
			this.setTitle("Sökresultat för \"" + this.query + "\"");
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// TODO ugly activity dito what i have going down here
		HashMap<String, Object> fulhack = new HashMap<String, Object>();
		fulhack.put("query", this.query);
		fulhack.put("categoryId", this.categoryId);
		fulhack.put("page", this.page);
		fulhack.put("order", this.order);
		if (this.adapter != null) {
			// The items are copied into a fresh list, so the retained data does not depend on the
			// adapter that onDestroy tears down.
			List<Auction> tmp = new ArrayList<Auction>();
			for (int i = 0; i < this.adapter.getCount(); i++) {
				tmp.add(this.adapter.getItem(i));
			}
			fulhack.put("auctions", tmp);
		}
		return fulhack;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the search fields are stored, not the auctions; onCreate ignores the stored page
		// and restarts at page 1.
		outState.putString("query", this.query);
		outState.putInt("categoryId", this.categoryId);
		outState.putInt("page", this.page);
		outState.putString("order", this.order);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter can be null if the activity is destroyed before onResume created it.
		if (this.adapter != null) {
			this.adapter.onDestroy();
		}
	}

	/**
	 * initiates a search using the api, and search-specifics kept on the
	 * instance-level.
	 */
	private void beginSearch() {
		// A new task is created for each call. It reads the fields at call time, so page must
		// already hold the page wanted.
		TraderaSearchTask searchTask = new TraderaSearchTask(this,
				this.api, this);
		searchTask.execute(this.query, this.categoryId, this.page, this.order);
	}

	/**
	 * Handles search-intents by setting the search-specifics as member-fields
	 * 
	 * @param intent
	 *            the search-intent to handle
	 */
	private void handleSearchIntent(Intent intent) {
		this.query = intent.getStringExtra(SearchManager.QUERY);
		Bundle data = intent.getBundleExtra(SearchManager.APP_DATA);
		if (data != null) {
			// The categoryId comes from the APP_DATA bundle that ListCategories.onSearchRequested
			// builds; getInt yields 0 when the key is absent, matching the no-bundle case.
			this.categoryId = data.getInt("categoryId");
		} else {
			this.categoryId = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener
	 * #transactionFailed(java.lang.Exception)
	 */
	@Override
	public void transactionFailed(Exception e) {
		Log.d(TAG, "Search failed!", e);
		// The auctions already loaded stay listed; only further pagination is stopped.
		this.moreResultsAvailable = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener
	 * #transactionSuccessful
	 * (se.ixreren.trandroidera.lib.entities.AuctionSearchResult)
	 */
	@Override
	public void transactionSuccessful(AuctionSearchResult searchResult) {
		// A null result adds nothing and leaves the paging flag unchanged.
		if (searchResult != null) {
			for (Auction auction : searchResult.getResult()) {
				this.adapter.add(auction);
			}
		}

		// With a total of 120 and pages of 50, the counts after each page are 50, 100 and 120;
		// only the third equals the total, so paging stops there. The test is equality, not
		// greater-or-equal.
		if (searchResult != null
				&& this.adapter.getCount() == searchResult.getTotalNumberOfItems()) {
			this.moreResultsAvailable = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.ixreren.trandroidera.ui.listeners.EndOfListReachedListener#
	 * endOfListReached()
	 */
	@Override
	public void endOfListReached() {
		Log.d(TAG, "endOfListReached");

		if (this.moreResultsAvailable) {
			this.page++;
			Log.d(TAG, "pagination - fetching page " + this.page);
			// The window progress bars are hidden, and a toast tells the user that more auctions
			// are loading.
			this.setProgressBarVisibility(false);
			this.setProgressBarIndeterminateVisibility(false);
			beginSearch();
			Toast.makeText(this, "Hämtar fler auktioner...", Toast.LENGTH_LONG).show();
		}
	}
}
