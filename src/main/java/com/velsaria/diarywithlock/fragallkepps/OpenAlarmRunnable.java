/*
 * Opens the AlAct screen for one calendar note. It passes the row id, the fixed section value
 * "calender" and the alarm text as extras, then applies the slide animation pair. Both
 * startActivity and getActivity need the fragment to be attached to an activity when run executes.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Intent;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;

final class OpenAlarmRunnable implements Runnable {
    final NotesFragment fragment;
    final long rowId;
    final String alarmText;

    OpenAlarmRunnable(NotesFragment fragment, long rowId, String alarmText) {
        this.fragment = fragment;
        this.rowId = rowId;
        this.alarmText = alarmText;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(fragment.getActivity(), AlAct.class);
        intent.putExtra("rowID", rowId);
        intent.putExtra("bolum", "calender");
        intent.putExtra("alarmstr", alarmText);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
    }
}
