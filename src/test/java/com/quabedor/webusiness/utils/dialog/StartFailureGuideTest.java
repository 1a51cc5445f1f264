/*
 * Builds StartFailesDialog through Robolectric's full setup, then checks that the guide's pager
 * holds three pages and that the title follows the selected page. Each assertion runs right after
 * setCurrentItem with no looper run in between, so the title must be updated within the page
 * change itself.
 */
package com.quabedor.webusiness.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.wcleader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-failure guide pages through its three images, each with its own step text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFailureGuideTest {

    @Test
    public void guidePagesThroughThreeSteps() {
        StartFailesDialog guide = Robolectric.buildActivity(StartFailesDialog.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        TextView title = guide.findViewById(R.id.guide_title);

        // Page 0 is showing after setup, so its title must start with "1." before any page is
        // changed.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(title.getText().toString().startsWith("1."));
        pager.setCurrentItem(1);
        assertTrue(title.getText().toString().startsWith("2."));
        pager.setCurrentItem(2);
        assertTrue(title.getText().toString().startsWith("3."));
    }
}
