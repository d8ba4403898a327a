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
        // The float passed to toggle.a and the description resource both follow the same
        // toggle.b.b() result.
        if (toggle.b.b()) {
            toggle.a(1.0F);
        } else {
            toggle.a(0.0F);
        }

        if (toggle.d) {
            android.support.v7.d.a.d iconDrawable = toggle.c_3;
            int contentDescRes;
            if (toggle.b.b()) {
                contentDescRes = toggle.f;
            } else {
                contentDescRes = toggle.e;
            }

            if (!toggle.h && !toggle.a.c()) {
                toggle.h = true;
            }
            toggle.a.a(iconDrawable, contentDescRes);

        }

    }

}
