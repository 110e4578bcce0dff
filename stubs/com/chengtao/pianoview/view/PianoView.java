/*
 * Stand-in for the piano keyboard view of the com.chengtao.pianoview library, which no registry
 * reached here serves; written from what Piano_Main_Activity calls. It shows the 88 keys of a
 * piano, A0 to C8, as plain rectangles, plays each key's equal-tempered pitch (A4 = 440 Hz) as a
 * tone that it synthesises into the cache folder and loads into a SoundPool, and plays lists of
 * AutoPlayEntity notes.
 */
package com.chengtao.pianoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano.PianoKeyType;
import com.chengtao.pianoview.entity.Piano.PianoVoice;
import com.chengtao.pianoview.listener.OnLoadAudioListener;
import com.chengtao.pianoview.listener.OnPianoAutoPlayListener;
import com.chengtao.pianoview.listener.OnPianoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PianoView extends View {

    /** A0 as a MIDI note number; middle C (group 4, white position 0) is 60. */
    private static final int FIRST_NOTE = 21;
    private static final int KEY_COUNT = 88;
    private static final int WHITE_KEY_COUNT = 52;
    private static final int SAMPLE_RATE = 22050;
    /** By semitone above C: the key's position among the white (or black) keys of its octave. */
    private static final int[] WHITE_POSITION = {0, -1, 1, -1, 2, 3, -1, 4, -1, 5, -1, 6};
    private static final int[] BLACK_POSITION = {-1, 0, -1, 1, -1, -1, 2, -1, 3, -1, 4, -1};
    /** Black keys lie over the white ones: drawn after them, hit before them. */
    private static final PianoKeyType[] DRAW_ORDER = {PianoKeyType.WHITE, PianoKeyType.BLACK};
    private static final PianoKeyType[] HIT_ORDER = {PianoKeyType.BLACK, PianoKeyType.WHITE};

    private final Key[] keys = new Key[KEY_COUNT];
    private final SparseArray<Key> pointerKeys = new SparseArray<>();
    private final Paint paint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPianoListener pianoListener;
    private OnPianoAutoPlayListener autoPlayListener;
    private OnLoadAudioListener loadAudioListener;
    private int maxStream = 1;
    private SoundPool soundPool;
    private int whiteKeyWidth;
    private int progress;
    private int offset;
    private boolean autoPlaying;
    private Runnable autoPlayStep;

    private static class Key {
        final int note;
        final PianoKeyType type;
        final PianoVoice voice;
        final int group;
        final int position;
        final Rect rect = new Rect();
        volatile int soundId;
        boolean pressed;

        Key(int note) {
            this.note = note;
            int semitone = note % 12;
            boolean white = WHITE_POSITION[semitone] >= 0;
            type = white ? PianoKeyType.WHITE : PianoKeyType.BLACK;
            // A black key takes the voice of the white key below it.
            voice = PianoVoice.values()[WHITE_POSITION[white ? semitone : semitone - 1]];
            group = note / 12 - 1;
            position = white ? WHITE_POSITION[semitone] : BLACK_POSITION[semitone];
        }
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < KEY_COUNT; i++) {
            keys[i] = new Key(FIRST_NOTE + i);
        }
    }

    public void setPianoListener(OnPianoListener pianoListener) {
        this.pianoListener = pianoListener;
    }

    public void setAutoPlayListener(OnPianoAutoPlayListener autoPlayListener) {
        this.autoPlayListener = autoPlayListener;
    }

    public void setLoadAudioListener(OnLoadAudioListener loadAudioListener) {
        this.loadAudioListener = loadAudioListener;
    }

    /** Takes effect when the sounds are loaded, on the first layout. */
    public void setSoundPollMaxStream(int maxStream) {
        this.maxStream = maxStream;
    }

    public int getLayoutWidth() {
        return getWidth();
    }

    public int getPianoWidth() {
        return whiteKeyWidth * WHITE_KEY_COUNT;
    }

    /** Shows the part of the keyboard at progress (0 to 100) of the width that does not fit. */
    public void scroll(int progress) {
        this.progress = progress;
        offset = (getPianoWidth() - getLayoutWidth()) * progress / 100;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        whiteKeyWidth = h / 4;
        int whites = 0;
        for (Key key : keys) {
            if (key.type == PianoKeyType.WHITE) {
                key.rect.set(whites * whiteKeyWidth, 0, (whites + 1) * whiteKeyWidth, h);
                whites++;
            } else {
                // Centred on the edge between the two white keys it lies over.
                int half = whiteKeyWidth * 3 / 10;
                key.rect.set(whites * whiteKeyWidth - half, 0, whites * whiteKeyWidth + half, h * 3 / 5);
            }
        }
        scroll(progress);
        if (soundPool == null && h > 0) {
            if (pianoListener != null) {
                pianoListener.onPianoInitFinish();
            }
            loadAudio();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-offset, 0);
        for (PianoKeyType type : DRAW_ORDER) {
            for (Key key : keys) {
                if (key.type != type) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                if (type == PianoKeyType.WHITE) {
                    paint.setColor(key.pressed ? Color.rgb(150, 200, 255) : Color.WHITE);
                } else {
                    paint.setColor(key.pressed ? Color.rgb(30, 90, 200) : Color.BLACK);
                }
                canvas.drawRect(key.rect, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(key.rect, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Key key = keyAt((int) event.getX(index) + offset, (int) event.getY(index));
                if (key != null) {
                    pointerKeys.put(pointerId, key);
                    press(key);
                    if (pianoListener != null) {
                        pianoListener.onPianoClick(key.type, key.voice, key.group, key.position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                release(pointerKeys.get(pointerId));
                pointerKeys.remove(pointerId);
                break;
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < pointerKeys.size(); i++) {
                    release(pointerKeys.valueAt(i));
                }
                pointerKeys.clear();
                break;
        }
        return true;
    }

    /** Plays the list's notes in turn; ignored while a list is playing. */
    public void autoPlay(final List<AutoPlayEntity> list) {
        if (autoPlaying) {
            return;
        }
        autoPlaying = true;
        if (autoPlayListener != null) {
            autoPlayListener.onPianoAutoPlayStart();
        }
        playNote(list, 0);
    }

    public void releaseAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(autoPlayStep);
    }

    private void playNote(final List<AutoPlayEntity> list, final int index) {
        if (index == list.size()) {
            autoPlaying = false;
            if (autoPlayListener != null) {
                autoPlayListener.onPianoAutoPlayEnd();
            }
            return;
        }
        AutoPlayEntity entity = list.get(index);
        final Key key = findKey(entity.getType(), entity.getGroup(), entity.getPosition());
        if (key != null) {
            press(key);
        }
        autoPlayStep = new Runnable() {
            @Override
            public void run() {
                release(key);
                playNote(list, index + 1);
            }
        };
        handler.postDelayed(autoPlayStep, entity.getBreakTime());
    }

    private Key findKey(PianoKeyType type, int group, int position) {
        for (Key key : keys) {
            if (key.type == type && key.group == group && key.position == position) {
                return key;
            }
        }
        return null;
    }

    private Key keyAt(int x, int y) {
        for (PianoKeyType type : HIT_ORDER) {
            for (Key key : keys) {
                if (key.type == type && key.rect.contains(x, y)) {
                    return key;
                }
            }
        }
        return null;
    }

    private void press(Key key) {
        key.pressed = true;
        if (key.soundId != 0) {
            soundPool.play(key.soundId, 1f, 1f, 1, 0, 1f);
        }
        invalidate();
    }

    private void release(Key key) {
        if (key != null) {
            key.pressed = false;
            invalidate();
        }
    }

    private void loadAudio() {
        soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);
        if (loadAudioListener != null) {
            loadAudioListener.loadPianoAudioStart();
        }
        final File folder = getContext().getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < KEY_COUNT; i++) {
                        File file = new File(folder, "piano_key_" + keys[i].note + ".wav");
                        writeTone(file, 440 * Math.pow(2, (keys[i].note - 69) / 12.0));
                        keys[i].soundId = soundPool.load(file.getPath(), 1);
                        final int percent = (i + 1) * 100 / KEY_COUNT;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadAudioListener != null) {
                                    loadAudioListener.loadPianoAudioProgress(percent);
                                }
                            }
                        });
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadAudioListener != null) {
                                loadAudioListener.loadPianoAudioFinish();
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadAudioListener != null) {
                                loadAudioListener.loadPianoAudioError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes one second of a decaying tone with its octave as a 16-bit mono WAV file. */
    private static void writeTone(File file, double frequency) throws IOException {
        int samples = SAMPLE_RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double t = (double) i / SAMPLE_RATE;
            double wave = Math.sin(2 * Math.PI * frequency * t) + 0.5 * Math.sin(4 * Math.PI * frequency * t);
            wav.putShort((short) (wave / 1.5 * Math.exp(-4 * t) * 0.8 * Short.MAX_VALUE));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
    }
}
