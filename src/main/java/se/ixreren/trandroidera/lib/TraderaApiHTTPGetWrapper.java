/*
 * Turns each API call into a URL query string and sends it through get, which adds the app id and
 * key and returns the parsed XML root. The XML is then mapped onto the entity classes.
 * searchForItems reads the two totals and builds one Auction per Items element, and getCategories
 * walks the returned tree recursively. Network, status and parse failures all surface as a
 * RuntimeException that names the service method.
 */
package se.ixreren.trandroidera.lib;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import se.ixreren.trandroidera.lib.entities.Auction;
import se.ixreren.trandroidera.lib.entities.AuctionSearchResult;
import se.ixreren.trandroidera.lib.entities.Category;
import se.ixreren.trandroidera.lib.entities.CategorySearchResult;

/**
 * Calls Tradera's web services with HTTP GET and reads their XML answers. The base URL is the
 * system property tradera.api.url, read when the wrapper is made.
 */
public class TraderaApiHTTPGetWrapper implements TraderaApi {

	/**
	 * The value must end in a slash, because get appends the method path directly after it.
	 */
	private final String baseUrl = System.getProperty("tradera.api.url",
			"http://api.tradera.com/v3/");

	private final String appId;

	private final String appKey;

	public TraderaApiHTTPGetWrapper(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public AuctionSearchResult searchForItems(String query, int categoryId, int page,
			String order) {
		// The suffix starts with & because get appends it after appKey. For example, query "bärbar
		// dator", category 3000, page 2 and order PriceAscending give
		// &query=b%C3%A4rbar+dator&categoryId=3000&pageNumber=2&orderBy=PriceAscending. A null
		// query or order makes encode throw before any request is sent.
		Element root = get("SearchService.asmx/Search", "&query=" + encode(query) + "&categoryId="
				+ categoryId + "&pageNumber=" + page + "&orderBy=" + encode(order));
		AuctionSearchResult result = new AuctionSearchResult();
		// text gives null for a missing element, and Integer.parseInt(null) throws
		// NumberFormatException, so an answer lacking a total or any numeric item field fails the
		// whole search.
		result.setTotalNumberOfItems(Integer.parseInt(text(root, "TotalNumberOfItems")));
		result.setTotalNumberOfPages(Integer.parseInt(text(root, "TotalNumberOfPages")));
		List<Auction> auctions = new ArrayList<Auction>();
		NodeList items = root.getElementsByTagName("Items");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			Auction a = new Auction();
			a.setId(Long.parseLong(text(item, "Id")));
			a.setDescription(text(item, "ShortDescription"));
			a.setMaxBid(Integer.parseInt(text(item, "MaxBid")));
			// A missing ThumbnailLink only leaves the thumbnail url null, unlike the numeric
			// fields.
			a.setThumbnailUrl(text(item, "ThumbnailLink"));
			a.setItemUrl(text(item, "ItemUrl"));
			a.setAuctionType(text(item, "ItemType"));
			a.setTotalBids(Integer.parseInt(text(item, "TotalBids")));
			// parseBoolean gives false for anything but a case-insensitive "true", including a
			// missing Bold element.
			a.setBold(Boolean.parseBoolean(text(item, "Bold")));
			a.setShippingPaymentTypeId(Integer.parseInt(text(item, "ShippingPaymentTypeId")));
			a.setBuyerPaysShippingCost(Integer.parseInt(text(item, "BuyerPaysShippingCost")));
			auctions.add(a);
		}
		result.setResult(auctions);
		return result;
	}

	@Override
	public CategorySearchResult getCategories() {
		CategorySearchResult result = new CategorySearchResult();
		// The root element itself is passed, so its element children become the top-level
		// categories and its own attributes are never read.
		result.setResult(readCategories(get("PublicService.asmx/GetCategories", "")));
		return result;
	}

	/**
	 * Each element child of parent is a category with Id and Name; its element children are its
	 * subcategories.
	 */
	private static List<Category> readCategories(Node parent) {
		List<Category> categories = new ArrayList<Category>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				Category c = new Category();
				// getAttribute gives an empty string for a missing attribute, which parseInt
				// rejects.
				c.setId(Integer.parseInt(e.getAttribute("Id")));
				c.setName(e.getAttribute("Name"));
				// A leaf's recursive call returns an empty list, so addChildCategory is never
				// called and the leaf's child list stays null.
				for (Category child : readCategories(e)) {
					c.addChildCategory(child);
				}
				categories.add(c);
			}
		}
		return categories;
	}

	/**
	 * The text of the first element named tag below parent, or null when there is none.
	 */
	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/**
	 * Wraps the checked UnsupportedEncodingException, which UTF-8 never raises, and the
	 * NullPointerException from a null value in an unchecked exception.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * GETs method with the credentials and the given parameters, and returns the root element of
	 * the XML answer. An unreachable server, an answer other than 200 or unreadable XML throws.
	 */
	private Element get(String method, String parameters) {
		try {
			// The credentials come first, so parameters must be empty or begin with &.
			HttpURLConnection connection = (HttpURLConnection) new URL(this.baseUrl + method
					+ "?appId=" + encode(this.appId) + "&appKey=" + encode(this.appKey)
					+ parameters).openConnection();
			try {
				// getResponseCode throws IOException when the server is unreachable. That and this
				// status exception both reach the outer catch, which wraps them with the method
				// name.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new RuntimeException("HTTP " + connection.getResponseCode() + " from "
							+ method);
				}
				InputStream in = connection.getInputStream();
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getDocumentElement();
			} finally {
				// By this point parse has read the whole stream into a DOM, so the returned
				// element does not need the connection.
				connection.disconnect();
			}
		} catch (Exception e) {
			throw new RuntimeException("Tradera call failed: " + method, e);
		}
	}
}
