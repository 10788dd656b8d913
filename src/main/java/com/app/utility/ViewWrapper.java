package com.app.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A wrapper class for a ViewHolder.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    /**
     * Constructor of wrapper class
     */
    public ViewWrapper(V itemView) {
        super(itemView);//call Super class constructor
    }

}
