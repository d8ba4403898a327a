/*
 * Restyles marked runs of a TextView's text. Rules, each a pattern with a PaintStyle, are kept in
 * the order they were added. applyTo copies the current text, and for every match of each rule it
 * spans the inner text with the rule's style and strips the first and last character of the match.
 * Patterns are expected to match one delimiter character at each end, since exactly those two are
 * removed.
 */
package com.velsaria.diarywithlock.alcreate;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkFormatter {
    private ArrayList<PatternRule> rules;

    /**
     * Callback that sets paint fields each time a span of its rule updates its draw state.
     */
    public static abstract class PaintStyle {
        protected PaintStyle() {
        }

        public abstract void stylePaint(TextPaint paint);
    }

    final class ClickSpan extends ClickableSpan {
        PatternRule rule;

        ClickSpan(PatternRule pr) {
            this.rule = pr;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // The style runs first; super then sets the text color from paint.linkColor and turns
            // underlining on.
            if (rule.style != null) rule.style.stylePaint(paint);
            super.updateDrawState(paint);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    final class PatternRule {
        public Pattern pattern;
        PaintStyle style;

        PatternRule(Pattern pattern, PaintStyle ps) {
            this.pattern = pattern;
            this.style = ps;
        }
    }

    public LinkFormatter() {
        rules = new ArrayList<>();
    }

    private LinkFormatter appendRule(Pattern p, PaintStyle ps) {
        rules.add(new PatternRule(p, ps));
        return this;
    }

    public LinkFormatter addRule(Pattern p, PaintStyle ps) {
        return appendRule(p, ps);
    }

    public void applyTo(TextView textView) {
        textView.setText(buildSpans(textView.getText()));
    }

    private SpannableStringBuilder buildSpans(CharSequence cs) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
        for (PatternRule pr : rules) {
            // Each rule scans the text as left by the rules before it. The matcher reads a copy,
            // so its offsets stay those of the text before this rule's deletes.
            Matcher m = pr.pattern.matcher(ssb.toString());
            int size = 0;
            while (m.find()) {
                // each earlier match removed its two delimiter characters, shifting offsets
                int start = m.start() - size * 2;
                int end = m.end() - size * 2;
                ClickSpan cl = new ClickSpan(pr);
                ssb.setSpan(cl, start + 1, end - 1, 0);
                // Turns underlining back off for the same range, leaving only the colors.
                ssb.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint itemDrawState) {
                        itemDrawState.setUnderlineText(false);
                    }
                }, start + 1, end - 1, 0);
                // Deleting the opening delimiter shifts the rest left by one, so the closing one,
                // which was at end - 1, is now at end - 2. For "a #b# c": start is 2 and end is 5,
                // the spans cover 3 to 4, and the deletes at 2 and then 3 leave "a b c" with the
                // span on "b".
                ssb.delete(start, start + 1);
                ssb.delete(end - 2, end - 1);
                size++;
            }
        }
        return ssb;
    }
}
