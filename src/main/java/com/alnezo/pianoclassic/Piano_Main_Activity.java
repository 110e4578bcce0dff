/*
 * Runs a full-screen landscape piano screen. A seek bar and two arrow buttons scroll the keyboard,
 * and a music button auto-plays a note list read from an asset config, or a built-in list if the
 * config cannot be read. A record toggle captures the microphone into a WAV file, and menu buttons
 * open home, about, share, rate, more apps and the records screen, several of them after loading
 * an interstitial ad. During a recording, RecordAudioTask writes raw PCM on a background thread
 * while a timer thread counts seconds in audioRECTime and posts label updates through the static
 * UIHandler. Clearing isMICRecording ends both loops; the background work then converts the raw
 * file to WAV, and the timer thread waits for it before posting the save step.
 */
package com.alnezo.pianoclassic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano.PianoKeyType;
import com.chengtao.pianoview.entity.Piano.PianoVoice;
import com.chengtao.pianoview.listener.OnLoadAudioListener;
import com.chengtao.pianoview.listener.OnPianoAutoPlayListener;
import com.chengtao.pianoview.listener.OnPianoListener;
import com.chengtao.pianoview.utils.AutoPlayUtils;
import com.chengtao.pianoview.view.PianoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The activity is its own listener for the arrow and music buttons, the seek bar, and the piano
 * view's audio-load, auto-play and key callbacks.
 */
@SuppressLint("WrongConstant")
public class Piano_Main_Activity extends Activity implements OnClickListener, OnSeekBarChangeListener, OnLoadAudioListener, OnPianoAutoPlayListener, OnPianoListener {
    /**
     * Thumb offset in dp, converted to pixels in onCreate; at densityDpi 320 it becomes -12 * 2 =
     * -24 px.
     */
    private static final float SEEKBAR_OFFSET_SIZE = -12.0f;
    /**
     * Pause in milliseconds after a note that closes a phrase; in the built-in list it is the
     * seventh entry of each group of seven.
     */
    private static final long LITTER_STAR_BREAK_LONG_TIME = 1000;
    /**
     * Pause in milliseconds after every other note in the built-in list.
     */
    private static final long LITTER_STAR_BREAK_SHORT_TIME = 500;
    /**
     * Asset read in onCreate; if it opens and parses, its entries replace the built-in list.
     */
    private static final String CONFIG_FILE_NAME = "simple_little_star_config";
    private static final boolean USE_CONFIG_FILE = true;
    /**
     * Created on the main looper in onCreate; runOnUI posts through it from background threads, so
     * onCreate must run before any recording starts.
     */
    public static Handler UIHandler;
    public Context context;
    private PianoView pianoView;
    private SeekBar seekBar;
    private Button leftArrow;
    private Button rightArrow;
    private Button btnMusic;
    private ProgressDialog progressDialog;
    /**
     * Seek-bar step for one arrow press, as a percentage: layoutWidth * 100 / pianoWidth, computed
     * on the first click. For example, 1080 / 4320 gives 25. Zero means the step is not known yet.
     */
    private int scrollProgress = 0;
    private ArrayList<AutoPlayEntity> litterStarList = null;
    /**
     * The running recording task; starting a new recording cancels the previous one and replaces
     * it.
     */
    private RecordAudioTask audioRECTask = null;
    /**
     * Elapsed recording seconds. The timer thread increments it and the UI thread reads it, hence
     * volatile.
     */
    public volatile int audioRECTime = 0;
    /**
     * Paths for the current recording; a new instance is made per recording, and the save step
     * reads whatever instance this field holds at that moment.
     */
    private Audio_Record_Utils audioRecordUtils = null;
    /**
     * Shared stop signal: the capture loop, the timer loop and the save step all read it across
     * threads.
     */
    private volatile boolean isMICRecording = false;
    /**
     * 自动播放音频代码
     */
    public boolean isPause = false;
    /**
     * When true, the music button does nothing; onPianoAutoPlayEnd and resetMediaPlayer set it
     * back to false.
     */
    private boolean isPlay = false;
    /**
     * Stopped and released by resetMediaPlayer each time a recording starts.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * interstital ad
     */
    private InterstitialAd mInterstitialAd;
    /**
     * menu button
     */
    private Button nhome, nabout, nrate, nshare, nnew, nfiles;
    /**
     * rec area
     */
    private TextView audioRECTimeLabel;
    /**
     * Its icon switches between nrec (idle) and nrecactive (recording) as the toggle flips.
     */
    private ImageButton audioRECButton;

