package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

/**
 * After a folder's items have loaded, shows the folder path ("/a/b/") of the fragment's
 * breadcrumb stack in its path line.
 */
final class FolderLoadCallback implements ResultCallback {

    final NoteFolderFragment fragment;

    FolderLoadCallback(NoteFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (fragment.pathView == null) {
            return;
        }
        String path = "/";
        if (fragment.pathStack != null) {
            for (int i = 0; i < fragment.pathStack.size(); i++) {
                path += fragment.pathStack.get(i).value + "/";
            }
        }
        fragment.pathView.setText(path);
    }
}
