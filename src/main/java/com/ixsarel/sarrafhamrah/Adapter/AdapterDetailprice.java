/*
 * Renders a list of price entries as rows that show each entry's price and time text exactly as
 * the entry returns them. The list is held by reference and a null list shows no rows. Each bound
 * row carries its entry as the view tag and sends clicks to onClickListenerView.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterDetailprice extends RecyclerView.Adapter<AdapterDetailprice.ViewHolder>{

    private int listItemLayout;
    private ArrayList<Item_pricetitle> itemList;
    public boolean isClick=true;


    public View.OnClickListener onClickListener;
    public View.OnClickListener onClickListenerView;


    public AdapterDetailprice(int layoutId, ArrayList<Item_pricetitle> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Null is read as an empty list so RecyclerView can still lay out with zero rows.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the adapter's own list object, so edits through it change what is shown on the next
     * bind.
     */
    public ArrayList<Item_pricetitle> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi pricedetail=holder.pricedetail;
        Farsi timedetail=holder.timedetail;

        // Price and time go in unformatted; any formatting has to be present in the entry's
        // strings already.
        pricedetail.setText(itemList.get(position).getPrice());
        timedetail.setText(itemList.get(position).getTime());




        // Takes over from the holder's self-registered listener, so row clicks go to
        // onClickListenerView once bound.
        holder.itemView.setOnClickListener(onClickListenerView);
        // Gives the shared click listener the entry for whichever row was tapped.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi pricedetail;
        public Farsi timedetail;


        public ViewHolder(View itemView) {
            super(itemView);
            // Only in effect until the first bind replaces it.
            itemView.setOnClickListener(this);
            pricedetail = (Farsi) itemView.findViewById(R.id.pricedetail);
            timedetail = (Farsi) itemView.findViewById(R.id.timedetail);

        }
        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + pricedetail.getText());
        }
    }
}
