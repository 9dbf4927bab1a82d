/*
 * Renders city titles as rows whose clicks go to the shared onClickListener, with each row's item
 * stored as its tag. The caller's list is held by reference and a null list shows nothing.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsarel.sarrafhamrah.Item.ItemTitleCity;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterTitleCity extends RecyclerView.Adapter<AdapterTitleCity.ViewHolder>{

    private int listItemLayout;
    private ArrayList<ItemTitleCity> itemList;


    public View.OnClickListener onClickListener;


    public AdapterTitleCity(int layoutId, ArrayList<ItemTitleCity> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Counts a null list as empty so no rows are requested.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the adapter's own list, so changes through it show on later binds.
     */
    public ArrayList<ItemTitleCity> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi titlecity =holder.titlecity;

        // The title is shown exactly as the item returns it.
        titlecity.setText(itemList.get(position).getTitle());

        // Takes over from the holder's logging listener as soon as the row is bound.
        holder.itemView.setOnClickListener(onClickListener);
        // The one listener serves every row and reads the tapped city from this tag.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi titlecity;
        public ImageView visitimg;


        public ViewHolder(View itemView) {
            super(itemView);
            // Only active before the first bind replaces it.
            itemView.setOnClickListener(this);
            titlecity = (Farsi) itemView.findViewById(R.id.titlecity);


        }
        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + titlecity.getText());
        }
    }
}
