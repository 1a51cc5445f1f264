/*
 * Builds the dot indicator under the launcher's app pager and shows a two-step beginner guidance.
 * setupPagerIndicator adds one dot per page of eight apps, plus a page listener that highlights
 * the dot for the selected page. The guidance views are held in static fields, so bindIconView
 * must run before the second guidance step, and unbindIconView releases them. Clicking the first
 * step clears the beginner-guidance preference flag and then shows the second step around the
 * bound app icon.
 */
package app.core;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.wcleader.R;

import java.util.ArrayList;

/**
 * Page indicator and beginner guidance for the launcher screen.
 */
public class LauncherPagerHelper {
    /**
     * Apps per pager page; the number of dots is the app count divided by this, rounded up.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Static, so the bound views outlive any single activity until unbindIconView clears them.
     */
    private static View rootView;
    private static ImageView appIconView;
    private static TextView titleView;

    public ArrayList<LauncherApp> getLauncherApps(){
        return UserManager2.getInstance().getLauncherApps();

    }

    /**
     * bind view
     */
    public static void bindIconView(View view){
        rootView = view;
        appIconView = view.findViewById(R.id.iv_app_icon);
    }

    /**
     * Lets go of the bound views, so they do not keep a destroyed launcher screen alive.
     */
    public static void unbindIconView() {
        rootView = null;
        appIconView = null;
    }

    /**
     * set up indicator, one point per page of 8 apps
     */
    public static void setupPagerIndicator(final MainLaucherActivity context, ViewPager mViewPager, final LinearLayout mLayoutIndicator,
                                           ArrayList<LauncherApp> appItemList) {
        // Any null argument returns before a listener or dot is added.
        if ((context == null)||(mViewPager == null)||(mLayoutIndicator == null) || (appItemList == null)) return;
        // A listener is added on every call, so calling this again for the same pager adds another
        // one.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Dot i matches page i, so the dots must be added in page order and the layout
                // must hold only these ImageViews.
                for (int i=0; i<mLayoutIndicator.getChildCount(); i++){
                    ImageView pointView = (ImageView) mLayoutIndicator.getChildAt(i);
                    if (position == i){
                        pointView.setImageResource(R.drawable.point_select);
                    }else {
                        pointView.setImageResource(R.drawable.point_normal);
                    }
                }
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageScrollStateChanged(int state) {}

        });

        int pageNum = 1;
        int itemSize = appItemList.size();
        // Eight apps or fewer fit on one page, so the indicator is hidden and any earlier dots are
        // left in place.
        if (itemSize > PAGE_SIZE){
            mLayoutIndicator.setVisibility(View.VISIBLE);
            mLayoutIndicator.removeAllViews();
            // Rounds up: 17 apps give 17 / 8 = 2 with remainder 1, so 3 pages; 16 apps give
            // exactly 2.
            if (itemSize % PAGE_SIZE > 0) {
                pageNum = itemSize / PAGE_SIZE+1;
            }else {
                pageNum = itemSize / PAGE_SIZE;
            }

            LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = AppUtils.dpToPx(context, 4);
            point_params.setMargins(margin, margin, margin, margin);
            point_params.gravity = Gravity.CENTER_VERTICAL;

            for (int i=0; i < pageNum; i++){
                ImageView pointView = new ImageView(context);
                // The first dot starts selected, matching the pager's initial page 0.
                if (i == 0){
                    pointView.setImageResource(R.drawable.point_select);
                }else {
                    pointView.setImageResource(R.drawable.point_normal);
                }
                pointView.setLayoutParams(point_params);
                mLayoutIndicator.addView(pointView);
            }
        }else{
            mLayoutIndicator.setVisibility(View.GONE);
        }
    }

    public static void showBeginnerGuidance(final MainLaucherActivity activity){
        // Shown only while the flag is true, which is its default when never set; only a click on
        // this guidance clears it.
        if ((boolean) SpUtils.get(activity, SpKeys.getBeginnerGuidanceKey(), true)) {
            GuidanceBuilder myGuidanceBuilder = new GuidanceBuilder(activity)
                    .setCancelable(true)
                    .setFullScreen(true)
                    .addStep(R.id.iv_begin_make, R.layout.launcher_beginner_guidance,
                            new AboveTipPosition(0), new GlowEffect(2.3f));

            if(myGuidanceBuilder!=null){
                myGuidanceBuilder.setOnClickListener(new GuidanceBuilder.ClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            // The flag is cleared before the second step, so the first guidance
                            // does not appear again even if the second step throws.
                            SpUtils.put(activity, SpKeys.getBeginnerGuidanceKey(), false);
                            showSecondGuidance(activity);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                myGuidanceBuilder.show();
            }
        }
    }

    private static void showSecondGuidance(Activity activity){
        // Anchored on appIconView, which bindIconView must have set; after unbindIconView it is
        // null.
        GuidanceBuilder myGuidanceBuilder = new GuidanceBuilder(activity)
                .setCancelable(true)
                .setFullScreen(true)
                .addViewStep(appIconView, R.layout.launcher_second_guidance,
                        new BelowTipPosition(0), new BlurRoundRectRenderer());
        if(myGuidanceBuilder!=null){
            myGuidanceBuilder.show();
        }
    }
}
