/*
 * Supplies a list view with book names read from a string array resource chosen by the language
 * code, and narrows that list by substring search. The constructor loads the full list into both
 * books and filteredBooks. The getCount, getItem and getView methods read only filteredBooks,
 * which filter refills. Highlighting compares a book's original array index, not its row, so a
 * selected book stays highlighted while the list is filtered.
 */
package com.qualemex.bibleaudiomp3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualemex.bibleaudiomp3.App;
import com.qualemex.bibleaudiomp3.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BookAdapter extends BaseAdapter
{
    private List<Book> books;
    private List<Book> filteredBooks;
    private LayoutInflater inflater;
    private String languageCode;
    private Context context;
    /**
     * Starts at -1, so no book is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private int highlightColor;

    public BookAdapter(Context c, String lang)
    {
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        languageCode = lang;
        context = c;

        books = loadBooks();
        filteredBooks = books;
    }

    public List<Book> loadBooks()
    {
        // The array is looked up by name in this app's package, so a languageCode of "pt" gives an
        // array resource named bible_pt.
        Integer res_id = App.getPreferences().getResourceIdentifier("bible_" + languageCode, "array", context.getPackageName());
        String bookNames[] = context.getResources().getStringArray(res_id);
        List<Book> list = new LinkedList<>();

        // The index is the book's position in the full array; getItemId returns it and getView
        // compares it with selectedPosition.
        int index = 0;
        for(String name: bookNames)
        {
            list.add(new Book(index, name));
            index++;
        }

        return list;
    }

    /**
     * pos is a book index as returned by getItemId, not a row position; notifyDataSetChanged
     * redraws the rows so the highlight moves.
     */
    public void setSelectedPosition(int pos)
    {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void filter(String text)
    {
        // Reloading first makes every search start from the full list rather than from the
        // previous result.
        books = loadBooks();
        text = text.toLowerCase(Locale.getDefault());
        // Empties the previous result before it is refilled; an empty search then switches
        // filteredBooks to the freshly loaded full list.
        filteredBooks.clear();

        if (text.length() == 0)
            filteredBooks = books;

        else
        {
            for(Book book: books)
            {
                // Both sides are lowercased in the default locale, so matching ignores case; "gen"
                // matches "Genesis".
                if (book.getName().toLowerCase(Locale.getDefault())
                        .contains(text))
                    filteredBooks.add(book);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Only stored; rows take it on their next redraw, such as the one setSelectedPosition
     * triggers.
     */
    public void setHighlightColor(int color)
    {
        this.highlightColor = color;
    }

    @Override
    public int getCount() {
        return filteredBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the book's original index, so a book keeps the same id whatever filter is
        // applied.
        return filteredBooks.get(position).getIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookViewHolder holder;

        // New rows are inflated and their views cached in a holder on the tag; recycled rows reuse
        // that holder instead of searching again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.book_item, null);

            holder = new BookViewHolder(this);

            holder.row = (LinearLayout) convertView.findViewById(R.id.book_row);
            holder.title = (TextView) convertView.findViewById(R.id.book_title);

            convertView.setTag(holder);
        }
        else
            holder = (BookViewHolder) convertView.getTag();

        // If selectedPosition is 5 and a filter leaves that book in row 0, row 0 is highlighted
        // because its id is 5. The else branch clears a highlight left on a recycled row.
        if(selectedPosition != -1 && (getItemId(position) == selectedPosition))
            holder.row.setBackgroundColor(highlightColor);
        else
            holder.row.setBackgroundColor(Color.TRANSPARENT);


        App.getPreferences().applyLanguageFont(languageCode, holder.title);
        holder.title.setText(filteredBooks.get(position).getName());

        return convertView;
    }
}
