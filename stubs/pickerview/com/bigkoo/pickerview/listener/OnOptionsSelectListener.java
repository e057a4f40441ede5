/*
 * Small replacement of the option-picker library (com.bigkoo.pickerview), which no registry
 * serves; written from its callers in this app.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told which option was picked: options1 is the index in the first-level list.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
