/*
 * Robolectric tests of Piano_Splash_Activity. Each test gets a set-up splash, clicks buttons found
 * by their shown text through Screens.click, and checks the activity or link intent that was
 * started. Other tests cover the title and its font, the permission request made at start, back
 * leading to the exit screen, and the menu shared with the other screens.
 */
package com.alnezo.pianoclassic;

import android.Manifest;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnezo.pianoclassic.Screens.assertSharesApp;
import static com.alnezo.pianoclassic.Screens.assertViews;
import static com.alnezo.pianoclassic.Screens.click;
import static com.alnezo.pianoclassic.Screens.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Piano_Splash_Activity splash;

    @Before
    public void start() {
        splash = Robolectric.buildActivity(Piano_Splash_Activity.class).setup().get();
    }

    @Test
    public void opensWithTitleFontAndAsksForPermissions() {
        TextView title = splash.findViewById(R.id.toolbar_title);
        assertEquals("Piano Classic", title.getText().toString());
        // A typeface made fresh from the same asset is compared, so the title must be set from
        // FallingSky.otf.
        assertEquals(Typeface.createFromAsset(splash.getAssets(), "FallingSky.otf"), title.getTypeface());
        // All three permissions come in one request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void playOpensThePiano() {
        // Fails unless exactly one view shows "Play".
        click(splash, "Play");
        assertEquals(Piano_Main_Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void myFilesOpensTheRecordings() {
        click(splash, "My files");
        assertEquals(Records_Window_Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void shareMoreAppsAndRateSendTheirIntents() {
        click(splash, "Share");
        assertSharesApp(nextStarted(splash));
        click(splash, "More apps");
        assertViews(nextStarted(splash), Helper_Data.developerUrl);
        click(splash, "Rate");
        assertViews(nextStarted(splash), Helper_Data.appUrl);
        // After this, a link with no handler throws, so the second More apps click must show the
        // toast.
        shadowOf(splash.getApplication()).checkActivities(true);
        click(splash, "More apps");
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitScreen() {
        // Back opens the exit screen and finishes the splash.
        splash.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menu() {
        // Runs the menu check shared with the other screens, on the splash.
        Screens.assertMenu(splash);
    }
}
