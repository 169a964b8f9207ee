/*
 * Covers the result page for a submission that did not complete. The page sets its own title,
 * shows the message passed under Constance.COMPLETED_SUBMIT_MSG and finishes when its button is
 * clicked. With no message it falls back to a string resource.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "submission not completed" result page shows the message it is given; the button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CompletedResultActivityTest {

    /**
     * The extra is added only for a non-null msg, so open(null) tests the case where the extra is
     * absent.
     */
    private static CompletedResultActivity open(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletedResultActivity.class);
        if (msg != null) {
            intent.putExtra(Constance.COMPLETED_SUBMIT_MSG, msg);
        }
        return Robolectric.buildActivity(CompletedResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsSubmitMessageAndCloses() {
        CompletedResultActivity page = open("竣工资料未齐全，请补充后再提交");
        assertEquals("提交未完成", ((TextView) page.findViewById(R.id.page_title_text)).getText().toString());
        assertEquals("竣工资料未齐全，请补充后再提交",
                ((TextView) page.findViewById(R.id.tv_resultContent)).getText().toString());
        page.findViewById(R.id.txt_completed).performClick();
        // The button click finishes the activity.
        assertTrue(page.isFinishing());

        // without a message the page keeps its own text
        assertEquals(page.getString(R.string.completed_result_default),
                ((TextView) open(null).findViewById(R.id.tv_resultContent)).getText().toString());
    }
}
