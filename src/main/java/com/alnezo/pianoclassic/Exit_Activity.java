/*
 * Runs an exit screen that asks whether to leave the app. Yes, from the button or from the dialog
 * raised by the back key, sends a broadcast with action ACTION_CLOSE and finishes this screen. No
 * reopens Piano_Splash_Activity with FLAG_ACTIVITY_CLEAR_TOP and finishes. A rate button and the
 * options menu open store links kept in Helper_Data, and the menu can also share the app link as
 * plain text. A three-column grid shows the items from Helper_Data.GetPhotoItemList.
 */
package com.alnezo.pianoclassic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Exit_Activity extends AppCompatActivity
{
	Button rateButton,noButton,yesButton;
	private GridLayoutManager layoutManager;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public boolean isOnline() {
	// Returns true when there is an active network that is connected or connecting, and false when
	// there is no active network.
	ConnectivityManager connectivityManager
			= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	return connectivityManager.getActiveNetworkInfo() != null
			&& connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_activity);
		// Stores the loaded typeface in the static Helper_Data.txtface, so any other code reading
		// that field gets this instance.
		Helper_Data.txtface = Typeface.createFromAsset(getApplicationContext().getAssets(), Helper_Data.FontStyle);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title.setTypeface(Typeface.createFromAsset(getAssets(), Helper_Data.FontStyle));
		setSupportActionBar(toolbar);
		// Clears the title drawn by the action bar itself; the toolbar_title view inside the
		// toolbar keeps its own text and typeface.
		getSupportActionBar().setTitle(null);
		ActionBar ab = getSupportActionBar();
		// Java assertions are normally off on Android, so a null action bar would fail at the next
		// line instead.
		assert ab != null;
		ab.setDisplayHomeAsUpEnabled(false);
		// Elevation is set only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){ab.setElevation(25.0F);}

		rateButton = (Button)findViewById(R.id.rate);
		rateButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try {
					Uri uri = Uri.parse(Helper_Data.appUrl);
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(myAppLinkToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "unable to find market app", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		yesButton = (Button) findViewById(R.id.yes);
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Receivers registered for the ACTION_CLOSE action get this broadcast, and then
				// this screen finishes itself.
				Exit_Activity.this.sendBroadcast(new Intent("ACTION_CLOSE"));

				Exit_Activity.this.finish();
			}
		});

		noButton = (Button) findViewById(R.id.no);
		noButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Exit_Activity.this, Piano_Splash_Activity.class);
				// If Piano_Splash_Activity is already in the task, the activities above it are
				// removed instead of a second copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Exit_Activity.this.startActivity(intent);

				Exit_Activity.this.finish();
			}
		});
		List<MoreAppItemObject> itemList = Helper_Data.GetPhotoItemList();
		// Three items per row.
		layoutManager = new GridLayoutManager(this, 3);
		RecyclerView rv = (RecyclerView) findViewById(R.id.EditPhotorecycler_view);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(layoutManager);

		rv.setAdapter(new MoreAppViewAdapter(this, itemList));
    }
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onBackPressed()
	{
		// The back key does not leave directly. It asks for confirmation, with the same two
		// outcomes as the Yes and No buttons.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Do You Want to Exit ?");
		dialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) {
				Exit_Activity.this.sendBroadcast(new Intent("ACTION_CLOSE"));
				Exit_Activity.this.finish();
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				Intent intent = new Intent(Exit_Activity.this,Piano_Splash_Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Exit_Activity.this.startActivity(intent);
				Exit_Activity.this.finish();
				dialog.cancel();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}
    //////////////////// menu code///////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId()==R.id.share_app)
		{
			// The shared text is shareText followed directly by appUrl, with nothing added between
			// them.
			String link = Helper_Data.shareText+Helper_Data.appUrl;
			Intent linkIntent = new Intent();
			linkIntent.setAction(Intent.ACTION_SEND);
			linkIntent.setType("text/plain");
			linkIntent.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(linkIntent);
		}
		else  if (item.getItemId() == R.id.moreapp)
		{
			Uri uri = Uri.parse(Helper_Data.developerUrl);
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext()," unable to find market app", Toast.LENGTH_LONG).show();
			}
		}
		else  if (item.getItemId() == R.id.rate_us)
		{
			Uri uri = Uri.parse(Helper_Data.appUrl);
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext()," unable to find market app", Toast.LENGTH_LONG).show();
			}
		}
		// Items handled above still go to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
}
