/*
 * Click handler that only dismisses the fragment's current dialog. It leaves selectedIcon and
 * selectedColor as they are.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

final class NoteFolderFragment$11 implements View.OnClickListener {
    final NoteFolderFragment owner;

    NoteFolderFragment$11(NoteFolderFragment owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
