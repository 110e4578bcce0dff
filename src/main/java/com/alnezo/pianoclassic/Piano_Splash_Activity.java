/*
 * Home screen shown at launch: it asks for storage and audio permissions, builds the shared font,
 * styles the toolbar and starts loading an interstitial ad. The play button shows that ad if it is
 * loaded and moves to Piano_Main_Activity once the ad is closed, or moves on at once otherwise.
 * Menu items and buttons share the app, open the rate or developer pages, or open the recordings
 * list, while back opens Exit_Activity and finishes this screen. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, lets another screen close this one.
 */
package com.alnezo.pianoclassic;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("WrongConstant")
public class Piano_Splash_Activity extends AppCompatActivity 
 {
	private InterstitialAd mInterstitialAd;	

	// Exit_Activity's Yes sends "ACTION_CLOSE"; a splash left below it closes with it.
	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Runtime permission requests exist only from Marshmallow; the request is asynchronous, so
		// onCreate carries on without waiting for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.requestPermissions(
					new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.RECORD_AUDIO},
					101);
		}

		setContentView(R.layout.activity_splash);
        // Set here, before any grid adapter can read it.
        Helper_Data.txtface = Typeface.createFromAsset(getApplicationContext().getAssets(), Helper_Data.FontStyle);		
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(),Helper_Data.FontStyle));
		setSupportActionBar(toolbar);
		// Clears the default title so only the custom toolbar_title view shows text.
		getSupportActionBar().setTitle(null);


		ActionBar actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Elevation is applied only from Lollipop, the API level that added view elevation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) actionBar.setElevation(25);

		Helper_Data.txtface = Typeface
				.createFromAsset(getApplicationContext().getAssets(),
						Helper_Data.FontStyle);


		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));

		// Set an AdListener that will start the main activity when the ad is
		// closed.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {

				// The main activity starts only after the user dismisses the ad, not at the moment
				// it is shown.
				PassIntent();
			}
		});

		// Starts loading during onCreate so the ad has time to be ready by the time play is
		// tapped.
		LoadInterstitial();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	/*
	 * To Create Menu On ActionBar  
	 * 
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	/* 
	 * 
	 * Get Select menu Item 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Treated like the back key, which opens the exit screen.
		if (item.getItemId() == android.R.id.home)
		{	
			try 
			{
				onBackPressed();
			} 
			
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return true;
		}
		if (item.getItemId() == R.id.share_app) 
		{
			String text = Helper_Data.shareText;

			// The result is the full share sentence with the store link appended directly after
			// its last character.
			String allLink = text + Helper_Data.appUrl;

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, allLink);
			startActivity(sendIntent);
		} 
		
		else if (item.getItemId() == R.id.moreapp) 
		{
			Uri uri = Uri.parse(Helper_Data.developerUrl);
			Intent gplayintent = new Intent(Intent.ACTION_VIEW, uri);
			try {

				startActivity(gplayintent);
			} catch (ActivityNotFoundException ex) {

				Toast.makeText(getApplicationContext(),
						" unable to find market app", Toast.LENGTH_LONG).show();

			}
		} 
		
		else if (item.getItemId() == R.id.rate_us) 
		{
			Uri uri = Uri.parse(Helper_Data.appUrl);
			Intent gplayintent = new Intent(Intent.ACTION_VIEW, uri);
			try {

				startActivity(gplayintent);
			} catch (ActivityNotFoundException ex) {

				Toast.makeText(getApplicationContext(),
						" unable to find market app", Toast.LENGTH_LONG).show();

			}
		} 
		
		else 
		{
			return super.onOptionsItemSelected(item);
		}

		// Handled items also fall through to the superclass, and its result is returned either
		// way.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	private void PassIntent() {
	    try {

	        // A failure to start the main activity is only logged, which leaves the user on this
	        // screen.
	        startActivity(new Intent(Piano_Splash_Activity.this, Piano_Main_Activity.class));

	     } catch (Exception e) {
		       e.printStackTrace();
		     }
	}


	
	/*
	 * To Show Exit Alert Box Creation
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent i = new Intent(getApplicationContext(),
					Exit_Activity.class);
			// Clears any activities above an existing Exit_Activity instance; finish() then
			// removes this screen, so the exit screen ends up on top.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens this app's own store page, the same target as the rate-us menu item.
	 */
	public void onnewclick(View view){
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Helper_Data.appUrl)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					" unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	

	public void onclickshareapp(View view) {

		String text = Helper_Data.shareText;

		String allLink = text + Helper_Data.appUrl;

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, allLink);
		startActivity(sendIntent);
	}

	public void onclickmoreapp(View view) {
		
		Uri uri = Uri.parse(Helper_Data.developerUrl);
		Intent gplayintent = new Intent(Intent.ACTION_VIEW, uri);
		try {

			startActivity(gplayintent);
		} catch (ActivityNotFoundException ex) {

			Toast.makeText(getApplicationContext(),
					" unable to find market app", Toast.LENGTH_LONG).show();
		}

	}
	
	public void onmyfiles(View view) 
	{
		
		// Unlike the store links, this start is not wrapped in a try block.
		startActivity(new Intent(Piano_Splash_Activity.this, Records_Window_Activity.class));
	}
	
	public void onplayclick(View view) 
	{	
		showInterstitial();
	}   
	
    // Shows the interstitial if it is loaded, otherwise goes straight to the main activity.
    private void showInterstitial() {
      // A null or not-yet-loaded ad goes straight to the main activity, so play never waits on the
      // network.
      if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
      }
      else{
    	  PassIntent();
      }
    }
    
	private void LoadInterstitial() 
	 {
		// No new request is made while one is pending or an ad is already loaded, so a ready ad is
		// never replaced.
		if (mInterstitialAd.isLoading()) {
			// The ad is already loading.
		} else if (!mInterstitialAd.isLoaded()) {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
	 }
}
