/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.ixnovik.android.good;

import android.app.Activity;

public class ApacheHttp extends Activity
{
}
