/*
 * Caches the row, title and subtitle views of one chapter row.
 */
package com.qualemex.bibleaudiomp3.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ChapterViewHolder {
    LinearLayout row;
    TextView title;
    TextView subtitle;
}
