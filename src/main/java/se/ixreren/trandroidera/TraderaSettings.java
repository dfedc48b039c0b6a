/*
 * Holds the application id and service key that both list activities pass to
 * TraderaApiHTTPGetWrapper.
 */
package se.ixreren.trandroidera;

public class TraderaSettings {
	
	public static final String APP_ID = "YOUR_APP_ID";
	
	public static final String SERVICE_KEY = "YOUR_SERVICE_KEY";
	
}
