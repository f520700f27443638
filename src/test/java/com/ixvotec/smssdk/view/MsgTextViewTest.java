/*
 * Checks that MsgTextView turns an HTML string into plain text while keeping its bold as a span,
 * draws with a typeface loaded from the app's assets, and ellipsizes at the end.
 */
package com.ixvotec.smssdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgTextViewTest {

    @Test
    public void showsHtmlTextInTheAssetFont() {
        MsgTextView view = new MsgTextView(RuntimeEnvironment.getApplication());
        view.setText("<b>10</b> points");

        assertEquals("10 points", view.getText().toString());
        // Characters 0 to 2 are the "10" that sat inside <b>, so the first StyleSpan found there
        // must carry the bold style.
        StyleSpan[] bold = ((Spanned) view.getText()).getSpans(0, 2, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // Robolectric's typeface shadow keeps the asset path as the family name, which is how the
        // asset font is told apart here.
        assertEquals("fonts/Futura condensed.ttf", shadowOf(view.getPaint().getTypeface()).getFontDescription().getFamilyName());
        assertEquals(TextUtils.TruncateAt.END, view.getEllipsize());
    }
}
