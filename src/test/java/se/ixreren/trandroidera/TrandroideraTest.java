/*
 * Drives the real activities through Robolectric against the local TraderaApiServer, whose data
 * determines the names, ids and prices asserted below. Each test builds a screen with open or
 * buildActivity and lets finishTasks run the queued tasks. It then inspects rows, started intents,
 * toasts, dialogs or the two SQLite adapters. setUp and tearDown keep tradera.api.url pointed at
 * the shared server, so a test that redirects it does not affect the others.
 */
package se.ixreren.trandroidera;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.ixreren.trandroidera.TrandroideraStart.finishTasks;
import static se.ixreren.trandroidera.TrandroideraStart.rows;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.ixreren.trandroidera.activities.ListAuctions;
import se.ixreren.trandroidera.activities.ListCategories;
import se.ixreren.trandroidera.activities.ListFavorites;
import se.ixreren.trandroidera.activities.TraderaTime;
import se.ixreren.trandroidera.db.FavoriteAuctionsDatabaseAdapter;
import se.ixreren.trandroidera.db.VisitedAuctionsDatabaseAdapter;
import se.ixreren.trandroidera.lib.entities.Auction;
import se.ixreren.trandroidera.lib.entities.Category;
import se.ixreren.trandroidera.tasks.TraderaGetCategoriesTask;
import tradera.TraderaApiServer;

