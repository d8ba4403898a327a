package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

/**
 * The long-press option menu of lists that mix sections (notes, archive, trash, calendar): the
 * same sheet as ItemOptionsDialogs, with the section's name under the title. The listener also
 * gets the section number given to show.
 */
public final class OptionsSheet {

    public interface OptionListener {
        void handleMenuAction(int which, int position, int section, String option);
    }

    private OptionsSheet() {
    }

    public static ActionDialog createBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionDialog(context);
    }

    public static final class ActionDialog {
        private final Context context;
        public String cancelText;
        public String[] items;
        public boolean cancelableOnTouchOutside;
        public OptionListener listener;

        ActionDialog(Context context) {
            this.context = context;
        }

        public final void show(final int position, String title, int color, boolean roundImage, Bitmap image,
                               final int section, String sectionName) {
            ItemOptionsDialogs.showSheet(context, title, sectionName, color, roundImage, image, items, cancelText,
                    cancelableOnTouchOutside, new ItemOptionsDialogs.Chooser() {
                        @Override
                        public void onChosen(int option, String optionTitle) {
                            if (listener != null) {
                                listener.handleMenuAction(option, position, section, optionTitle);
                            }
                        }
                    });
        }
    }
}
