/*
 * Application subclass of DroidFuApplication that also holds the shared list background color,
 * opaque RGB 255/216/57.
 */
package se.ixreren.trandroidera;

import android.graphics.Color;

import com.github.droidfu.DroidFuApplication;

public class Trandroidera extends DroidFuApplication {
	
	public static final int BACKGROUND_COLOR = Color.rgb(255, 216, 57);
}
