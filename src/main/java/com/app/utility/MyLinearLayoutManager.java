/*
 * A LinearLayoutManager that adds nothing, built with the context's default vertical orientation.
 */
package com.app.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
