package com.velsaria.diarywithlock;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.g;
import android.view.MenuInflater;
import android.view.View;

// PreferenceActivity that forwards its lifecycle to an AppCompat delegate

public abstract class DelegatePreferenceActivity extends PreferenceActivity
{
    /**
     * Set in every onCreate, so it holds the most recently created instance, even after that
     * instance is destroyed.
     */
    static Context context;


    /**
     * Created on first use by getDelegate and reused afterwards; always reach it through
     * getDelegate.
     */
    private g delegate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Both delegate calls come before super.onCreate; keep that order.
        getDelegate().j();
        getDelegate().a(savedInstanceState);

        context=this;

        super.onCreate(savedInstanceState);
    }


    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().c();
    }


    public MenuInflater getMenuInflater()
    {
        return getDelegate().b();
    }

    /**
     * Content views are placed through the delegate rather than PreferenceActivity's own methods,
     * so all four content-view overrides belong together.
     */
    public void setContentView(int layoutResID)
    {
        getDelegate().b(layoutResID);
    }

    public void setContentView(View view)
    {
        getDelegate().a(view);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        getDelegate().a(view, params);
    }

    public void addContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        getDelegate().b(view, params);
    }

    public void onPostResume()
    {
        super.onPostResume();
        getDelegate().f();
    }

    public void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    public void onStop()
    {
        // On stop and destroy, super runs first and the delegate after.
        super.onStop();
        getDelegate().e();
    }

    public void onDestroy()
    {
        super.onDestroy();
        getDelegate().h();
    }

    public void invalidateOptionsMenu()
    {
        getDelegate().g();
    }


    final g getDelegate()
    {
        if(delegate == null)
        {
            delegate = g.a(this, null);
        }
        return delegate;
    }


}
