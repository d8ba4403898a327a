/*
 * Callers fill the public fields of an ActionDialogBuilder and then call show, which wraps the
 * listener in a Chooser that remembers the list position. showSheet, which OptionsSheet also uses
 * with a subtitle, builds an AlertDialog with the generated header as its custom title and the
 * options as its items. When an option is tapped, the Chooser gets the option's index and title,
 * and the listener receives them together with the position.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The long-press option menu of the note and folder lists. A header on the item's colour shows its
 * picture and title, then come the option titles and the cancel button. The listener gets the
 * index and title of the chosen option together with the list position given to show.
 */
public final class ItemOptionsDialogs {

    /**
     * option is the index into the options array and optionTitle is options[option]; position is
     * the value given to show, passed through unchanged.
     */
    public interface ArchiveActionListener {
        void onMenuAction(int option, int position, String optionTitle);
    }

    /** Receives the chosen option of a sheet shown by showSheet. */
    interface Chooser {
        void onChosen(int option, String optionTitle);
    }

    private ItemOptionsDialogs() {
    }

    /**
     * Each call returns a new builder whose fields start out null or false, so options, titles and
     * listener must be set on it before show.
     */
    public static ActionDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionDialogBuilder(context);
    }

    public static final class ActionDialogBuilder {
        private final Context context;
        public String cancelButtonTitle;
        public String[] options;
        public boolean cancelableOnTouchOutside;
        public ArchiveActionListener listener;

        ActionDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * roundImage shows the picture as a circle (note rows); otherwise it keeps its own shape
         * (folder icons, archived and deleted notes). The image may be null.
         */
        public final void show(final int position, String title, int color, boolean roundImage, Bitmap image) {
            // A null subtitle leaves the header with the title line only.
            showSheet(context, title, null, color, roundImage, image, options, cancelButtonTitle,
                    cancelableOnTouchOutside, new Chooser() {
                        @Override
                        public void onChosen(int option, String optionTitle) {
                            // The listener field is read when an option is tapped, not when show
                            // runs: a listener set after show still receives the tap, and a null
                            // listener makes the tap do nothing.
                            if (listener != null) {
                                listener.onMenuAction(option, position, optionTitle);
                            }
                        }
                    });
        }
    }

    /**
     * The options array is read again in the click handler, so later changes to the array's
     * elements change the titles that are reported.
     */
    static void showSheet(Context context, String title, String subtitle, int color, boolean roundImage,
                          Bitmap image, final String[] options, String cancelTitle, boolean cancelable,
                          final Chooser chooser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(header(context, title, subtitle, color, roundImage, image));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the options array in the order it was given, so for options
                // {"Edit", "Delete"} a tap on the second row reports 1 and "Delete".
                chooser.onChosen(which, options[which]);
            }
        });
        // With a null cancel title there is no button; with a null click listener, the button only
        // closes the dialog.
        if (cancelTitle != null) {
            builder.setNegativeButton(cancelTitle, null);
        }
        AlertDialog dialog = builder.create();
        // This setting covers only taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private static View header(Context context, String title, String subtitle, int color, boolean roundImage, Bitmap image) {
        int pad = dp(context, 16);
        // Dark text on light colours, white text on dark ones.
        int textColor = ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // OR-ing 0xFF000000 forces full alpha, so a translucent item colour such as 0x80FFFF00
        // paints as 0xFFFFFF00; the luminance above is taken from the same opaque colour (about
        // 0.93 for that yellow, which gives black text).
        layout.setBackgroundColor(color | 0xFF000000);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            if (roundImage) {
                // The circular drawable clips the bitmap to a circle; without roundImage the
                // bitmap keeps its corners.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), image);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageBitmap(image);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 40dp square, which is 80 px at a density of 2; CENTER_CROP fills it without
            // stretching.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40));
            params.rightMargin = pad;
            layout.addView(imageView, params);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setMaxLines(2);
        texts.addView(titleView);
        if (subtitle != null) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(textColor);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(subtitleView);
        }
        // Zero width with weight 1 gives the text column whatever width the image leaves.
        layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }

    /**
     * The cast truncates: at a density of 1.5, 16dp gives 24 px, and at 1.33125 it gives 21.3,
     * which becomes 21.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
