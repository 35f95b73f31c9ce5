/*
 * Lists languages parsed from the lang.json asset, a JSON array whose objects carry name and code
 * strings. The constructor parses the array once, and getItem and getView then read objects from
 * it by position. Each row shows the name in that language's own font with the code beside it.
 * Rows alternate grey backgrounds, and a selection highlight can cover that grey.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAdapter extends BaseAdapter
{
    private JSONArray languages;
    private LayoutInflater inflater;
    private int selectedPosition = -1;
    private int highlightColor;

    public LanguageAdapter(Context c)
    {
        this.languages = loadLanguages();
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null when the asset text is not a valid JSON array; the exception is only printed.
     */
    private JSONArray loadLanguages()
    {
        JSONArray languagesArray = null;

        try {
            languagesArray = new JSONArray(App.getPreferences().readAssetFile("lang.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languagesArray;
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
        return languages.length();
    }

    /**
     * Returns the object at position, or null if that element is not a JSON object.
     */
    @Override
    public Object getItem(int position) {
        JSONObject lang = null;
        try {
            lang = languages.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lang;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LanguageViewHolder holder;

        // New rows are inflated and their views cached on the tag; recycled rows reuse the holder.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.language_item, null);

            holder = new LanguageViewHolder();

            holder.row = (LinearLayout) convertView.findViewById(R.id.language_row);
            holder.title = (TextView) convertView.findViewById(R.id.language_name);
            holder.code = (TextView) convertView.findViewById(R.id.language_code);

            convertView.setTag(holder);
        }
        else
            holder = (LanguageViewHolder) convertView.getTag();


        // If the object lacks a name or code, the exception is printed and the row's remaining
        // fields are not set.
        try
        {
            JSONObject lang = languages.getJSONObject(position);

            // The font follows each row's own code, unlike the book and chapter adapters, which
            // use one language for all rows.
            App.getPreferences().applyLanguageFont(lang.getString("code"), holder.title);
            holder.title.setText(lang.getString("name"));
            holder.code.setText(lang.getString("code"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Odd rows (1, 3, 5) get light grey and even rows none; both branches set a colour, so a
        // recycled row drops its old one.
        if (position % 2 == 1)
            holder.row.setBackgroundColor(Color.parseColor("#e0e0e0"));
        else
            holder.row.setBackgroundColor(Color.TRANSPARENT);

        // the selection highlight overrides the alternating row colour
        if(selectedPosition != -1 && position == selectedPosition)
            holder.row.setBackgroundColor(highlightColor);


        return convertView;
    }

}
