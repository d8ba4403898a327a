/*
 * Sets a TextView's auto-link mask and link color from the stored set of link types. Each enabled
 * type name adds its Linkify bit; for example, email and phone together give 2 | 4 = 6. With no
 * stored set, the view is left unchanged.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class LinkifyHelper {
    public static void applyLinkify(Context context, TextView textView) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> types = prefs.getStringSet("linktypeas", null);
        int color = prefs.getInt("linkcolor", context.getResources().getColor(R.color.md_indigo_500));
        if (types != null) {
            // Copied to a list only for the contains checks; unknown names in the set add nothing.
            List<String> typeList = new ArrayList<>(types);
            int mask = linkMaskFor(typeList, "email") | linkMaskFor(typeList, "web") | linkMaskFor(typeList, "phone");
            textView.setAutoLinkMask(mask | linkMaskFor(typeList, "map"));
            textView.setLinkTextColor(color);
        }
    }

    // Maps a link type to its Linkify mask bit when the type is enabled
    private static int linkMaskFor(List<String> types, String type) {
        if (type.equals("email") && types.contains(type)) {
            return 2;
        }
        if (type.equals("web") && types.contains(type)) {
            return 1;
        }
        if (type.equals("phone") && types.contains(type)) {
            return 4;
        }
        if (type.equals("map") && types.contains(type)) {
            return 8;
        }
        // Zero for a disabled type, so OR-ing it in leaves the mask as it is.
        return 0;
    }
}
