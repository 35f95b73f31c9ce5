/*
 * Caches a language row's views; getCode reads the code back from the shown code text.
 */
package com.qualemex.bibleaudiomp3.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class LanguageViewHolder {
    LinearLayout row;
    TextView title;
    TextView code;

    public String getCode()
    {
        return (String) this.code.getText();
    }
}
