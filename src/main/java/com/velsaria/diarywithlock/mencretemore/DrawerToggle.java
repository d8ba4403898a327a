/*
 * Connects DrawerLayout to the toolbar through ActionBarDrawerToggle and keeps a reference to the
 * All_DraerFrment that made it. Only opening adds behaviour of its own; closing and sliding go
 * straight to the base class.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.CalendarDayFragment;
import com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment;
import com.velsaria.diarywithlock.fragallkepps.NotesListFragment;

/**
 * Drawer toggle that, in its onDrawerOpened override, first calls super and then moves any visible bottom
 * toolbar of the notes, folder and calendar fragments to the "bottom" state.
 */
public final class DrawerToggle  extends ActionBarDrawerToggle {


    final All_DraerFrment fragment;

    public DrawerToggle(All_DraerFrment frmgnt, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        // R.string.menu and R.string.kapat are the content descriptions the base toggle gives its
        // indicator for the open and closed states.
        super(activity, drawerLayout, toolbar, R.string.menu, R.string.kapat);
        this.fragment=frmgnt;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Each fragment's toolbar is static and null until that fragment has built its view, hence
        // the null check before reading visibility.
        if (NotesListFragment.toolbarLayout != null && NotesListFragment.toolbarLayout.getVisibility() == View.VISIBLE) {
            NotesListFragment.setToolbarState("bottom");
        }
        if (NoteFolderFragment.toolbar != null && NoteFolderFragment.toolbar.getVisibility() == View.VISIBLE) {
            NoteFolderFragment.setToolbarVisible("bottom");
        }
        if (CalendarDayFragment.toolbar != null && CalendarDayFragment.toolbar.getVisibility() == View.VISIBLE) {
            CalendarDayFragment.setBottomBarVisible("bottom");
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }

    @Override
    public void onDrawerSlide(View view, float f) {
        super.onDrawerSlide(view, f);
    }


}
