package com.velsaria.diarywithlock;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lays out the list tags of note HTML that Html.fromHtml hands to a TagHandler: each li of a ul
 * or ol gets a line of its own, a bullet or its number, and an indent per level of nesting.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final int INDENT = 30;
    /** One entry per open list: -1 for a ul, otherwise the number of the ol's last item. */
    private final Deque<Integer> lists = new ArrayDeque<>();
    private final Deque<Integer> itemStarts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            startLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                startLine(output);
                itemStarts.push(output.length());
                if (!lists.isEmpty() && lists.peek() >= 0) {
                    int number = lists.pop() + 1;
                    lists.push(number);
                    output.append(String.valueOf(number)).append(". ");
                }
            } else if (!itemStarts.isEmpty()) {
                int start = itemStarts.pop();
                int end = output.length();
                if (lists.size() > 1) {
                    output.setSpan(new LeadingMarginSpan.Standard(INDENT * (lists.size() - 1)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (lists.isEmpty() || lists.peek() < 0) {
                    output.setSpan(new BulletSpan(INDENT / 2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startLine(output);
            }
        }
    }

    private static void startLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