/**
 * One test a job of the app, run in Robolectric against the Tradera API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrandroideraTest {

	/**
	 * The server URL as set up, kept so tearDown can undo a redirect made by a test.
	 */
	private String apiUrl;

	@Before
	public void setUp() throws Exception {
		TrandroideraStart.useApiServer();
		apiUrl = System.getProperty("tradera.api.url");
	}

	@After
	public void tearDown() {
		// Needed because useApiServer only starts a server while the property is unset, so a URL
		// left pointing at a stopped server would not be replaced.
		System.setProperty("tradera.api.url", apiUrl);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		finishTasks();
		return activity;
	}

	private static Intent click(ListActivity screen, int position) {
		// Fails unless an item click listener handled the position. Returns the intent that the
		// click started, or null if none.
		assertTrue(shadowOf(screen.getListView()).performItemClick(position));
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The row at position, bound by the list's adapter as the list would. */
	private static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// A null convert view asks the adapter for a newly bound row instead of a recycled one.
		return list.getAdapter().getView(position, null, list);
	}

	/** The shown texts of an auction row. */
	private static String text(View row) {
		StringBuilder text = new StringBuilder();
		// Only visible views are joined, with " | " between them. For example, "Vas från Orrefors
		// | 320 kr | Köp nu" has no shipping part because that view is hidden.
		for (int id : new int[] { R.id.description, R.id.maxbid, R.id.shipping, R.id.auctiontype }) {
			TextView view = (TextView) row.findViewById(id);
			if (view.getVisibility() == View.VISIBLE) {
				text.append(text.length() > 0 ? " | " : "").append(view.getText());
			}
		}
		return text.toString();
	}

	/** Clicks the entry of the row's long-press menu with that title. */
	private static void longPressMenu(View row, String entry) {
		// Asks the row itself to fill the menu, as a long press would, then runs the entry whose
		// title matches.
		ContextMenuBuilder menu = new ContextMenuBuilder(row.getContext());
		row.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(entry)) {
				// performItemAction returns true only if something handled the item, so an entry
				// without a handler fails here.
				assertTrue(menu.performItemAction(menu.getItem(i), 0));
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	@Test
	public void launcherListsTopLevelCategoriesBehindAProgressDialog() {
		// No finishTasks yet, so the dialog can be checked while the category task still waits on
		// the paused executor.
		ListCategories screen = Robolectric.buildActivity(ListCategories.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getText(R.string.fetching), shadowOf(dialog).getTitle());
		assertEquals(screen.getText(R.string.api_progressbar_message), shadowOf(dialog).getMessage());
		finishTasks();
		// The task's completion on the main thread dismisses the dialog before the rows are
		// asserted.
		assertFalse(dialog.isShowing());
		assertEquals(asList("Antikt & Design", "Böcker", "Datorer", "Sport"), rows(screen));
	}

	@Test
	public void categoryShowsHeadersAndChildren_leafOpensAuctions() {
		ListCategories root = open(ListCategories.class, new Intent());
		// Position 2 is Datorer in the top-level order asserted by the launcher test.
		ListCategories computers = open(ListCategories.class, click(root, 2));
		assertEquals("Datorer", computers.getTitle());
		// The first three rows are fixed entries, so children start at position 3: Bärbara datorer
		// is 3 and Tillbehör is 4.
		assertEquals(asList("Visa auktioner", "Sök i kategorin", "Underkategorier",
				"Bärbara datorer", "Tillbehör"), rows(computers));

		Intent all = click(computers, 0);
		assertEquals(ListAuctions.class.getName(), all.getComponent().getClassName());
		// "Visa auktioner" passes the open category's own id, 3000.
		assertEquals(3000, all.getIntExtra("categoryId", 0));
		Intent leaf = click(computers, 3);
		assertEquals(ListAuctions.class.getName(), leaf.getComponent().getClassName());
		assertEquals(3010, leaf.getIntExtra("categoryId", 0));
		// A child that has children opens another category screen and carries that child as the
		// serialized parent extra, while a leaf opens auctions directly.
		Intent inner = click(computers, 4);
		assertEquals(ListCategories.class.getName(), inner.getComponent().getClassName());
		Category accessories = (Category) inner.getSerializableExtra("parent");
		assertEquals(asList(3021, 3022), asList(accessories.getChildCategories().get(0).getId(),
				accessories.getChildCategories().get(1).getId()));
	}

	@Test
	public void categoryAuctionsShowPriceShippingBidsAndThumbnail() {
		// Category 1000 holds five auctions, exactly one page of five, so the loop below binds
		// every row.
		ListAuctions screen = open(ListAuctions.class, new Intent().putExtra("categoryId", 1000));
		List<View> rows = new ArrayList<View>();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			rows.add(row(screen, i));
			texts.add(text(rows.get(i)));
		}
		// Row 3 has no thumbnail. Its view is rebound as row 0 to check that a recycled row shows
		// the thumbnail again. finishTasks then lets the image downloads finish so drawables are
		// set.
		View recycled = row(screen, 3);
		screen.getListAdapter().getView(0, recycled, screen.getListView());
		finishTasks();
		assertEquals(asList("Kaffekopp Rörstrand | 150 kr | + 49 kr | 3 bud",
				"Gustaviansk byrå | 1500 kr | + 299 kr | 4 bud",
				"Vas från Orrefors | 320 kr | Köp nu",
				"Pinnstol i furu | 450 kr | Fri frakt | Köp nu",
				"Tallrik Gustavsberg | 95 kr | Frakt: se beskrivning | 1 bud"), texts);
		assertNotNull(((ImageView) rows.get(0).findViewById(R.id.thumbnail)).getDrawable());
		assertEquals(View.INVISIBLE, rows.get(3).findViewById(R.id.thumbnail).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.thumbnail).getVisibility());
	}

	@Test
	public void searchListsOnlyMatchesOfTheCategory() {
		Bundle appData = new Bundle();
		appData.putInt("categoryId", 3000);
		// The category comes from the APP_DATA bundle, so only items in 3000 and below match.
		// Without it, every category is searched.
		ListAuctions inCategory = open(ListAuctions.class, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "dator").putExtra(SearchManager.APP_DATA, appData));
		assertEquals("Sökresultat för \"dator\"", inCategory.getTitle());
		assertEquals(asList("Bärbar dator 14 tum", "Bärbar dator med laddare",
				"Gammal bärbar dator för delar"), rows(inCategory));

		ListAuctions everywhere = open(ListAuctions.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tum"));
		// With no category, "tum" also finds the bicycle outside the computer category.
		assertEquals(asList("Bärbar dator 14 tum", "Barncykel 20 tum"), rows(everywhere));

		ListAuctions none = open(ListAuctions.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "grammofon"));
		assertEquals(asList(), rows(none));
		// With zero matches there is no next page, and reaching the end must stay silent.
		none.endOfListReached();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void bindingTheLastRowLoadsTheNextPageUntilTheTotal() {
		// No category extra, so all 19 auctions match: four pages of 5, 5, 5 and 4.
		ListAuctions screen = open(ListAuctions.class, new Intent());
		ListAdapter adapter = screen.getListAdapter();
		// Binding the last row triggers the next page. The pages counter allows at most three more
		// loads (pages 1 to 3), so a broken trigger fails the asserts instead of looping forever.
		for (int pages = 1; adapter.getCount() < 19 && pages < 4; pages++) {
			row(screen, adapter.getCount() - 1);
			finishTasks();
		}
		// Counting distinct texts checks that no page was appended twice.
		assertEquals(19, new HashSet<String>(rows(screen)).size());
		int toasts = ShadowToast.shownToastCount();
		// Row 18 is the last row. Binding it once the total is reached must neither load more nor
		// show a toast.
		row(screen, 18);
		finishTasks();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(19, adapter.getCount());
	}

	@Test
	public void tappingAnAuctionStoresTheVisitOpensItAndGreysTheRow() {
		ListAuctions screen = open(ListAuctions.class, new Intent().putExtra("categoryId", 1000));
		View row = row(screen, 0);
		TextView description = (TextView) row.findViewById(R.id.description);
		// An unvisited row starts black. After the click, rebinding the same view must read the
		// visited table and turn it grey.
		assertEquals(Color.BLACK, description.getCurrentTextColor());
		row.performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Row 0 of category 1000 is auction 103, listed under category 1021 in its item url.
		assertEquals("http://www.tradera.com/item/1021/103", view.getDataString());
		assertTrue(new VisitedAuctionsDatabaseAdapter(screen).open().contains(103));
		ListView list = screen.getListView();
		list.getAdapter().getView(0, row, list);
		assertEquals(Color.GRAY, description.getCurrentTextColor());
	}

	@Test
	public void longPressAddsTheAuctionToFavourites() {
		ListAuctions screen = open(ListAuctions.class, new Intent().putExtra("categoryId", 1000));
		// Adding the same row twice leaves one favourite, because the id column is UNIQUE and the
		// insert ignores conflicts.
		longPressMenu(row(screen, 1), "Lägg till som favorit");
		longPressMenu(row(screen, 1), "Lägg till som favorit");
		List<Auction> favorites = new FavoriteAuctionsDatabaseAdapter(screen).open()
				.getAllFavorites();
		assertEquals(1, favorites.size());
		assertEquals(101, favorites.get(0).getId());
		assertEquals("Gustaviansk byrå", favorites.get(0).getDescription());
		assertEquals("http://www.tradera.com/item/1010/101", favorites.get(0).getItemUrl());
	}

	@Test
	public void shareSendsDescriptionAndUrlThroughAChooser() {
		ListAuctions screen = open(ListAuctions.class, new Intent().putExtra("categoryId", 1000));
		longPressMenu(row(screen, 0), "Dela");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the description, a space, then the item url.
		assertEquals("Kaffekopp Rörstrand http://www.tradera.com/item/1021/103",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouritesListsStoredAuctionsInOrderAndOpensThem() {
		ListAuctions auctions = open(ListAuctions.class, new Intent().putExtra("categoryId", 1000));
		// Rows 4 and then 0 are added, so the favourites list must follow this insertion order,
		// not the search order.
		longPressMenu(row(auctions, 4), "Lägg till som favorit");
		longPressMenu(row(auctions, 0), "Lägg till som favorit");
		ListFavorites screen = open(ListFavorites.class, new Intent());
		assertEquals(asList("Tallrik Gustavsberg", "Kaffekopp Rörstrand"), rows(screen));
		// Position 1 is the second favourite added, auction 103.
		Intent view = click(screen, 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.tradera.com/item/1021/103", view.getDataString());
	}

	@Test
	public void rotationKeepsTheRowsWithoutSearchingAgain() {
		ActivityController<ListAuctions> controller = Robolectric.buildActivity(
				ListAuctions.class, new Intent().putExtra("categoryId", 1000)).setup();
		finishTasks();
		List<String> before = rows(controller.get());
		assertEquals(5, before.size());
		controller.recreate();
		// recreate keeps the loaded rows through the configuration change. The compare after
		// finishTasks checks that no new search replaced or doubled them.
		assertEquals(before, rows(controller.get()));
		finishTasks();
		assertEquals(before, rows(controller.get()));

		// After the process is killed, the restored screen runs the saved search again.
		Bundle saved = new Bundle();
		// A new activity built from only the saved bundle gets no non-configuration instance, as
		// after the process has died.
		controller.saveInstanceState(saved);
		ListAuctions restored = Robolectric.buildActivity(ListAuctions.class,
				controller.get().getIntent()).setup(saved).get();
		finishTasks();
		assertEquals(before, rows(restored));
	}

	@Test
	public void bundledCategoryTreeIsReadFromTheRawResource() {
		// getCategories is called directly on the task, so the tree comes from the bundled
		// resource and not from the server.
		List<Category> top = new TraderaGetCategoriesTask(RuntimeEnvironment.getApplication(),
				null, null).getCategories().getResult();
		assertEquals(asList("Antikt & Design", "Böcker", "Datorer", "Sport").toString(),
				top.toString());
		// Datorer's second child is Tillbehör, id 3020. Its second child, Möss, is a leaf, so its
		// child list is null, not empty.
		Category accessories = top.get(2).getChildCategories().get(1);
		assertEquals(3020, accessories.getId());
		assertEquals("[Tangentbord, Möss]", accessories.getChildCategories().toString());
		assertEquals(null, accessories.getChildCategories().get(1).getChildCategories());
	}

	@Test
	public void traderaTimeOpensWithNoContent() {
		TraderaTime screen = Robolectric.buildActivity(TraderaTime.class).setup().get();
		assertFalse(screen.isFinishing());
		// An empty content frame shows that the activity set no layout.
		assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void apiErrorOrUnreachable_screensListNothingAndStopPaging() throws Exception {
		// The server answers an unknown service path with 404, which get turns into an exception,
		// so the category screen shows no rows.
		System.setProperty("tradera.api.url", apiUrl + "no/such/service/");
		assertEquals(asList(), rows(open(ListCategories.class, new Intent())));

		// Starting and then stopping a server gives a port that nothing listens on, so the
		// connection is refused.
		HttpServer stopped = TraderaApiServer.start(0);
		stopped.stop(0);
		System.setProperty("tradera.api.url", TraderaApiServer.baseUrl(stopped));
		ListAuctions auctions = open(ListAuctions.class, new Intent());
		assertEquals(asList(), rows(auctions));
		// After a failed first page, reaching the end must not retry with a toast.
		auctions.endOfListReached();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
