/*
 * Stand-in for the MaterialShowcaseView library, which no registry serves. Written from the app's
 * calls: the Builder puts an overlay on the activity's decor view after a delay, dims the screen
 * except for a circle around the target view, shows the content text and the dismiss text beside
 * the target, and goes away on a tap. With singleUse(id) it records in SharedPreferences that the
 * id was shown and never shows that id again.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS = "material_showcaseview_prefs";

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final LinearLayout textBox;
    private final TextView contentView;
    private final TextView dismissView;
    private final int margin;
    private View target;

    private MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(0xE0000000);
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        margin = Math.round(24 * context.getResources().getDisplayMetrics().density);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(18);
        dismissView = new TextView(context);
        dismissView.setTextColor(0xFFFFD54F);
        dismissView.setTextSize(16);
        dismissView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissView.setPadding(0, margin / 2, 0, 0);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.addView(contentView);
        textBox.addView(dismissView);
        addView(textBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(MaterialShowcaseView.this);
                }
            }
        });
    }

    // The target's centre and the hole's radius, in this view's coordinates, or null without a target.
    private float[] hole() {
        if (target == null || target.getWidth() == 0) {
            return null;
        }
        int[] mine = new int[2], its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        return new float[]{its[0] - mine[0] + target.getWidth() / 2f, its[1] - mine[1] + target.getHeight() / 2f,
                Math.max(target.getWidth(), target.getHeight()) / 2f + margin / 2f};
    }

    /** Puts the text below the target when the target is in the upper half, else above it. */
    private void placeText() {
        float[] hole = hole();
        LayoutParams params = (LayoutParams) textBox.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (hole != null && hole[1] < getHeight() / 2f) {
            params.gravity = Gravity.TOP;
            params.topMargin = Math.round(hole[1] + hole[2]) + margin;
        } else if (hole != null) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.round(getHeight() - hole[1] + hole[2]) + margin;
        }
        textBox.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        float[] hole = hole();
        if (hole != null) {
            dimPath.addCircle(hole[0], hole[1], hole[2], Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView showcaseView;
        private String singleUseId;
        private int delay;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissView.setText(text);
            return this;
        }

        /** Milliseconds between show() and the overlay appearing. */
        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        /** Shows this showcase only once for the given id, across launches. */
        public Builder singleUse(String id) {
            singleUseId = id;
            return this;
        }

        public MaterialShowcaseView show() {
            if (singleUseId != null) {
                SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (prefs.getBoolean("status_" + singleUseId, false)) {
                    return showcaseView;
                }
                prefs.edit().putBoolean("status_" + singleUseId, true).apply();
            }
            showcaseView.setVisibility(View.INVISIBLE);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showcaseView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseView.placeText();
                    showcaseView.setVisibility(View.VISIBLE);
                }
            }, delay);
            return showcaseView;
        }
    }
}
