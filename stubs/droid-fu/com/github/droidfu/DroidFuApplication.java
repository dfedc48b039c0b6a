/*
 * Stand-in for the droid-fu library's DroidFuApplication, which no package registry serves.
 * Only what the app calls.
 */
package com.github.droidfu;

import android.app.Application;

public class DroidFuApplication extends Application {
}