    /**
     * 初始化播放列表
     */
    private void initLitterStarList() {
        // Builds 42 white-key entries in six groups of seven. Every entry passes 4 as the second
        // argument and a varying third argument, and the last entry of each group uses the long
        // break. onCreate overwrites this list when the asset config loads.
        litterStarList = new ArrayList<AutoPlayEntity>();
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 5, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 5, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_LONG_TIME));

        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_LONG_TIME));

        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_LONG_TIME));

        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_LONG_TIME));

        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 5, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 5, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 4, LITTER_STAR_BREAK_LONG_TIME));

        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 3, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 2, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 1, LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(PianoKeyType.WHITE, 4, 0, LITTER_STAR_BREAK_LONG_TIME));
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT); for example, densityDpi 480 gives 3 px per dp.
     */
    private float convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        // The first arrow or music click computes the scroll step and requests an ad. If one of
        // the caught errors occurs, scrollProgress stays 0, so the next click tries again.
        if (scrollProgress == 0) {
            setupInterstialAd();
            try {
                int layoutWidth = pianoView.getLayoutWidth();
                int pianoWidth = pianoView.getPianoWidth();
                scrollProgress = layoutWidth * 100 / pianoWidth;
            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                e.printStackTrace();
            }
        }

        switch (v.getId()) {
            // Moves the bar back by one step, clamped at 0. For example, 60 - 25 = 35, and 10 - 25
            // becomes 0. While the step is still 0, the bar goes to 0 and another ad is requested.
            case R.id.iv_left_arrow: {
                int currentProgress = 0;
                try {
                    if (scrollProgress == 0) {
                        setupInterstialAd();
                    } else {
                        currentProgress = seekBar.getProgress() - scrollProgress;
                        currentProgress = currentProgress < 0 ? 0 : currentProgress;
                    }
                } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                    e.printStackTrace();
                }
                seekBar.setProgress(currentProgress);
                break;
            }
            // Moves the bar forward by one step, clamped at 100; for example, 90 + 25 becomes 100.
            // With no step known the bar jumps to 100, and a caught error sends it to 0.
            case R.id.iv_right_arrow:
                int currentProgress = 100;
                if (scrollProgress != 0) {
                    try {
                        currentProgress = seekBar.getProgress() + scrollProgress;
                        currentProgress = currentProgress > 100 ? 100 : currentProgress;
                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                        currentProgress = 0;
                    }
                }
                seekBar.setProgress(currentProgress);
                break;
            // Starts auto-play of the current note list, either the built-in one or the one from
            // the asset.
            case R.id.iv_music:
                //自动播放代码
                if (!isPlay) {
                    pianoView.autoPlay(litterStarList);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before anything calls runOnUI; the recording threads use it for every
        // UI update.
        UIHandler = new Handler(Looper.getMainLooper());
        pianoView = (PianoView) findViewById(R.id.pv);
        pianoView.setSoundPollMaxStream(10);
        seekBar = (SeekBar) findViewById(R.id.sb);
        seekBar.setThumbOffset((int) convertDpToPixel(SEEKBAR_OFFSET_SIZE));
        leftArrow = (Button) findViewById(R.id.iv_left_arrow);
        rightArrow = (Button) findViewById(R.id.iv_right_arrow);
        btnMusic = (Button) findViewById(R.id.iv_music);
        // These callbacks let loadPianoAudioStart and loadPianoAudioFinish show and dismiss the
        // loading dialog, and let auto-play end clear isPlay.
        pianoView.setPianoListener(this);
        pianoView.setAutoPlayListener(this);
        pianoView.setLoadAudioListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        // The built-in list is built first, so it remains in use when opening or parsing the asset
        // throws; the assignment only happens if parsing returns.
        initLitterStarList();
        AssetManager assets = getAssets();
        try {
            InputStream open = assets.open(CONFIG_FILE_NAME);
            litterStarList = AutoPlayUtils.getAutoPlayEntityListByCustomConfigInputStream(open);
        } catch (IOException e) {
            Log.e("TAG", e.getMessage());
        } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
            e.printStackTrace();
        }

        /**menu button*/
        nhome = (Button) findViewById(R.id.nhome);
        // Home requests an ad, opens the splash activity and finishes this one; any exception is
        // only printed.
        nhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setupInterstialAd();
                    Intent i = new Intent(getApplicationContext(), Piano_Splash_Activity.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nabout = (Button) findViewById(R.id.nabout);
        // The about dialog inflates its own layout, and that layout's OK button dismisses the
        // dialog.
        nabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Piano_Main_Activity.this);
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.about_window, null);
                builder.setView(view);
                //setup dialog
                final AlertDialog dialog = builder.create();
                dialog.show();
                Button btn = (Button) view.findViewById(R.id.okbtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        //-- record area--//
        context = this;
        audioRECTimeLabel = (TextView) findViewById(R.id.mpRecTime);
        audioRECButton = (ImageButton) findViewById(R.id.record);
        // Toggles recording. Stopping only clears the flag; the capture loop and timer loop notice
        // it, the WAV is written, and the save is posted. Starting resets the timer and label,
        // stops any player, deletes the file at the previous recording's path, cancels the older
        // task and runs a fresh one.
        audioRECButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setupInterstialAd();
                if (isMICRecording) {
                    audioRECButton.setImageResource(R.drawable.nrec);
                    // Clearing the flag here is what ends RecordAudioTask's read loop and the
                    // timer thread's sleep loop.
                    isMICRecording = false;
                    audioRECTime = 0;
                } else {
                    isMICRecording = true;
                    audioRECTime = 0;
                    audioRECButton.setImageResource(R.drawable.nrecactive);
                    audioRECTimeLabel.setText("00:00");
                    resetMediaPlayer();
                    if (audioRecordUtils != null) {
                        try {
                            audioRecordUtils.deleteRecordFile(audioRecordUtils.getRecordFilePath());
                        } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                    // A fresh instance per recording, so the older task keeps its own instance
                    // through params[0].
                    audioRecordUtils = new Audio_Record_Utils();
                    if (audioRECTask != null) {
                        try {
                            // cancel(true) may interrupt the older task's thread. Its loops check
                            // isCancelled, and its timer skips the save step.
                            audioRECTask.cancel(true);
                            audioRECTask = null;
                        } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                    audioRECTask = new RecordAudioTask();
                    // The utils object reaches doInBackground as params[0].
                    audioRECTask.execute(audioRecordUtils);
                }
            }
        });
        // Shares plain text with the app URL as the body. EXTRA_SUBJECT is put twice, so shareText
        // replaces the title as the subject.
        nshare = (Button) findViewById(R.id.nshare);
        nshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Helper_Data.appUrl);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Helper_Data.shareText);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
        // Shows the ad if it has loaded, otherwise opens the records screen directly. Closing the
        // ad built in onCreate also opens the records screen.
        nfiles = (Button) findViewById(R.id.nfiles);
        nfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
            }
        });
        // Opens the app URL; if no app can handle it, a toast reports that.
        nrate = (Button) findViewById(R.id.nrate);
        nrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Helper_Data.appUrl));
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the developer URL; unlike the rate button, no ActivityNotFoundException handler is
        // present.
        nnew = (Button) findViewById(R.id.nnew);
        nnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Helper_Data.developerUrl));
                startActivity(goToMarket);
            }
        });
        // This ad's onAdClosed opens the records screen. setupInterstialAd later replaces
        // mInterstitialAd with an ad whose listener only shows it on load, so after that call,
        // closing an ad no longer opens the records screen.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });
        // Begins loading the first ad so the records button can show it once it is ready.
        LoadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the capture and timer loops, which then save the recording and free the microphone.
        isMICRecording = false;
        if (pianoView != null) {
            // Releases the piano view's auto-play resources when the activity is destroyed.
            pianoView.releaseAutoPlay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from a user drag or from setProgress in the arrow
        // handlers, scrolls the piano to that progress.
        pianoView.scroll(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void loadPianoAudioError(Exception e) {
        // Reports an audio load failure with a short toast; the loading dialog is not dismissed
        // here.
        Toast.makeText(getApplicationContext(), "loadPianoMusicError", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadPianoAudioFinish() {
        // Dismisses the dialog created in loadPianoAudioStart, so that callback must have run
        // first.
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void loadPianoAudioProgress(int progress) {
        Log.e("TAG", "progress:" + progress);
    }

    @Override
    public void loadPianoAudioStart() {
        // Shows a modal, non-cancelable spinner that stays until loadPianoAudioFinish dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading Piano Assets,Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onPianoAutoPlayEnd() {
        // Lets the music button start auto-play again.
        isPlay = false;
    }

    @Override
    public void onPianoAutoPlayStart() {
    }

    @Override
    public void onPianoClick(PianoKeyType type, PianoVoice voice, int pianoKey, int musicKey) {

    }

    @Override
    public void onPianoInitFinish() {
    }

    /**
     * 设置为横屏
     */
    @Override
    protected void onResume() {
        // Requests landscape only when it is not already requested, before super.onResume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean isSDCardAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Called by the timer thread once per second and posts the label update to the UI thread. The
     * isMICRecording check there drops ticks that arrive after a stop. For example, 125 s gives
     * min 2 and sec 125 - 120 = 5, shown as "02:05".
     */
    public synchronized void recTimerUpdateUITask() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                if (isMICRecording) {
                    try {
                        int min = audioRECTime / 60;
                        int sec = audioRECTime;
                        if (min > 0) {
                            try {
                                sec = audioRECTime - min * 60;
                            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }

                        audioRECTimeLabel.setText((min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec);
                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stops and releases any player; isPlay and isPause are reset even when there is no player.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException er) {
                er.printStackTrace();
            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                e.printStackTrace();
            }
        }
        isPlay = false;
        isPause = false;
    }

    /**
     * Posts to the main looper, so any thread can update views; UIHandler must already be set by
     * onCreate.
     */
    public static void runOnUI(Runnable r) {
        UIHandler.post(r);
    }

    /**
     * Captures 8000 Hz mono 16-bit PCM to a temp raw file, converts it to a WAV at the record
     * path, and deletes the temp file. A timer thread started inside doInBackground drives the
     * elapsed-time label and the save step.
     */
    private class RecordAudioTask extends AsyncTask<Audio_Record_Utils, Void, Void> {

        final String folderName = "PianoNew";
        final String inputFileName = "input";
        final String tempFileName = "record_temp.raw";
        /**
         * Written into the WAV header by copyWAVFile; it must match audioFormat's 16-bit encoding.
         */
        final byte bitsPerSample = 16;
        /**
         * At this rate one second of mono audio is 8000 samples, or 16000 bytes.
         */
        final int sampleRate = 8000;
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private Thread recordTimerThread = null;
        /**
         * Sleeps 1 s, then increments audioRECTime and updates the label. The loop ends when
         * recording stops, the task is cancelled, or the thread is interrupted. An interrupt
         * during sleep re-sets the interrupt flag so the loop condition sees it and exits.
         */
        private Runnable recordTimerRunnable = new Runnable() {
            public void run() {
                while (isMICRecording && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                        if (!isCancelled()) {
                            audioRECTime++;
                            recTimerUpdateUITask();
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                // Saving is posted to the UI thread only for an uncancelled task, only once the
                // user has stopped recording and only after doInBackground has written the WAV. It
                // uses the current audioRecordUtils field, which a newer recording may already have
                // replaced.
                if (!isCancelled()) {
                    // Resets the counter so the next recording's label starts from zero.
                    audioRECTime = 0;
                    try {
                        get();
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked on the UI thread: if a new recording started in the
                                // meantime, the flag is true again and nothing is saved.
                                if (!isMICRecording && audioRecordUtils != null) {
                                    try {
                                        String inputFilePath = audioRecordUtils.getRecordFilePath();
                                        // The boolean from saveRecordFile selects the success or
                                        // the error toast.
                                        if (audioRecordUtils.saveRecordFile(inputFilePath)) {
                                            try {
                                                Toast.makeText(Piano_Main_Activity.this, "File has been saved successfully", Toast.LENGTH_SHORT).show();
                                            } catch (Resources.NotFoundException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | NullPointerException | StackOverflowError e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                Toast.makeText(Piano_Main_Activity.this, "Errors where detected while saving.", Toast.LENGTH_SHORT).show();
                                            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (InterruptedException | ExecutionException | CancellationException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground begins.
            Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Audio_Record_Utils... params) {

            try {
                // With no utils passed, nothing is recorded and no timer thread starts.
                if (params.length == 0) {
                    return null;
                }
                Audio_Record_Utils audioRecordUtils = params[0];
                // Sets the final WAV path from the folder and input name; the raw capture goes to
                // a separate temp file.
                audioRecordUtils.setRecordFilePath(audioRecordUtils.getRecordFilePath(folderName, inputFileName));
                // The same value sets the sample array length and the read count, and is passed to
                // copyWAVFile.
                final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                short[] audiodata = new short[minBufferSize];
                // The temp file opens before the microphone. If it throws FileNotFoundException,
                // the outer catch ends the task before the timer thread starts, so no label
                // updates or save step follow.
                FileOutputStream fos = new FileOutputStream(audioRecordUtils.getTempRecordFilePath(folderName, tempFileName));
                //check mic
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize);
                // Stops a timer thread left from an earlier run of this task instance before
                // starting a new one.
                if (recordTimerThread != null) {
                    try {
                        audioRECTime = 0;
                        recordTimerThread.interrupt();
                        recordTimerThread = null;
                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                recordTimerThread = new Thread(recordTimerRunnable);
                recordTimerThread.start();
                // The timer starts just before capture, so its first tick lands about one second
                // into the recording.
                record.startRecording();
                // Runs until the user stops recording or the task is cancelled; each read waits
                // for samples from the microphone.
                while (isMICRecording) {
                    if (isCancelled()) {
                        break;
                    }
                    try {
                        int shortsRead = record.read(audiodata, 0, minBufferSize);
                        // Reads returning ERROR_INVALID_OPERATION write nothing. Otherwise, only
                        // the shortsRead samples are converted to bytes and appended.
                        if (shortsRead != AudioRecord.ERROR_INVALID_OPERATION) {
                            try {
                                fos.write(Glob.shortToByte(audiodata, shortsRead));
                            } catch (IOException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                // The microphone is stopped and released before the file is closed and converted.
                record.stop();
                record.release();
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also reached after cancellation, so a cancelled task still writes its WAV,
                // although its timer thread posts no save step.
                Glob.copyWAVFile(audioRecordUtils.getTempFilePath(), audioRecordUtils.getRecordFilePath(), sampleRate, bitsPerSample, minBufferSize);

                audioRecordUtils.deleteRecordFile(audioRecordUtils.getTempFilePath());
            } catch (IllegalStateException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError | FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Does nothing beyond the superclass; saving is triggered by the timer thread after
            // get() returns.
            super.onPostExecute(result);
        }

    }

    /**
     * Makes a new ad, requests it, and shows it as soon as it loads. It replaces mInterstitialAd
     * together with its onAdClosed listener, and showInterstitial uses this newer instance from
     * then on.
     */
    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise open the records screen.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    private void LoadInterstitial() {
        // Requests an ad only when the current one is neither loading nor loaded, so repeated
        // calls make no duplicate request.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Opens the records window; any exception while starting it is only printed.
     */
    private void PassIntent() {
        Intent intent;
        try {
            intent = new Intent(getApplicationContext(), Records_Window_Activity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
