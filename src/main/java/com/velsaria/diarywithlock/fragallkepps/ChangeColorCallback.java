package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.OnItemClickListener;

/**
 * The row callback CalendarDayFragment hands to NoteListAdapter4: a tap on a row's menu icon
 * calls changeColor, which redraws the list.
 */
public abstract class ChangeColorCallback implements OnItemClickListener {

    public abstract void changeColor();

    @Override
    public final void onItemClick(View view, int position) {
        changeColor();
    }
}
