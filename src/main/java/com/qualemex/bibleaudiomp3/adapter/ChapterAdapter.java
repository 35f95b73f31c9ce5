/*
 * Lists one row per entry in VerseRepository, each titled with the book name and a 1-based chapter
 * number, with the same summary as its subtitle. The list reference is taken once in the
 * constructor, so VerseRepository.load must have run first. A later load swaps the repository's
 * list but not this adapter's. Selection is by row position and uses the colour set through
 * setHighlightColor.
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
import com.qualemex.bibleaudiomp3.data.Verse;
import com.qualemex.bibleaudiomp3.data.VerseRepository;

import java.util.List;

public class ChapterAdapter extends BaseAdapter
{
    private List<Verse> chapters;
    private LayoutInflater inflater;
    private String languageCode;
    private String bookName;
    private String summary;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition;
    private int highlightColor;

    public ChapterAdapter(Context c, String bookName, String summary, String lang)
    {
        chapters = VerseRepository.getVerses();
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bookName = bookName;
        this.summary = summary;
        this.languageCode = lang;
        this.selectedPosition = -1;
    }

    /**
     * pos is a row position, the same value getItemId returns.
     */
    public void setSelectedPosition(int pos)
    {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setHighlightColor(int color)
    {
        this.highlightColor = color;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChapterViewHolder holder;

        // New rows are inflated and their views cached on the tag; recycled rows reuse the holder.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.chapter_item, null);

            holder = new ChapterViewHolder();

            holder.row = (LinearLayout) convertView.findViewById(R.id.chapter_row);
            holder.title = (TextView) convertView.findViewById(R.id.chapter_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.chapter_subtitle);

            convertView.setTag(holder);
        }
        else
            holder = (ChapterViewHolder) convertView.getTag();

        // The else branch clears a highlight left on a recycled row.
        if(selectedPosition != -1 && position == selectedPosition)
            holder.row.setBackgroundColor(highlightColor);
        else
            holder.row.setBackgroundColor(Color.TRANSPARENT);

        App.getPreferences().applyLanguageFont(languageCode, holder.title);
        App.getPreferences().applyLanguageFont(languageCode, holder.subtitle);

        // position is 0-based, so row 0 reads as the book name followed by 1, e.g. "Genesis 1".
        holder.title.setText(bookName + " " + (position + 1));
        holder.subtitle.setText(summary);

        return convertView;
    }

}
