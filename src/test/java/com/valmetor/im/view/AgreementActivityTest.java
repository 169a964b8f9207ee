/*
 * Builds SplashActivity, takes the text view of the dialog it shows and collects that text's
 * clickable spans in order of position. For each span it checks the linked words, clicks the span
 * and builds AgreementActivity from the intent the splash screen started. It then checks the page
 * title, the asset address loaded into the web view, and that the bundled HTML file contains a
 * matching h1 heading.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Scanner;

/** The two links of the start's privacy dialog open the service agreement and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void privacyDialogLinksOpenTheAgreements() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog right after setup is the privacy dialog shown at start.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_second);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans does not promise position order, so the spans are sorted by start to line index
        // 0 up with the first row of expected.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        String[][] expected = {{"《服务协议》", "服务协议", "service_agreement.html"}, {"《隐私政策》", "隐私政策", "privacy_agreement.html"}};
        // Exactly two links must be present before they are matched by index.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            // The span is clicked with the text view as the widget, as a tap on the text would do.
            links[i].onClick(text);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(expected[i][1], ((TextView) page.findViewById(R.id.page_title_text)).getText().toString());
            WebView web = page.findViewById(R.id.wv_agree);
            assertEquals("file:///android_asset/" + expected[i][2], shadowOf(web).getLastLoadedUrl());
            // try-with-resources closes the asset stream; the \A delimiter makes Scanner return
            // the whole file as a single token.
            try (InputStream in = page.getAssets().open(expected[i][2])) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + expected[i][1] + "</h1>"));
            }
        }
    }
}
