/*
 * Renders rows of named prices, each with the price text, the item's name and an add icon. The add
 * icon and the whole row have separate shared listeners: onClickListener for the icon and
 * onClickListenerView for the row. Both views carry the bound item as tag, so either handler can
 * tell which entry was tapped. The list is held by reference and a null list shows no rows.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterTitleprice extends RecyclerView.Adapter<AdapterTitleprice.ViewHolder>{

    private int listItemLayout;
    private ArrayList<Item_pricetitle> itemList;
    public boolean isClick=true;


    public View.OnClickListener onClickListener;
    public View.OnClickListener onClickListenerView;


    public AdapterTitleprice(int layoutId, ArrayList<Item_pricetitle> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the same list instance that drives the rows.
     */
    public ArrayList<Item_pricetitle> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi price=holder.price;
        ImageView addtopprice=holder.addtopprice;
        Farsi titleprice=holder.titleprice;

        // Price and name are shown exactly as the item returns them, with no formatting applied.
        price.setText(itemList.get(position).getPrice());
        titleprice.setText(itemList.get(position).getName());

        // A click on the icon goes to its own listener and not to the row's, so the icon action
        // stays apart from a row tap.
        addtopprice.setOnClickListener(onClickListener);

        // Replaces the holder's logging listener, so row taps go to onClickListenerView once
        // bound.
        holder.itemView.setOnClickListener(onClickListenerView);
        holder.itemView.setTag(itemList.get(position));
        // The icon's handler receives the icon view, so the item must be tagged on the icon as
        // well as on the row.
        addtopprice.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi price;
        public ImageView addtopprice;
        public Farsi titleprice;
        public LinearLayout layoutview;
        CardView layoutTitlePrice;


        public ViewHolder(View itemView) {
            super(itemView);
            // Only in effect until binding replaces it.
            itemView.setOnClickListener(this);
            price = (Farsi) itemView.findViewById(R.id.price);
            addtopprice = (ImageView) itemView.findViewById(R.id.addtopprice);
            titleprice = (Farsi) itemView.findViewById(R.id.titleprice);
            layoutTitlePrice =(CardView)itemView.findViewById(R.id.layout_title_price);

        }
        @Override
        public void onClick(View view) {
            // Logs the price text, not the title.
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + price.getText());
        }
    }
}
