/*
 * Deferred action that opens AlAct for a calendar note with a slide transition, passing the note's
 * row id, section and alarm text.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.Intent;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;

final class Mainactivityy$23 implements Runnable
{
    final Mainactivityy activity;
    final long rowId;
    final String alarmText;

    Mainactivityy$23(final Mainactivityy activity, final long rowId, final String alarmText) {
        this.activity = activity;
        this.rowId = rowId;
        this.alarmText = alarmText;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(activity, AlAct.class);
        // Extras are read back by key name, so these literals must stay in step with the receiving
        // activity; bolum is set to calender for this section.
        intent.putExtra("rowID", rowId);
        intent.putExtra("bolum", "calender");
        intent.putExtra("alarmstr", alarmText);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
    }
}
