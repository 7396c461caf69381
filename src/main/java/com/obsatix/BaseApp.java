/*
 * Application subclass for the app; it adds no behaviour over the platform class.
 */
package com.obsatix;

import android.app.Application;

public class BaseApp extends Application {}
