/*
 * Robolectric tests that drive Exit_Activity. start() gives each test a freshly built activity;
 * the test then clicks its views or sends back, and checks the intents started, toasts, dialogs
 * and finishing state. The grid test compares each cell with the entry at the same index in
 * Helper_Data.GetPhotoItemList(). Checks for view intents and the menu come from Screens. Tests
 * that need a splash underneath build one in the same Robolectric application, so its finishing
 * can be checked too.
 */
package com.alnezo.pianoclassic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import static com.alnezo.pianoclassic.Screens.assertViews;
import static com.alnezo.pianoclassic.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private Exit_Activity exit;

    @Before
    public void start() {
        // setup() runs the activity through create, start, resume and the first layout, so the
        // grid's children exist before any test reads them.
        exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
    }

    @Test
    public void gridShowsTheMoreAppsAndOpensTheirLinks() {
        RecyclerView grid = exit.findViewById(R.id.EditPhotorecycler_view);
        // The adapter must report 37 items, laid out in 3 columns.
        assertEquals(37, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        MoreAppItemObject second = Helper_Data.GetPhotoItemList().get(1);
        // Child 1 is the cell for adapter position 1 only because the grid is still scrolled to
        // the top.
        View cell = grid.getChildAt(1);
        TextView title = cell.findViewById(R.id.country_name);
        assertEquals(second.getName(), title.getText().toString());
        // assertSame checks that the title uses the one Typeface object held in Helper_Data, not a
        // new one loaded from the same font.
        assertSame(Helper_Data.txtface, title.getTypeface());
        ImageView icon = cell.findViewById(R.id.imageView1);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with the item's photo id.
        assertEquals(second.getPhoto(), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The first click resolves normally, and the shadow application records the started
        // intent.
        cell.performClick();
        assertViews(shadowOf(exit.getApplication()).getNextStartedActivity(), second.getLink());
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The second click therefore takes the failure branch and shows the
        // toast.
        shadowOf(exit.getApplication()).checkActivities(true);
        cell.performClick();
        // The expected toast text begins with a space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedExitScreenIsNotKeptByItsGrid() {
        // This is a second activity, separate from the one made in start(), so it can be destroyed
        // and dropped without touching the shared field.
        ActivityController<Exit_Activity> closed = Robolectric.buildActivity(Exit_Activity.class).setup();
        WeakReference<Exit_Activity> screen = new WeakReference<>(closed.get());
        closed.pause().stop().destroy();
        // The controller holds the activity strongly, so it must be dropped too, or the weak
        // reference could never clear.
        closed = null;
        // System.gc() is only a request. The loop asks up to 20 times and stops as soon as the
        // reference has cleared.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
        }
        // This fails if anything still holds the destroyed activity strongly, for example a static
        // field reached from the grid or its adapter.
        assertNull(screen.get());
    }

    @Test
    public void rateViewsTheApp() {
        exit.findViewById(R.id.rate).performClick();
        assertViews(nextStarted(exit), Helper_Data.appUrl);
    }

    @Test
    public void yesClosesTheAppWithTheSplashBelow() {
        // The splash is built before Yes is clicked, so it is a live activity that Yes must also
        // finish.
        Piano_Splash_Activity splash = Robolectric.buildActivity(Piano_Splash_Activity.class).setup().get();
        exit.findViewById(R.id.yes).performClick();
        // idle() runs work posted to the main looper, in case finishing is posted rather than done
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAndBackReturnToTheSplashOrClose() {
        // No must start the splash with CLEAR_TOP and finish the exit screen.
        exit.findViewById(R.id.no).performClick();
        assertSplashOnTop(nextStarted(exit));
        assertTrue(exit.isFinishing());

        // Each part uses a new exit activity, because the one before is already finishing.
        exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        exit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do You Want to Exit ?", shadowOf(dialog).getMessage().toString());
        // The negative button of the back dialog has to behave like No.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSplashOnTop(nextStarted(exit));
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        Piano_Splash_Activity splash = Robolectric.buildActivity(Piano_Splash_Activity.class).setup().get();
        exit.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button must be labelled YES. Clicking it finishes both activities and
        // dismisses the dialog.
        assertEquals("YES", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
    }

    private static void assertSplashOnTop(Intent intent) {
        assertEquals(Piano_Splash_Activity.class.getName(), intent.getComponent().getClassName());
        // Masking with CLEAR_TOP lets other flags be present. For example, CLEAR_TOP | NEW_TASK
        // masked with CLEAR_TOP still gives CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void menu() {
        // Runs the menu check shared with the other screens.
        Screens.assertMenu(exit);
    }
}
