/*
 * Checks the hidden-apps screen. Installed packages appear in the unhidden list, a tap moves one
 * to the black list, and the choice persists into a newly built screen. install registers a bare
 * package with the shadow package manager. names reads app names from rows tagged with an AppInfo,
 * skipping the black list's untagged header.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evmenia.vssq.bean.AppInfo;
import com.wcleader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /**
     * Only a label is set, through nonLocalizedLabel; no launcher activity is added.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are tagged with their app; the black list's header is not.
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof AppInfo) {
                names.add(((AppInfo) tag).getAppName());
            }
        }
        return names;
    }

    private static ActivityController<WhiteListActivity> open() {
        return Robolectric.buildActivity(WhiteListActivity.class).setup();
    }

    @Test
    public void tapMovesAppToTheOtherListAndTheChoiceStays() {
        install("com.example.a", "Alpha");
        install("com.example.b", "Beta");
        install("com.example.c", "Gamma");

        WhiteListActivity screen = open().get();
        RecyclerView unhidden = screen.findViewById(R.id.rv_app_unhidden);
        RecyclerView black = screen.findViewById(R.id.rv_black_list);
        assertEquals(3, names(unhidden).size());
        assertEquals(0, names(black).size());

        // The second row is tapped; the move is posted, so 100 ms of main-looper time runs before
        // the lists are read.
        unhidden.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> moved = names(black);
        assertEquals(1, moved.size());
        assertEquals(2, names(unhidden).size());

        // A screen built from scratch must show the same black list, proving the move was stored
        // and not only held by the first screen.
        WhiteListActivity again = open().get();
        assertEquals(moved, names((RecyclerView) again.findViewById(R.id.rv_black_list)));
        assertEquals(2, names((RecyclerView) again.findViewById(R.id.rv_app_unhidden)).size());
    }
}
