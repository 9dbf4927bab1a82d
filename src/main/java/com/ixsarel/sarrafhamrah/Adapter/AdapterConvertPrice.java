/*
 * Binds a list of conversion items to RecyclerView rows, each showing the item's title on a
 * background that is gold-brown when the item's selected flag is exactly the string "true" and
 * dark grey otherwise. The adapter keeps the caller's list by reference, so a flipped selected
 * flag only shows once the caller notifies the adapter and the row is rebound. Each bound row
 * stores its item as the view tag and sends row clicks to onClickListenerView, which must be
 * assigned before binding for clicks to reach it.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsarel.sarrafhamrah.Item.Item_priceConvert;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterConvertPrice extends RecyclerView.Adapter<AdapterConvertPrice.ViewHolder>{

    private int listItemLayout;
    public ArrayList<Item_priceConvert> itemList;
    public boolean isClick=true;
    int defaultValue = 100;

    public View.OnClickListener onClickListener;
    public View.OnClickListener onClickListenerView;


    public AdapterConvertPrice(int layoutId, ArrayList<Item_priceConvert> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows instead of failing on
        // size().
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the same list object the adapter draws from, so changes made through it affect later
     * binds.
     */
    public ArrayList<Item_priceConvert> getItemList() {
        return itemList;
    }


    /**
     * Returns -1 in every case, whatever the items' selected flags hold.
     */
    public int getselectedposition(){
        return -1;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi txt_titlePrice_Convert=holder.txt_titlePrice_Convert;
        LinearLayout layout_convert_in=holder.layout_convert_in;


        // getSelected() must be non-null because equals is called on it; any other value, such as
        // "True" or "1", falls to the dark colour, and both branches set a colour so a recycled
        // row never keeps the previous item's highlight.
        layout_convert_in.setBackgroundColor(Color.parseColor(itemList.get(position).getSelected().equals("true") ? "#a76e2a"  :  "#282828")  );

        txt_titlePrice_Convert.setText(itemList.get(position).getTitle());



        // Replaces the logging listener the holder installed on itself in its constructor, so
        // bound rows report clicks only to onClickListenerView; a null field leaves the row with
        // no handler.
        holder.itemView.setOnClickListener(onClickListenerView);
        // One listener serves every row, so the item travels in the tag and the listener can read
        // it back from the clicked view.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi txt_titlePrice_Convert;
        public CardView layout_convert;
        public LinearLayout layout_convert_in;

        public ViewHolder(View itemView) {
            super(itemView);
            // Acts only until onBindViewHolder sets the adapter's listener on the same view.
            itemView.setOnClickListener(this);
            txt_titlePrice_Convert = (Farsi) itemView.findViewById(R.id.txt_titlePrice_Convert);
            layout_convert= (CardView)itemView.findViewById(R.id.layout_convert);
            layout_convert_in= (LinearLayout)itemView.findViewById(R.id.layout_convert_in);

        }


        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + txt_titlePrice_Convert.getText());
        }
    }
}
