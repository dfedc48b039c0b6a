package se.ixreren.trandroidera.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.droidfu.activities.BetterListActivity;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.TraderaSettings;
import se.ixreren.trandroidera.Trandroidera;
import se.ixreren.trandroidera.lib.TraderaApi;
import se.ixreren.trandroidera.lib.TraderaApiHTTPGetWrapper;
import se.ixreren.trandroidera.lib.entities.Category;
import se.ixreren.trandroidera.lib.entities.CategorySearchResult;
import se.ixreren.trandroidera.tasks.TraderaGetCategoriesTask;
import se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener;
import se.ixreren.trandroidera.ui.listeners.TraderaCategoryOnClickListener;

/**
 * Lists the child categories of parent, with headers to show or search its auctions. Without a
 * parent it fetches the top-level categories.
 */
public class ListCategories extends BetterListActivity implements
		TraderaSearchCompleteListener<CategorySearchResult> {

	private static final String TAG = "ListCategories";

	TraderaApi api;

	TraderaGetCategoriesTask getCategoriesTask;

	ArrayAdapter<Category> listAdapter;

	/**
	 * Category whose children are listed: from the "parent" extra, retained across a configuration
	 * change, or built from the fetched top-level list.
	 */
	Category parent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setProgressDialogMsgId(R.string.api_progressbar_message);
		this.setProgressDialogTitleId(R.string.fetching);
		this.getListView().setBackgroundColor(Trandroidera.BACKGROUND_COLOR);

		this.api = new TraderaApiHTTPGetWrapper(TraderaSettings.APP_ID,
				TraderaSettings.SERVICE_KEY);

		// get the parent that was passed with the intent
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("parent")) {
			this.parent = (Category) extras.getSerializable("parent");
		} else {
			Log.d(TAG, "no extras were found");
		}

		if (this.parent == null) {
			// not the easiest thing, but fetch the retained instance
			Object t = this.getLastNonConfigurationInstance();
			// if the instance wasn't null, it's probably a Category, so use it
			if (t != null) {
				this.parent = (Category) t;
				// The retained root, like the fetched one, is listed without headers.
				if (this.parent.getId() != -1) {
					this.setupHeaders();
				}
				this.setupList();
			} else {
				// else, get the categories
				this.getCategoriesTask = new TraderaGetCategoriesTask(this,
						this.api, this);
				// On success transactionSuccessful wraps the result in a new Category.
				this.getCategoriesTask.execute();
			}
		} else {
			this.setupHeaders();
			this.setupList();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Keeps the current parent across a configuration change.
		return this.parent;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume!");
	}

	/**
	 * Initiates the activity that will handle the search intent with the true
	 * intent being to pass along the category-id and signaling a search in the
	 * category.
	 * 
	 * @see android.app.Activity#onSearchRequested()
	 */
	@Override
	public boolean onSearchRequested() {
		Bundle searchContext = new Bundle();
		// Without a parent no categoryId is sent, and ListAuctions then searches category 0.
		if (this.parent != null) {
			searchContext.putInt("categoryId", this.parent.getId());
		}
		Log.d(TAG, "firing off a search");
		// The bundle goes as app data, which ListAuctions reads from SearchManager.APP_DATA.
		this.startSearch(null, false, searchContext, false);
		return true;
	}

	/**
	 * Creates the header-items for the list; - Display Auctions - Search in
	 * category
	 */
	private void setupHeaders() {
		// only add the headers once
		if (this.getListView().getHeaderViewsCount() <= 0) {
			LayoutInflater vi = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// display auctions -header
			TextView header = (TextView) vi.inflate(
					R.layout.category_list_show_auctions, null);
			header.setText("Visa auktioner");
			header.setVisibility(View.VISIBLE);
			// Three header views precede the categories, so positions passed to the item click
			// listener include them.
			this.getListView().addHeaderView(header);

			// search-in-category-header
			TextView header1 = (TextView) vi.inflate(
					R.layout.category_list_search, null);
			header1.setText("Sök i kategorin");
			header1.setVisibility(View.VISIBLE);
			this.getListView().addHeaderView(header1);

			// header-divider
			View v = vi.inflate(R.layout.category_list_header_divider, null);
			v.setVisibility(View.VISIBLE);
			this.getListView().addHeaderView(v);

			// The title needs a parent that has a name.
			this.setTitle(this.parent.getName());
		}
	}

	private void setupList() {
		this.listAdapter = new ArrayAdapter<Category>(this,
				R.layout.inverted_simple_item_layout,
				this.parent.getChildCategories());

		this.setListAdapter(this.listAdapter);
		this.getListView().setOnItemClickListener(
				new TraderaCategoryOnClickListener(this.parent, this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener
	 * #transactionFailed(java.lang.Exception)
	 */
	@Override
	public void transactionFailed(Exception e) {
		Log.e(TAG, "failed to get the categories", e);
		// TODO implement!
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener
	 * #transactionSuccessful
	 * (se.ixreren.trandroidera.lib.entities.CategorySearchResult)
	 */
	@Override
	public void transactionSuccessful(CategorySearchResult result) {
		Log.d(TAG, "transaction successful");
		// The fetched top-level categories get a new Category as parent; setupHeaders is not
		// called here, so this list has no headers.
		this.parent = new Category();
		this.parent.setChildCategories(result.getResult());
		this.setupList();
	}

}
