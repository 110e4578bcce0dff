/*
 * Feeds the promoted-app list into a RecyclerView grid: each row gets the entry's title in the
 * shared custom font and its icon, and the same list is handed to every holder so a tap can
 * resolve its link by position.
 */
package com.alnezo.pianoclassic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MoreAppViewAdapter extends RecyclerView.Adapter<MoreAppViewHolders> {

    private List<MoreAppItemObject> itemList;
    private Context context;

    public MoreAppViewAdapter(Context context, List<MoreAppItemObject> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public MoreAppViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout attributes on the root of off_my_grid are not
        // applied to the row.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.off_my_grid, null);
        return new MoreAppViewHolders(layoutView,itemList);
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolders holder, int position) {
         holder.appName.setText(itemList.get(position).getName());
         // Reads the font set by the splash activity; the value is null here if that activity has
         // not run yet.
         holder.appName.setTypeface(Helper_Data.txtface);
         holder.appPhoto.setImageResource(itemList.get(position).getPhoto());
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
    
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting; with no active
        // network the first check short-circuits to false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
