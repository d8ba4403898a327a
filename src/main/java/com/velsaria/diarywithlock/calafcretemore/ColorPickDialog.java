/*
 * The colour field holds one ARGB value that both controls edit. The wheel replaces only the RGB
 * bytes and the opacity bar replaces only the alpha byte. The starting value comes from the saved
 * state when there is one and otherwise from the arguments set by newInstance, so after the dialog
 * is recreated it continues from the colour edited so far. When OK is pressed, the value is split
 * into an opaque colour and its alpha.
 */
package com.velsaria.diarywithlock.calafcretemore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

/**
 * The custom colour picker: the colour wheel of All_ColrPickViw and an opacity bar. OK hands the
 * opaque colour and the opacity (0-255) to the activity, which implements ColorSelectionListener.
 */
public class ColorPickDialog extends DialogFragment {

    /**
     * Used both for the arguments and for the saved state, so the two are read the same way.
     */
    private static final String KEY_COLOR = "color";

    public interface ColorSelectionListener {
        void onColorSelected(int color, int alpha);
    }

    /**
     * The current ARGB colour, changed by both listeners and read by the OK button.
     */
    int color;

    public static ColorPickDialog newInstance(int color) {
        ColorPickDialog dialog = new ColorPickDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_COLOR, color);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved state takes precedence, because it holds the user's edits rather than the
        // initial colour.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        color = state.getInt(KEY_COLOR);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        All_ColrPickViw picker = new All_ColrPickViw(getActivity(), null);
        picker.setColor(color);
        picker.setOnChangeColor(new ColorChangeListener() {
            @Override
            public void onColorChanged(int newColor) {
                // The current alpha is kept: with color 0x80112233 and a wheel colour of
                // 0xFFAABBCC, the result is 0x80AABBCC.
                color = Color.argb(Color.alpha(color), Color.red(newColor), Color.green(newColor), Color.blue(newColor));
            }
        });
        // The height is 18 times the 16dp padding, which is 576 px at a density of 2.
        layout.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 18));

        TextView label = new TextView(getActivity());
        label.setText(R.string.opaklik);
        label.setPadding(0, pad, 0, 0);
        layout.addView(label);

        SeekBar opacity = new SeekBar(getActivity());
        opacity.setMax(255);
        // The bar starts at the current alpha, so an opaque colour starts at 255.
        opacity.setProgress(Color.alpha(color));
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress (0-255) becomes the top byte: 128 on 0xFFAABBCC gives 0x80AABBCC.
                color = (color & 0x00FFFFFF) | (progress << 24);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(opacity);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.renksec)
                .setView(layout)
                .setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the activity does not implement the listener, OK only closes the
                        // dialog. Otherwise 0x80AABBCC is reported as 0xFFAABBCC with alpha 128.
                        if (getActivity() instanceof ColorSelectionListener) {
                            ((ColorSelectionListener) getActivity()).onColorSelected(color | 0xFF000000, Color.alpha(color));
                        }
                    }
                })
                .setNegativeButton(R.string.vazgec, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreateDialog reads first.
        outState.putInt(KEY_COLOR, color);
    }
}
