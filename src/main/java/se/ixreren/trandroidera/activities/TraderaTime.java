/*
 * Activity that keeps only the default onCreate behavior and sets no content view.
 */
package se.ixreren.trandroidera.activities;

import android.app.Activity;
import android.os.Bundle;

public class TraderaTime extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
