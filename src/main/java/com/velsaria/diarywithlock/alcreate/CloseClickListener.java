/*
 * Click handler that closes the activity held by the load task and plays a slide transition on the
 * way out.
 */
package com.velsaria.diarywithlock.alcreate;

import android.view.View;

import com.velsaria.diarywithlock.R;

final class CloseClickListener implements View.OnClickListener {
    final All_ViewNoist.NoteLoadTask task;

    CloseClickListener(All_ViewNoist.NoteLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        task.owner.finish();
        task.owner.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
    }
}
