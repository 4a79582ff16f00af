/*
 * Declares ActivityMain, an Android Activity subclass that adds no behaviour of its own.
 */
package com.ixvinor.MPG;

import android.app.Activity;

public class ActivityMain extends Activity
{
}
