/*
 * Result callback that rebuilds the breadcrumb path from each pathStack entry's value, separated
 * by slashes. For example, entries A and B give /A/B/, and an empty stack gives /. The boolean is
 * ignored, and nothing happens while pathView is null.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class NoteFolderFragment$25 implements ResultCallback {
    final NoteFolderFragment owner;

    NoteFolderFragment$25(NoteFolderFragment owner) {
        this.owner = owner;
    }

    @Override // com.velsaria.diarywithlock.kutuscretmore.ResultCallback
    public final void onResult(boolean b) {
        if (this.owner.pathView != null) {
            String pathName = "/";
            for (int i = 0; i < this.owner.pathStack.size(); i++) {
                pathName = pathName + this.owner.pathStack.get(i).value + "/";
            }
            this.owner.pathView.setText(pathName);
        }
    }
}
