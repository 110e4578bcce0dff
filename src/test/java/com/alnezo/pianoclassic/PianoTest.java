/*
 * Robolectric tests for Piano_Main_Activity and its PianoView keyboard. start() waits for the
 * "Please Wait" loading dialog to close before it looks up the keyboard. Key presses are made as
 * down/up touch events. recorded() wraps the activity in a dynamic proxy set as the keyboard's
 * listener: each callback is logged to calls and then passed on. plays() counts SoundPool
 * playbacks per cached WAV path through the Robolectric shadow, so tests can check which notes
 * sounded and when.
 */
package com.alnezo.pianoclassic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.chengtao.pianoview.listener.OnPianoAutoPlayListener;
import com.chengtao.pianoview.listener.OnPianoListener;
import com.chengtao.pianoview.view.PianoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alnezo.pianoclassic.Screens.assertViews;
import static com.alnezo.pianoclassic.Screens.idleUntil;
import static com.alnezo.pianoclassic.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PianoTest {

    private Piano_Main_Activity piano;
    private PianoView keyboard;
    /**
     * Filled by the proxies from recorded(). JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws InterruptedException {
        piano = Robolectric.buildActivity(Piano_Main_Activity.class).setup().get();
        // The loading dialog is the latest dialog shown while the activity was set up.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", shadowOf((AlertDialog) loading).getTitle().toString());
        assertTrue(loading.isShowing());
        // idleUntil sleeps and runs the main looper in turns, so the loading work can finish and
        // close the dialog. It gives up after about 5 s.
        idleUntil(() -> !loading.isShowing());
        keyboard = piano.findViewById(R.id.pv);
    }

    /** Records the calls the keyboard makes on the activity, and hands them on to it. */
    private <T> T recorded(Class<T> listener) {
        // The proxy implements only the given interface. Each call is forwarded by reflection to
        // piano, which must therefore implement that interface.
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            // A method with no arguments gets null args, so its entry is the bare name, such as
            // "onPianoAutoPlayStart". A call with arguments reads like "onPianoClick[WHITE, DO, 4,
            // 0]".
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.invoke(piano, args);
        }));
    }

    private void touch(int x, int y) {
        // Down and up share one timestamp, making an instant tap at (x, y) in the keyboard's own
        // coordinates.
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How often the sound prepared for this key (a MIDI note number) was played. */
    private int plays(int note) {
        // soundPool is a private field of PianoView, so it is read by reflection. Its shadow
        // records each playback under the path the sound was loaded from.
        SoundPool sounds = ReflectionHelpers.getField(keyboard, "soundPool");
        // Note 60, for example, is looked up as <cacheDir>/piano_key_60.wav.
        return shadowOf(sounds).getPathPlaybacks(new File(piano.getCacheDir(), "piano_key_" + note + ".wav").getPath()).size();
    }

    @Test
    public void touchingAKeyPlaysItAndReportsIt() {
        keyboard.setPianoListener(recorded(OnPianoListener.class));
        // One white key's width: the whole piano width holds 52 white keys.
        int white = keyboard.getPianoWidth() / 52;
        // 23 white keys lie left of middle C; C sharp lies over the edge between C and D.
        touch(23 * white + white / 2, keyboard.getHeight() - 1);
        // y = 1 is at the very top of the keyboard, where black keys lie. A touch there at the C/D
        // edge must hit the black key, not a white one.
        touch(24 * white, 1);
        assertEquals(Arrays.asList("onPianoClick[WHITE, DO, 4, 0]", "onPianoClick[BLACK, DO, 4, 0]"), calls);
        // Each touched key must sound exactly once: middle C (60), then C sharp (61).
        assertEquals(1, plays(60));
        assertEquals(1, plays(61));
    }

    @Test
    public void seekBarAndArrowsScrollTheKeyboard() {
        keyboard.setPianoListener(recorded(OnPianoListener.class));
        SeekBar bar = piano.findViewById(R.id.sb);
        // Progress 100 scrolls to the right end, where the last white key is DO 8. Progress 0
        // scrolls back to the left end, where the first white key is LA 0.
        bar.setProgress(100);
        touch(keyboard.getWidth() - 1, keyboard.getHeight() - 1);
        bar.setProgress(0);
        touch(0, keyboard.getHeight() - 1);
        assertEquals(Arrays.asList("onPianoClick[WHITE, DO, 8, 0]", "onPianoClick[WHITE, LA, 0, 5]"), calls);

        // The visible part of the piano as a whole percentage, truncated. For example, a 1000 px
        // view over a 4000 px piano gives 25.
        int screen = keyboard.getLayoutWidth() * 100 / keyboard.getPianoWidth();
        // One arrow click moves the bar by one screen's percentage.
        piano.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(screen, bar.getProgress());
        // These 100 / screen clicks go past the end. With 25, progress would reach 125, but the
        // SeekBar holds it at its maximum of 100.
        for (int i = 0; i < 100 / screen; i++) {
            piano.findViewById(R.id.iv_right_arrow).performClick();
        }
        assertEquals(100, bar.getProgress());
        piano.findViewById(R.id.iv_left_arrow).performClick();
        assertEquals(100 - screen, bar.getProgress());
        for (int i = 0; i < 100 / screen; i++) {
            piano.findViewById(R.id.iv_left_arrow).performClick();
        }
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void musicAutoPlaysTheTuneOfTheAsset() {
        keyboard.setAutoPlayListener(recorded(OnPianoAutoPlayListener.class));
        // The first note (60) plays at once on the tap.
        piano.findViewById(R.id.iv_music).performClick();
        assertEquals(1, plays(60));
        // The next note is due at 500 ms: nothing plays at 499 ms, and one more millisecond plays
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, plays(60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, plays(60));
        // A second tap while the tune runs adds no play. The tune carries on and reports no second
        // start.
        piano.findViewById(R.id.iv_music).performClick();
        assertEquals(2, plays(60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, plays(67));
        assertEquals(Arrays.asList("onPianoAutoPlayStart"), calls);

        // Six phrases of 4 s; C is their first two notes, or the last, three times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(24000 - 1000));
        assertEquals(Arrays.asList("onPianoAutoPlayStart", "onPianoAutoPlayEnd"), calls);
        // Six phrases with three C's each would give more than six, so the count shows how often C
        // actually sounds across the tune.
        assertEquals(6, plays(60));
    }

    @Test
    public void screenIsLandscapeAndItsButtonsWork() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, piano.getRequestedOrientation());

        piano.findViewById(R.id.nabout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // okbtn dismisses the about dialog.
        about.findViewById(R.id.okbtn).performClick();
        assertFalse(about.isShowing());

        piano.findViewById(R.id.nshare).performClick();
        Intent chooser = nextStarted(piano);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps its intent in a chooser. The inner EXTRA_TEXT here is appUrl alone, whereas
        // Screens.assertSharesApp expects shareText followed by appUrl.
        assertEquals(Helper_Data.appUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        piano.findViewById(R.id.nfiles).performClick();
        assertEquals(Records_Window_Activity.class.getName(), nextStarted(piano).getComponent().getClassName());
        piano.findViewById(R.id.nrate).performClick();
        assertViews(nextStarted(piano), Helper_Data.appUrl);
        piano.findViewById(R.id.nnew).performClick();
        assertViews(nextStarted(piano), Helper_Data.developerUrl);
        piano.findViewById(R.id.nhome).performClick();
        // Home starts the splash and finishes the piano screen.
        assertEquals(Piano_Splash_Activity.class.getName(), nextStarted(piano).getComponent().getClassName());
        assertTrue(piano.isFinishing());
    }
}
