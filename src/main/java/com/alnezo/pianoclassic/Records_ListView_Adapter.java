/*
 * Builds the rows of the recordings list from Records_ListView_Item objects, showing title, date
 * and duration text plus a play button. Each row is inflated fresh on every getView call. The play
 * button carries its item as a tag, so its click handler can reach the recording directly rather
 * than by position.
 */
package com.alnezo.pianoclassic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Records_ListView_Adapter  extends ArrayAdapter<Records_ListView_Item>{
	 
    private final Context context;
    private final List<Records_ListView_Item> recordsList;
 
    public Records_ListView_Adapter(Context context,
            List<Records_ListView_Item> objects) {
        super(context, R.layout.records_list_row, objects);
        this.recordsList = objects;
        this.context = context;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row from records_list_row.
        View row = null;
        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        row = inflater.inflate(R.layout.records_list_row, null);
 
        ViewHolder holder = new ViewHolder();
        holder.position = position;
        holder.title = (TextView) row.findViewById(R.id.item_title);
        holder.title.setText(recordsList.get(position).getName());
        holder.date = (TextView) row.findViewById(R.id.item_date);
        holder.date.setText(recordsList.get(position).getDate());
        holder.duration = (TextView) row.findViewById(R.id.item_duration);
        holder.duration.setText(recordsList.get(position).getDuration());
        holder.playButton = (ImageButton) row.findViewById(R.id.item_play);
        // A focusable button inside a ListView row takes focus from the row and stops the list's
        // item clicks; turning focus off keeps both the row and the button clickable.
        holder.playButton.setFocusable(false);
        holder.logo = (ImageView) row.findViewById(R.id.item_logo);
        row.setTag(holder);
         
        // The item itself travels on the button, so a click handler can call getTag() and cast the
        // result to Records_ListView_Item.
        holder.playButton.setTag(recordsList.get(position));
        return row;
    }
    /**
     * Groups the row's views and is set as the row's tag, so code holding the row can reach them.
     */
    static class ViewHolder {
        protected ImageButton playButton;
        protected TextView duration;
        protected TextView date;
        protected TextView title;
        protected ImageView logo;
        protected int position;
 
    }
 
}
