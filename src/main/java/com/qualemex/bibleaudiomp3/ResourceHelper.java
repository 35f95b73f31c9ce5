/*
 * Wraps a Context to look up resource ids, read and write values in the SharedPreferences file
 * named by R.string.language_prefs, read asset files as UTF-8 text and set fonts per language id.
 * getPreferenceValue and savePreference use the same preferences file, so a value saved here reads
 * back with the matching type string.
 */
package com.qualemex.bibleaudiomp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {
    private Context context;

    public ResourceHelper(Context context){
        this.context = context;
    }

    public int getResourceIdentifier(String identifier, String type, String packageName){
        // The value stays -1 only when the lookup throws; getIdentifier itself returns 0 for a
        // name it cannot find.
        int resourceId = -1;
        try {
            resourceId = this.context.getResources().getIdentifier(identifier, type, packageName);
        }catch(Exception e){
            e.printStackTrace();
        }

        return resourceId;
    }

    public Object getPreferenceValue(String key, String type, Object defValue){
        Object value = null;
        SharedPreferences prefs = this.context.getSharedPreferences(
                context.getString(R.string.language_prefs), Context.MODE_PRIVATE);

        // Only "boolean" and "string" are handled, and any other type string returns null.
        // defValue must match the type, or the cast throws.
        switch(type){
            case "boolean":
                value = prefs.getBoolean(key, (Boolean)defValue);
                break;
            case "string":
                value = prefs.getString(key, (String)defValue);
                break;
        }

        return value;
    }

    public void savePreference(String prefName, Object value){
        SharedPreferences sp = this.context.getSharedPreferences(context.getString(R.string.language_prefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();

        if(value instanceof String){
            spEdit.putString(prefName, value.toString());

        }else if (value instanceof Boolean){
            spEdit.putBoolean(prefName, (Boolean)value);
        }

        // commit writes synchronously. A value that is neither String nor Boolean stores nothing,
        // but the commit still runs.
        spEdit.commit();
    }

    public String readAssetFile(String filePath){
        String json = null;

        try {
            InputStream is = this.context.getAssets().open(filePath);
            // The whole file is read in one call into a buffer sized by available(); an
            // IOException returns null.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ioe){
            ioe.printStackTrace();
        }

        return json;
    }

    public void applyLanguageFont(String languageId, TextView tv){
        Typeface font = null;

        // Only ids "27", "23" and "26" load an asset font. For any other id, font stays null and
        // is passed to the view as is.
        switch(languageId){
            case "27":
                font = Typeface.createFromAsset(this.context.getAssets(), "fonts/lohit.punjabi.1.1.ttf");
                break;
            case "23":
                font = Typeface.createFromAsset(this.context.getAssets(), "fonts/Lohit-Gujarati.ttf");
                break;
            case "26":
                font = Typeface.createFromAsset(this.context.getAssets(), "fonts/Lohit-Odia.ttf");
                break;
        }

        tv.setTypeface(font);
    }


}
