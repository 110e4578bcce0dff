/*
 * Robolectric tests for recording from the microphone and for the recordings screen. Capture and
 * saving run off the main thread, so the recording tests stub the microphone through
 * ShadowAudioRecord and poll with idleUntil until a save toast appears. The saved WAV is then
 * compared byte for byte with a 44-byte header plus the samples. The list tests put empty
 * audio_record_<millis>.wav files in the PianoNew folder and register their durations with the
 * media shadows. They then open Records_Window_Activity and check its rows, the playback state and
 * deletion.
 */
package com.alnezo.pianoclassic;

import android.app.Dialog;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import static com.alnezo.pianoclassic.Screens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Both values serve as file-name timestamps and as expected dates. FIRST is the later one, so
     * the tests compare sets rather than rely on row order.
     */
    private static final long FIRST = 1700000000000L;
    private static final long SECOND = 1600000000000L;

    private File folder;

    @Before
    public void mountStorage() {
        // External storage is marked mounted before each test, so the app can use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "PianoNew");
    }

    /** A microphone that gives these samples, then silence; once stopped is set, its reads come back 1.5 s late. */
    private static void microphone(final short[] samples, final AtomicBoolean stopped) {
        // setSource sets what every AudioRecord read returns.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private boolean given;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // After the first read, each read waits 5 ms and returns no samples, so the
                // recording loop keeps running without spinning.
                if (given) {
                    LockSupport.parkNanos(5_000_000);
                    if (stopped.get()) {
                        // Once stopped is set, a read blocks 1.5 s, so the last read is still
                        // under way after the stop click.
                        LockSupport.parkNanos(1_500_000_000);
                    }
                    return 0;
                }
                given = true;
                // This assumes the caller's buffer has room for all the samples from offset on: 5
                // shorts in the main test.
                System.arraycopy(samples, 0, data, offset, samples.length);
                return samples.length;
            }
        });
    }

    @Test
    public void recordButtonRecordsTheMicrophoneToAWavFile() throws Exception {
        // Negative values and both limits check that signed 16-bit samples are written
        // little-endian.
        final short[] samples = {1, -2, 300, Short.MIN_VALUE, Short.MAX_VALUE};
        AtomicBoolean stopped = new AtomicBoolean();
        microphone(samples, stopped);
        Piano_Main_Activity piano = Robolectric.buildActivity(Piano_Main_Activity.class).setup().get();
        ImageButton button = piano.findViewById(R.id.record);
        final TextView time = piano.findViewById(R.id.mpRecTime);
        button.performClick();
        // Tapping record shows 00:00 straight away and switches to the active icon.
        assertEquals("00:00", time.getText().toString());
        assertEquals(R.drawable.nrecactive, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Waits until the timer has ticked once.
        idleUntil(() -> time.getText().toString().equals("00:01"));
        // The last read ends after the timer's next tick: the save waits for the WAV all the same.
        stopped.set(true);
        button.performClick();
        assertEquals(R.drawable.nrec, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The save is asynchronous, so the test polls for its toast.
        idleUntil(() -> "File has been saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The pattern picks only finished WAV files, leaving out the temporary raw file.
        File[] saved = folder.listFiles((dir, name) -> name.matches("audio_record_\\d+\\.wav"));
        assertEquals(1, saved.length);
        // The raw capture must be removed once the WAV is written.
        assertFalse(new File(folder, "record_temp.raw").exists());
        // 44 bytes of header plus 10 bytes of data (5 samples × 2 bytes).
        ByteBuffer wav = ByteBuffer.allocate(44 + 10).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + 10 = 46. The fmt chunk is 16 bytes: PCM format 1, mono, 8000 Hz,
        // byte rate 8000 × 1 × 2 = 16000, block align 2, 16 bits per sample. The data size is 10.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 10).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(10);
        // Each sample goes in little-endian; for example, 300 (0x012C) becomes bytes 2C 01.
        for (short sample : samples) {
            wav.putShort(sample);
        }
        assertArrayEquals(wav.array(), Files.readAllBytes(saved[0].toPath()));
        // deleteRecordFile must report true and really remove the file.
        assertTrue(new Audio_Record_Utils().deleteRecordFile(saved[0].getPath()));
        assertFalse(saved[0].exists());
    }

    @Test
    public void leavingThePianoWhileRecordingSavesTheRecording() throws InterruptedException {
        // stopped stays false, so no read ever blocks for long.
        microphone(new short[]{1, 2}, new AtomicBoolean());
        ActivityController<Piano_Main_Activity> piano = Robolectric.buildActivity(Piano_Main_Activity.class).setup();
        piano.get().findViewById(R.id.record).performClick();
        // Destroying the activity while recording still has to end in a saved file.
        piano.pause().stop().destroy();
        idleUntil(() -> "File has been saved successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An AudioRecord that can't open the microphone, as without the RECORD_AUDIO permission. */
    @Implements(AudioRecord.class)
    public static class ShadowClosedMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A positive minimum buffer size lets the AudioRecord be built, so the failure comes
            // from setup instead.
            return 640;
        }

        /**
         * For Robolectric to use this stub, the parameter list must match the framework's
         * native_setup. Returning ERROR makes AudioRecord treat setup as failed.
         */
        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask, int audioFormat,
                int bufferSize, int[] session, Parcel source, long nativeRecord, int sharedHistory, int halFlags) {
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowClosedMicrophone.class)
    public void aMicrophoneThatCannotOpenEndsInASaveError() throws InterruptedException {
        Piano_Main_Activity piano = Robolectric.buildActivity(Piano_Main_Activity.class).setup().get();
        // Start, then stop at once; saving must end in the error toast.
        piano.findViewById(R.id.record).performClick();
        piano.findViewById(R.id.record).performClick();
        idleUntil(() -> "Errors where detected while saving.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedCopiesEndAndAreNotReportedAsSaved() throws Exception {
        folder.mkdirs();
        File raw = new File(folder, "record_temp.raw");
        Files.write(raw.toPath(), new byte[]{1, 2});
        // The missing parent directory means the output can't be opened. The copy must return
        // without creating the file.
        File nowhere = new File(folder, "missing/input.wav");
        // 8000 Hz, 16 bits and a 640-byte buffer, as for a real recording.
        Glob.copyWAVFile(raw.getPath(), nowhere.getPath(), 8000, (byte) 16, 640);
        assertFalse(nowhere.exists());

        // Every read of this file fails, as on a failing card.
        File failing = new File(folder, "failing.raw");
        // This needs a Linux host, where /proc/self/mem exists.
        Files.createSymbolicLink(failing.toPath(), Paths.get("/proc/self/mem"));
        // Run on its own daemon thread with a 10 s limit. A save that never ends then fails the
        // test instead of hanging the run, and the leftover thread can't keep the JVM alive.
        FutureTask<Boolean> save = new FutureTask<>(() -> new Audio_Record_Utils().saveRecordFile(failing.getPath()));
        Thread saving = new Thread(save);
        saving.setDaemon(true);
        saving.start();
        // saveRecordFile must report false.
        assertFalse(save.get(10, TimeUnit.SECONDS));
    }

    /** A saved recording of this many ms, as the media services will read it. */
    private File saved(long millis, int duration) throws IOException {
        folder.mkdirs();
        File file = new File(folder, "audio_record_" + millis + ".wav");
        // The file is empty: its duration comes only from the media shadows below.
        file.createNewFile();
        // The retriever's metadata is keyed by a Uri parsed from the absolute path; the player's
        // media info is keyed by the path string. The lookups match only if the screen opens the
        // file the same way.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        // MediaInfo gives the duration, and 0 ms for preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    private static String row(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id behind the play button's drawable in that row.
     */
    private static int icon(ListView list, int position) {
        ImageButton play = list.getChildAt(position).findViewById(R.id.item_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheSavedRecordingsWithDateAndDuration() throws IOException {
        saved(FIRST, 125000);
        saved(SECOND, 7000);
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "record_temp.raw").createNewFile();
        // notes.txt and record_temp.raw sit in the same folder but must not become rows.
        Records_Window_Activity records = Robolectric.buildActivity(Records_Window_Activity.class).setup().get();
        ListView list = records.findViewById(R.id.recordsListView);
        assertEquals(2, list.getChildCount());
        // Uses the default locale and time zone, as the screen does under the same test JVM.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMMM yyyy HH:mm");
        HashSet<String> names = new HashSet<>();
        HashSet<String> shown = new HashSet<>();
        // Sets, because the test does not fix the order of rows.
        for (int i = 0; i < 2; i++) {
            names.add(row(list.getChildAt(i), R.id.item_title));
            shown.add(row(list.getChildAt(i), R.id.item_date) + " " + row(list.getChildAt(i), R.id.item_duration));
        }
        assertEquals(new HashSet<>(Arrays.asList("Audio record 1", "Audio record 2")), names);
        // 125000 ms is 2 min 5 s, shown as 02:05; 7000 ms is shown as 00:07.
        assertEquals(new HashSet<>(Arrays.asList(format.format(new Date(FIRST)) + " 02:05", format.format(new Date(SECOND)) + " 00:07")), shown);
        assertEquals(View.GONE, records.findViewById(R.id.window_empty_message).getVisibility());
    }

    @Test
    public void withoutRecordingsTheEmptyMessageShows() {
        // With no recordings at all, the empty message must show.
        Records_Window_Activity records = Robolectric.buildActivity(Records_Window_Activity.class).setup().get();
        assertEquals(View.VISIBLE, records.findViewById(R.id.window_empty_message).getVisibility());
    }

    @Test
    public void tapsPlayPauseResumeAndSwitchRows() throws IOException {
        saved(FIRST, 2000);
        saved(SECOND, 3000);
        Records_Window_Activity records = Robolectric.buildActivity(Records_Window_Activity.class).setup().get();
        ListView list = records.findViewById(R.id.recordsListView);

        // A tap on row 0 stores a new MediaPlayer in the private mediaPlayer field, plays that
        // row's file and shows the pause icon.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MediaPlayer first = ReflectionHelpers.getField(records, "mediaPlayer");
        assertEquals(DataSource.toDataSource(((Records_ListView_Item) list.getItemAtPosition(0)).getFilePath()), shadowOf(first).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertEquals(R.drawable.npause, icon(list, 0));
        // Tapping the same row again pauses the same player, and a third tap resumes it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(first).getState());
        assertEquals(R.drawable.nplay, icon(list, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertEquals(R.drawable.npause, icon(list, 0));

        // Tapping another row ends the first player (END), starts a new one and resets the first
        // row's icon.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MediaPlayer second = ReflectionHelpers.getField(records, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(((Records_ListView_Item) list.getItemAtPosition(1)).getFilePath()), shadowOf(second).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        assertEquals(R.drawable.nplay, icon(list, 0));
        assertEquals(R.drawable.npause, icon(list, 1));

        // After 3000 ms the 3 s recording completes, and its icon goes back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(second).getState());
        assertEquals(R.drawable.nplay, icon(list, 1));
    }

    @Test
    public void longPressDeletesAfterYesAndKeepsAfterNo() throws IOException {
        File first = saved(FIRST, 2000);
        File second = saved(SECOND, 3000);
        Records_Window_Activity records = Robolectric.buildActivity(Records_Window_Activity.class).setup().get();
        ListView list = records.findViewById(R.id.recordsListView);

        Dialog prompt = longPress(list);
        // A long press must not create a player.
        assertNull(ReflectionHelpers.getField(records, "mediaPlayer"));
        assertEquals("Do you want to delete this File?", ((TextView) prompt.findViewById(R.id.window_title)).getText().toString());
        prompt.findViewById(R.id.noBtn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(2, list.getCount());
        assertTrue(first.exists() && second.exists());

        // Each Yes deletes the current first row, so two rounds delete both files and empty the
        // list.
        longPress(list).findViewById(R.id.yesBtn).performClick();
        longPress(list).findViewById(R.id.yesBtn).performClick();
        assertEquals(0, list.getCount());
        assertFalse(first.exists() || second.exists());
        assertEquals(View.VISIBLE, records.findViewById(R.id.window_empty_message).getVisibility());
    }

    /** Holds a finger on the first row, then lifts it. */
    private static Dialog longPress(ListView list) {
        // Runs pending layout first, so row 0 has its real size and position.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        // The middle of the row, in the list's coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds past the tap timeout plus the long-press timeout, so the long-press callback fires
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs posted work so the prompt is showing before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upGoesBack() {
        Records_Window_Activity records = Robolectric.buildActivity(Records_Window_Activity.class).setup().get();
        // The home (up) item must finish the screen.
        shadowOf(records).clickMenuItem(android.R.id.home);
        assertTrue(records.isFinishing());
    }

    @Test
    public void menu() {
        // Runs the menu check shared with the other screens, on the recordings screen.
        Screens.assertMenu(Robolectric.buildActivity(Records_Window_Activity.class).setup().get());
    }
}
