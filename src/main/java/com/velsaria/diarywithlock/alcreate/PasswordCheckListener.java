/*
 * Checks the typed password against the note's lockState when the button is clicked. A match hides
 * the keyboard and hides contentLayout with the given animation. A mismatch keeps contentLayout
 * visible and shows an error toast.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class PasswordCheckListener implements View.OnClickListener {
    final All_ViewNoist.NoteLoadTask task;
    final Animation hideAnimation;

    PasswordCheckListener(All_ViewNoist.NoteLoadTask task, Animation animation) {
        this.task = task;
        this.hideAnimation = animation;
    }

    @Override
    public final void onClick(View view) {
        // Exact, case-sensitive string comparison; a null lockState throws here.
        if (task.owner.lockState.equals(task.owner.passwordEdit.getText().toString())) {
            InputMethodManager imm = (InputMethodManager) task.owner.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the okButton's window token before the layout is
            // hidden.
            imm.hideSoftInputFromWindow(task.owner.okButton.getApplicationWindowToken(), 0);
            task.owner.contentLayout.startAnimation(hideAnimation);
            task.owner.contentLayout.setVisibility(View.GONE);
        } else {
            task.owner.contentLayout.setVisibility(View.VISIBLE);
            Toast.makeText(task.owner.getApplicationContext(), task.owner.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
        }
    }
}
