/*
 * On a later main-loop turn, pops the back stack entry that show added, then removes the fragment
 * in a separate transaction that is committed even after state has been saved.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.support.v4.app.FragmentTransaction;

final class DismissRunnable implements Runnable {
    final ActionSheetFragment fragment;

    DismissRunnable(ActionSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.getFragmentManager().popBackStack();
        FragmentTransaction ft1 = this.fragment.getFragmentManager().beginTransaction();
        ft1.remove(this.fragment);
        ft1.commitAllowingStateLoss();
    }
}
