/*
 * An Activity subclass that adds one protected Activity field; nothing here assigns it.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
    protected Activity activity;
}
