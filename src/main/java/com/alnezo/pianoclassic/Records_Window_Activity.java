/*
 * Lists the saved audio recordings read by Audio_Record_Utils. A tap plays, pauses or resumes a
 * recording through one shared MediaPlayer, and a long press deletes it after a confirmation
 * dialog. It also loads banner and interstitial ads and offers toolbar actions to share, open the
 * developer page or rate the app. The tap handler, the completion listener, the delete handler and
 * onStop all read and reset the same fields: mediaPlayer, mediaPlayerPosition and the two state
 * flags. Those fields decide which of three tap cases applies: pause, resume, or switch to a new
 * track.
 */
package com.alnezo.pianoclassic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class Records_Window_Activity extends AppCompatActivity
{
    /**
     * Single player shared by every row, null when nothing is loaded. It is replaced by a new
     * instance for each newly chosen track and released on a switch or in onStop.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Needed because a paused player and a finished or stopped one both report isPlaying() as
     * false. Only this flag tells the resume case apart from starting a new track.
     */
    private boolean mediaPlayerIsPause = false;
    /**
     * Set true only after start() succeeds, and cleared on a track switch, on completion and in
     * onStop.
     */
    public boolean mediaPlayerIsPlay = false;
    /**
     * List index of the row whose file the player holds, or -1 for none. For example, tapping row
     * 2 sets it to 2. Deleting row 0 afterwards moves it to 1, and deleting row 2 itself sets it
     * to -1.
     */
    private int mediaPlayerPosition = -1;

    private InterstitialAd mInterstitialAd;


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records_window);

        final TextView empty_message = (TextView) findViewById(R.id.window_empty_message);
        final ListView recordsListView = (ListView) findViewById(R.id.recordsListView);
        // The adapter and both listeners share this one list object. A removal in the delete
        // handler is therefore seen by the adapter once notifyDataSetChanged runs.
        final List<Records_ListView_Item> records = Audio_Record_Utils.readSavedRecords(getApplicationContext());
        final Records_ListView_Adapter adapter = new Records_ListView_Adapter(getApplicationContext(), records);

        mAdView = (AdView) findViewById(R.id.ad_view);

        // The banner is requested only when a network is connected or connecting; otherwise its
        // view is hidden. Exceptions from setup are printed, not rethrown, so a failed ad does not
        // stop the screen from loading.
        if (isOnline())
        {
            try{
                setupBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
        recordsListView.setAdapter(adapter);
        recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id)
            {
                // An interstitial is attempted on every tap, before any playback handling. When
                // none is loaded, showInterstitial falls through to the empty PassIntent.
                showInterstitial();
                final String filePath = records.get(position).getFilePath();

                // A null or empty path leaves playback untouched; only the ad attempt happens.
                if (filePath != null && filePath.length() > 0)
                {
                    try
                    {
                        // Three cases, chosen in order: the same row is playing and not paused, so
                        // pause it; the same row is paused, so resume it; anything else stops any
                        // old player and starts this row. mediaPlayerPosition is -1 whenever
                        // mediaPlayer is null, so the position check fails first and isPlaying()
                        // is not reached on a null player.
                        if (position == mediaPlayerPosition && mediaPlayer.isPlaying() && !mediaPlayerIsPause)
                        {
                            try
                            {
                                mediaPlayerIsPause = true;
                                mediaPlayer.pause();
                                // Only the tapped row's icon changes here, because no other row's
                                // state is affected by a pause.
                                ImageButton play_icon = (ImageButton) view.findViewById(R.id.item_play);
                                play_icon.setImageResource(R.drawable.nplay);
                            } catch (IllegalStateException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError ex)
                            {
                                ex.printStackTrace();
                            }
                        } else
                        {
                            // Resume needs both a stopped-looking player and the pause flag. A
                            // track that finished also reports isPlaying() false, but onCompletion
                            // has already reset the position to -1, so it lands in the new-track
                            // branch.
                            if (position == mediaPlayerPosition && ! mediaPlayer.isPlaying() && mediaPlayerIsPause)
                            {
                                try {
                                    mediaPlayerIsPause = false;
                                    mediaPlayer.start();
                                    ImageButton play_icon = (ImageButton) view.findViewById(R.id.item_play);
                                    play_icon.setImageResource(R.drawable.npause);
                                } catch (IllegalStateException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError ex)
                                {
                                    ex.printStackTrace();
                                }
                            } else {

                                // Marks only the tapped record as playing and gives it the pause
                                // icon, while every other row gets the play icon. For a row
                                // outside the visible range, getViewByPosition returns a freshly
                                // built view, so that icon change is not on screen; only the
                                // record's play flag is kept.
                                for (int p = 0; p < records.size(); p++)
                                {
                                    try
                                    {
                                        if (p == position)
                                        {
                                            records.get(p).setPlay(true);
                                            ImageButton play_btn_icon = (ImageButton) getViewByPosition(p, recordsListView).findViewById(R.id.item_play);
                                            play_btn_icon.setImageResource(R.drawable.npause);
                                        } else
                                        {
                                            records.get(p).setPlay(false);
                                            ImageButton play_btn_icon = (ImageButton) getViewByPosition(p, recordsListView).findViewById(R.id.item_play);
                                            play_btn_icon.setImageResource(R.drawable.nplay);
                                        }
                                    } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }

                                // State is reset before stop() and release(). If either throws,
                                // the position is already -1, so a later tap cannot match the
                                // stale player.
                                if (mediaPlayer != null)
                                {
                                    try {
                                        mediaPlayerIsPlay = false;
                                        mediaPlayerIsPause = false;
                                        mediaPlayerPosition = -1;
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    } catch (IllegalStateException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }

                                // A new player is built per track rather than reusing the released
                                // one.
                                mediaPlayer = new MediaPlayer();
                                // On natural end, this listener resets the position and flags,
                                // sets the play icon on the row view captured at tap time, and
                                // clears every record's play flag.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer)
                                    {
                                        mediaPlayerIsPlay = false;
                                        mediaPlayerIsPause = false;
                                        mediaPlayerPosition = -1;
                                        ImageButton play_icon = (ImageButton) view.findViewById(R.id.item_play);
                                        play_icon.setImageResource(R.drawable.nplay);

                                        for (Records_ListView_Item history_item : records) {
                                            try
                                            {
                                                history_item.setPlay(false);
                                            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                try
                                {
                                    // With an SD card available, the source is set by path.
                                    // Otherwise it is set through the file descriptor of a
                                    // FileInputStream, which is closed once setDataSource has
                                    // taken it. A failure here is only printed, so prepare() then
                                    // runs without a source and its exception is caught by the
                                    // outer handler.
                                    if (Piano_Main_Activity.isSDCardAvailable())
                                    {
                                        try {
                                            mediaPlayer.setDataSource(filePath);
                                        } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    } else {

                                        try {
                                            FileInputStream stream = new FileInputStream(filePath);
                                            mediaPlayer.setDataSource(stream.getFD());
                                            stream.close();
                                        } catch (IOException | IllegalArgumentException | IllegalStateException ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // prepare() is synchronous. The position and flags are set
                                    // only after start() returns, so any exception above leaves
                                    // the position at -1 and the next tap is treated as a new
                                    // track.
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    mediaPlayerIsPlay = true;
                                    mediaPlayerIsPause = false;
                                    mediaPlayerPosition = position;
                                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException stateException)
                                {
                                    stateException.printStackTrace();
                                }
                            }
                        }
                    } catch (IllegalStateException exception1)
                    {
                        exception1.printStackTrace();
                    }
                }
            }
        });
            // A long press opens a yes/no dialog built from the prompt_window layout, and only the
            // yes button deletes anything.
            recordsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l)
            {
                // The builder uses the activity as its context, while the layout is inflated with
                // the application context.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Records_Window_Activity.this);
                View dialog_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.prompt_window, null);
                alertDialogBuilder.setView(dialog_view);
                final AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                TextView window_title = (TextView) dialog_view.findViewById(R.id.window_title);
                Button yesBtn = (Button) dialog_view.findViewById(R.id.yesBtn);
                window_title.setText("Do you want to delete this File?");
                yesBtn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // Removes the file from storage and then its entry from the shared list,
                        // using the position captured when the long press happened.
                        new File(records.get(position).getFilePath()).delete();
                        records.remove(position);
                        // The row that owns the player moves up with the rows after it.
                        if (position < mediaPlayerPosition)
                            mediaPlayerPosition--;
                        else if (position == mediaPlayerPosition)
                            mediaPlayerPosition = -1;
                        // The adapter is refreshed before the dialog closes, and the empty message
                        // appears once the last record is gone.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (records.size() == 0)
                            empty_message.setVisibility(View.VISIBLE);
                    }
                });

                Button noBtn = (Button) dialog_view.findViewById(R.id.noBtn);
                noBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // The empty message is also shown here when no recordings exist at start.
        if (records.size() == 0)
        {
            try
            {
                empty_message.setVisibility(View.VISIBLE);
            }catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError exception)
            {
                exception.printStackTrace();
            }
        }

        // The toolbar's own title is nulled after setSupportActionBar, so only the custom title
        // TextView shows text, in the asset font named by Helper_Data.FontStyle. The up arrow
        // enabled here is handled as android.R.id.home in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView mTitle = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(),Helper_Data.FontStyle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setElevation is called only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(25);

        // The interstitial is created after the list listeners are registered, so a tap before
        // this point finds it null. showInterstitial checks for null in that case.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));

        // When the interstitial closes, control goes to PassIntent, which has an empty body, and
        // the next ad is requested.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
                LoadInterstitial();


            }
        });
        LoadInterstitial();
    }

    /**
     * Shows the interstitial only if one has finished loading; in every other case it calls
     * PassIntent.
     */
    private void showInterstitial()
    {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return;
        }
        PassIntent();
    }

    /**
     * Skips the request while one is already loading or loaded, so repeated calls from onCreate
     * and onAdClosed never overlap.
     */
    private void LoadInterstitial(){
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(request);
        }
    }

    private void PassIntent(){
    }
    private AdView mAdView;

    /**
     * Builds a default request for the banner; it is called only from onCreate when the device is
     * online.
     */
    private void setupBannerAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest);

    }

    /**
     * Returns the on-screen child for a visible position, or else a new view built by the adapter.
     * For example, with the first visible position 5 and 4 children, the last is 8. Position 7
     * maps to child index 2, while position 10 gets an unattached view from getView.
     */
    public View getViewByPosition(int pos, ListView listView)
    {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared main menu that holds the share, more apps and rate items.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow behaves like the back key. It returns true even if onBackPressed throws,
        // since the exception is only printed.
        if (item.getItemId() == android.R.id.home)
        {
            try
            {
                onBackPressed();
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
                return true;
            }

        }else if (item.getItemId() == R.id.share_app)
        {
            // Shares Helper_Data.shareText joined with Helper_Data.appUrl as plain text. Unlike
            // the two link items below, this startActivity call has no handler around it.
            Intent sendIntent = new Intent();
            String messageBody = Helper_Data.shareText + Helper_Data.appUrl;

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, messageBody );
            startActivity(sendIntent);

        }
        else if(item.getItemId() == R.id.moreapp)
        {
            // Opens the developer page URL; if no app can handle the link, a toast is shown
            // instead of crashing.
            Uri uri = Uri.parse(Helper_Data.developerUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try
            {
                startActivity(intent);
            }catch (ActivityNotFoundException e)
            {
                Toast.makeText(getApplicationContext(), " unable to find market app",
                        Toast.LENGTH_LONG).show();
            }

        }
        else if(item.getItemId() == R.id.rate_us)
        {
            // Opens the app's own URL so the user can rate it, with the same toast when no handler
            // exists.
            Uri uri = Uri.parse(Helper_Data.appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try
            {
                startActivity(intent);
            }catch (ActivityNotFoundException e)
            {
                Toast.makeText(getApplicationContext(), " unable to find market app",
                        Toast.LENGTH_LONG).show();

            }

        }
        // Share, more apps and rate all fall through to the superclass result after starting their
        // intent.
        return super.onOptionsItemSelected(item);
    }

    public boolean isOnline()
    {
        // A null active network means no connection. Otherwise a network that is still connecting
        // already counts as online.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed()
    {
        // Only delegates to the default back behaviour, which finishes this screen.
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        // Stopping the screen resets the position and flags and releases the player. Returning to
        // the screen then starts from the no-track state, and the next tap begins a new track.
        super.onStop();
        mediaPlayerIsPlay = false;
        mediaPlayerIsPause = false;
        mediaPlayerPosition = -1;
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException | OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError illegalStateException)
            {
                illegalStateException.printStackTrace();
            }
        }
    }
}
