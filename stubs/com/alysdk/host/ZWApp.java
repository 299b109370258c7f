/*
 * Stand-in for the channel SDK's Application base class, which is not available here:
 * a plain android.app.Application.
 */
package com.alysdk.host;

import android.app.Application;

public class ZWApp extends Application {
}
