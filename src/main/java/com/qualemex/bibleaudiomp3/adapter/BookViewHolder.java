/*
 * Caches a book row's layout and title views, and the adapter that created them, on the row's tag.
 */
package com.qualemex.bibleaudiomp3.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class BookViewHolder {
    final BookAdapter adapter;
    LinearLayout row;
    TextView title;

    BookViewHolder(BookAdapter adapter)
    {
        this.adapter = adapter;
    }
}
