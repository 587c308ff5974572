/*
 * An Activity subclass with no members, so it behaves as plain Activity.
 */
package com.zallero.smartpark.activity;

import android.app.Activity;

public class LoginActivity extends Activity {
}
