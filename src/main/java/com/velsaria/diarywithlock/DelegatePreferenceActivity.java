/*
 * Lets a PreferenceActivity use AppCompat styling by sending its lifecycle, content-view, menu and
 * title calls to an AppCompatDelegate. The delegate is created lazily by getDelegate and shared by
 * every override. onCreate must install the delegate's view factory before the framework's
 * onCreate runs, and the other overrides call super first and then forward the same event.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;

// PreferenceActivity that forwards its lifecycle to an AppCompat delegate

public abstract class DelegatePreferenceActivity extends PreferenceActivity
{
    /**
     * Static and reassigned in every onCreate, so it holds the most recently created instance of
     * any subclass.
     */
    static Context context;


    private AppCompatDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before super.onCreate so that views inflated afterwards go through AppCompat's
        // inflater.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);

        context=this;

        super.onCreate(savedInstanceState);
    }


    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }


    public MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }

    /**
     * Content goes through the delegate so AppCompat can place it inside its own decor.
     */
    public void setContentView(int layoutResID)
    {
        getDelegate().setContentView(layoutResID);
    }

    public void setContentView(View view)
    {
        getDelegate().setContentView(view);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
    }

    public void addContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        getDelegate().addContentView(view, params);
    }

    public void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    public void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        // Only the title is forwarded; the colour argument is handled by the framework call above.
        getDelegate().setTitle(title);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    public void onStop()
    {
        super.onStop();
        getDelegate().onStop();
    }

    public void onDestroy()
    {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    public void invalidateOptionsMenu()
    {
        getDelegate().invalidateOptionsMenu();
    }


    /**
     * Created on first use with a null callback, then reused for the activity's lifetime.
     */
    final AppCompatDelegate getDelegate()
    {
        if(delegate == null)
        {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }


}
