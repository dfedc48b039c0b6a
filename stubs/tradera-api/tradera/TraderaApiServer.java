/*
 * Stand-in for Tradera's web API server, which can't be had here. It answers the two calls the app
 * makes, PublicService.asmx/GetCategories and SearchService.asmx/Search, over HTTP GET on
 * 127.0.0.1: the category tree of src/main/res/raw/categories.xml, and searches over the auctions
 * in stubs/tradera-api/auctions.tsv. Every auction with a thumbnail links to the placeholder image
 * beside that file, which this server serves too. Only the JDK is needed; from the project folder:
 *   java stubs/tradera-api/tradera/TraderaApiServer.java PORT
 */
package tradera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TraderaApiServer {

	/** Small enough that all auctions, and the larger categories, span several pages. */
	static final int PAGE_SIZE = 5;

	static final Path CATEGORIES = Path.of("src/main/res/raw/categories.xml");

	static final Path DATA = Path.of("stubs/tradera-api");

	public static void main(String[] args) throws IOException {
		System.out.println("Tradera API stand-in at " + baseUrl(start(Integer.parseInt(args[0]))));
	}

	/** Starts the server on 127.0.0.1 at the port, or at a free one for port 0. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(baseUrl(server), exchange));
		server.start();
		return server;
	}

	/** The base URL that the app's tradera.api.url takes. */
	public static String baseUrl(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/";
	}

	private static void answer(String base, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/v3/thumbnails/")) {
				type = "image/png";
				body = Files.readAllBytes(DATA.resolve("thumbnail.png"));
			} else if (!params.containsKey("appId") || !params.containsKey("appKey")) {
				throw new IllegalArgumentException("appId and appKey are required");
			} else if (path.equals("/v3/PublicService.asmx/GetCategories")) {
				body = Files.readAllBytes(CATEGORIES);
			} else if (path.equals("/v3/SearchService.asmx/Search")) {
				body = search(base, params).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = ("No such method: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Category 0 is all; else the category and every one below it. Every word of the query must
	 * occur in the description, in any case. Totals count all matches; pages count from 1.
	 */
	private static String search(String base, Map<String, String> params) throws Exception {
		Set<String> categories = categoryAndBelow(params.get("categoryId"));
		String[] words = params.getOrDefault("query", "").toLowerCase().trim().split("\\s+");
		List<String[]> matches = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve("auctions.tsv"))) {
			String[] a = line.split("\t");
			if (line.startsWith("#") || categories != null && !categories.contains(a[1])) {
				continue;
			}
			boolean all = true;
			for (String word : words) {
				all &= a[10].toLowerCase().contains(word);
			}
			if (all) {
				matches.add(a);
			}
		}
		matches.sort(order(params.get("orderBy")));
		int page = Integer.parseInt(params.get("pageNumber"));
		if (page < 1) {
			throw new IllegalArgumentException("pageNumber counts from 1");
		}
		int size = matches.size();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><SearchResult>");
		element(xml, "TotalNumberOfItems", size);
		element(xml, "TotalNumberOfPages", (size + PAGE_SIZE - 1) / PAGE_SIZE);
		for (String[] a : matches.subList(Math.min((page - 1) * PAGE_SIZE, size),
				Math.min(page * PAGE_SIZE, size))) {
			xml.append("<Items>");
			element(xml, "Id", a[0]);
			element(xml, "ShortDescription", a[10].replace("&", "&amp;").replace("<", "&lt;"));
			element(xml, "MaxBid", a[3]);
			if (a[9].equals("yes")) {
				element(xml, "ThumbnailLink", base + "thumbnails/" + a[0] + ".png");
			}
			element(xml, "ItemUrl", "http://www.tradera.com/item/" + a[1] + "/" + a[0]);
			element(xml, "ItemType", a[5]);
			element(xml, "TotalBids", a[4]);
			element(xml, "Bold", a[6]);
			element(xml, "ShippingPaymentTypeId", a[7]);
			element(xml, "BuyerPaysShippingCost", a[8]);
			xml.append("</Items>");
		}
		return xml.append("</SearchResult>").toString();
	}

	private static void element(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
	}

	/** The ids of the category and all below it, or null for category 0 (all). */
	private static Set<String> categoryAndBelow(String id) throws Exception {
		if (id.equals("0")) {
			return null;
		}
		Set<String> ids = new HashSet<>();
		NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(CATEGORIES.toFile()).getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (id.equals(e.getAttribute("Id"))) {
				NodeList below = e.getElementsByTagName("*");
				for (int j = 0; j < below.getLength(); j++) {
					ids.add(((Element) below.item(j)).getAttribute("Id"));
				}
				ids.add(id);
			}
		}
		return ids;
	}

	private static Comparator<String[]> order(String orderBy) {
		Comparator<String[]> order = switch (orderBy) {
			case "EndDateAscending", "EndDateDescending" -> Comparator.comparing(a -> a[2]);
			case "PriceAscending", "PriceDescending" -> Comparator.comparingInt(a -> Integer.parseInt(a[3]));
			default -> throw new IllegalArgumentException("Unknown orderBy: " + orderBy);
		};
		return orderBy.endsWith("Descending") ? order.reversed() : order;
	}
}
