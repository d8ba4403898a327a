/*
 * Shows the note's saved location once it is loaded, as address and name in a row that opens the
 * maps app at the coordinates. When no location comes back, the row is hidden.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;

final class LocationLoadedListener implements LocationCallback {
    final All_ViewNoist.NoteLoadTask task;

    LocationLoadedListener(All_ViewNoist.NoteLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onLocationLoaded(final LocationInfo info) {
        if (info != null) {
            task.owner.locationLayout.setVisibility(View.VISIBLE);
            task.owner.addressText.setText(info.address + " / " + info.name);
            task.owner.locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The query gives the latitude and longitude, with the encoded name as the pin
                    // label.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://maps.google.com/maps?q=loc:" + info.latitude + "," + info.longitude + " (" + Uri.encode(info.name) + ")"));
                    // Restricted to the maps app package; if no activity there handles the intent,
                    // startActivity throws ActivityNotFoundException.
                    intent.setPackage("com.google.android.apps.maps");
                    task.owner.startActivity(intent);
                }
            });
        } else {
            task.owner.locationLayout.setVisibility(View.GONE);
        }
    }
}
