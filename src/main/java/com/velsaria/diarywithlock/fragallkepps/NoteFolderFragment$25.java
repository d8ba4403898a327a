package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

/**
 * Rebuilds the path label from pathStack. For example, values "A","B" give "/A/B/", and an empty
 * stack gives "/". The flag b is ignored.
 */
final class NoteFolderFragment$25 implements ResultCallback {
    final NoteFolderFragment this$0;

    NoteFolderFragment$25(NoteFolderFragment f) {
        this.this$0 = f;
    }

    @Override // com.velsaria.diarywithlock.kutuscretmore.ResultCallback
    public final void onResult(boolean b) {
        if (this.this$0.pathView != null) {
            String pathName = "/";
            for (int i = 0; i < this.this$0.pathStack.size(); i++) {
                pathName = pathName + this.this$0.pathStack.get(i).value + "/";
            }
            this.this$0.pathView.setText(pathName);
        }
    }
}
