/*
 * Base activity giving subclasses a showToast that passes the activity itself to apputility as the
 * context.
 */
package com.app.sgr;

import android.support.v7.app.AppCompatActivity;

import com.app.utility.apputility;

public class BaseActivity extends AppCompatActivity {

    public void showToast(String message) {
        apputility.showToast(this, message);
    }
}
