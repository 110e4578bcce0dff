/*
 * Caches a grid row's title and icon views and serves as the click listener for the whole row. A
 * tap looks up the entry at the holder's current position in the list shared with the adapter and
 * opens its link with ACTION_VIEW, showing a toast if no installed app can open it.
 */
package com.alnezo.pianoclassic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MoreAppViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener  {
    public TextView appName;
    public ImageView appPhoto;
    List<MoreAppItemObject> itemList;
  /**
   * The context of this holder's own view, which starts the activity of its link.
   */
  public Context ctx;
   public MoreAppViewHolders(View itemView, List<MoreAppItemObject> ItemList) {
        super(itemView);
        // Registered on the root view, so a tap anywhere in the row counts, not just on the icon
        // or title.
        itemView.setOnClickListener(this);
        ctx=itemView.getContext();
        this.itemList = ItemList;
        appName = (TextView) itemView.findViewById(R.id.country_name);
        appPhoto = (ImageView) itemView.findViewById(R.id.imageView1);
       
    }

   
    @Override
    public void onClick(View view) {
    	// The position is read at click time rather than stored, so a recycled holder opens the
    	// link of the row it currently shows.
    	Uri uri = Uri.parse(itemList.get(getPosition()).getLink());
        Intent gplayintent = new Intent(Intent.ACTION_VIEW,uri);
        try
        {
            	ctx.startActivity(gplayintent);
        }
        catch(ActivityNotFoundException ex){
        Toast.makeText(ctx, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
