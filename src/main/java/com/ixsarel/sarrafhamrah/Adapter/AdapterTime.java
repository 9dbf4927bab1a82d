/*
 * Lists time entries as rows that show only each entry's time text. The time text view, not the
 * row, gets onClickListener, and it carries its entry as tag, so the handler can tell which time
 * was picked. Taps on the row outside the text view are not redirected by binding and reach the
 * holder's own handler, which only logs them. The caller's list is held by reference.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixsarel.sarrafhamrah.Item.Item_time;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterTime extends RecyclerView.Adapter<AdapterTime.ViewHolder>{

    private int listItemLayout;
    private ArrayList<Item_time> itemList;
    public boolean isClick=true;


    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public View.OnClickListener onClickListener;


    public AdapterTime(int layoutId, ArrayList<Item_time> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when no list was given.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Exposes the live list rather than a copy.
     */
    public ArrayList<Item_time> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi timetitle=holder.timetitle;

        // The listener goes on the text view, so only taps on the time text reach it; a view with
        // its own click listener takes the tap instead of the row.
        timetitle.setOnClickListener(onClickListener);
        timetitle.setText(itemList.get(position).getTime());

        // The row is tagged too, though its click handler does not read the tag.
        holder.itemView.setTag(itemList.get(position));
        // The click handler gets the text view, so the entry must be tagged on it to be found.
        timetitle.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi timetitle;



        public ViewHolder(View itemView) {
            super(itemView);
            // Never replaced during binding, so it handles row taps that miss the time text.
            itemView.setOnClickListener(this);
            timetitle = (Farsi) itemView.findViewById(R.id.timetitle);


        }
        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + timetitle.getText());
        }
    }
}
