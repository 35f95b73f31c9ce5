/*
 * Gives a framework PreferenceActivity the support-library action bar and toolbar. It does this by
 * routing content views, menu inflation, title changes and lifecycle events to one
 * AppCompatDelegate. The delegate is made on first use and kept for the activity's life, so every
 * forwarding method works on the same instance. onCreate installs the delegate's view factory
 * before the framework creates any views, then reports the screen to ScreenTracker by its simple
 * class name.
 */
package com.qualemex.bibleaudiomp3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualemex.bibleaudiomp3.analytics.ScreenTracker;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        // Created on the first call with no callback; every forwarding method reaches the delegate
        // through here, so none of them sees a null delegate.
        if (delegate == null) delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }
    @Override public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }
    @Override public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getDelegate().onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory must run before super.onCreate, because the framework may inflate
        // views during that call and the delegate's factory has to be in place first.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        ScreenTracker.getInstance(this).trackScreen(getClass().getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar's title in step with the framework title.
        getDelegate().setTitle(title);
    }



    @Override public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }
    @Override public void setContentView(View view) {
        getDelegate().setContentView(view);
    }
    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
