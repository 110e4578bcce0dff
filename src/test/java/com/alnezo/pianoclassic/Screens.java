/*
 * Static helpers shared by the screen tests. They click views found by their shown text, take the
 * next started intent from the activity's shadow, check view and share intents, run the menu check
 * common to all screens, and poll the main looper for work done on other threads. The class cannot
 * be instantiated.
 */
package com.alnezo.pianoclassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the screens share. */
final class Screens {

    private Screens() {
    }

    /** Clicks the one view that shows this text. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The text is the failure message. The check fails if no view, or more than one, shows the
        // text.
        assertEquals(text, 1, views.size());
        views.get(0).performClick();
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started intents and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertViews(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    static void assertSharesApp(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text is shareText followed directly by appUrl, with nothing in between.
        assertEquals(Helper_Data.shareText + Helper_Data.appUrl, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The menu_main items of a screen, and the toast when nothing can open a link. */
    static void assertMenu(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.share_app);
        assertSharesApp(nextStarted(activity));
        shadowOf(activity).clickMenuItem(R.id.moreapp);
        assertViews(nextStarted(activity), Helper_Data.developerUrl);
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertViews(nextStarted(activity), Helper_Data.appUrl);
        // From here on, any link with no handler throws inside the app, so the next moreapp click
        // takes the toast branch. The setting stays for the rest of the test.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.moreapp);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep plus idling, about 5 s, before the final assertion
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
