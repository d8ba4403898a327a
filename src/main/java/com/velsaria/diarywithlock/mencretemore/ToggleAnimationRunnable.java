package com.velsaria.diarywithlock.mencretemore;

import android.support.v7.app.ActionBarDrawerToggle;

/**
 * fragment.drawerToggle must be assigned before this runs.
 */
public final class ToggleAnimationRunnable implements Runnable {
    final All_DraerFrment fragment;

    public ToggleAnimationRunnable(All_DraerFrment frmgnt) {


        this.fragment = frmgnt;
    }

    @Override
    public final void run() {
        ActionBarDrawerToggle toggle = fragment.drawerToggle;
        // The indicator and its description follow whether the drawer is open.
        toggle.syncState();

    }

}
