/*
 * Binds a list of destination conversion items to RecyclerView rows, each showing the item's title
 * on a gold-brown background when its selected flag is exactly "true" and a dark grey one
 * otherwise. It follows the same flow as the source-side conversion adapter but uses its own item
 * type and its own view ids. The caller's list is held by reference, so selection changes appear
 * only after the caller notifies the adapter. Row clicks go to onClickListenerView, with the bound
 * item stored as the row's tag.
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

import com.ixsarel.sarrafhamrah.Item.Item_priceConvert_Des;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterConvertPriceDes extends RecyclerView.Adapter<AdapterConvertPriceDes.ViewHolder>{

    private int listItemLayout;
    public ArrayList<Item_priceConvert_Des> itemList;
    public boolean isClick=true;
    int defaultValue = 100;

    public View.OnClickListener onClickListener;
    public View.OnClickListener onClickListenerView;


    public AdapterConvertPriceDes(int layoutId, ArrayList<Item_priceConvert_Des> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows rather than causing a failure.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Hands back the live list the adapter renders, not a copy.
     */
    public ArrayList<Item_priceConvert_Des> getItemList() {
        return itemList;
    }


    /**
     * Reports -1 for every state of the list.
     */
    public int getselectedposition(){
        return -1;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi txt_titlePrice_Convert_Des=holder.txt_titlePrice_Convert_Des;
        LinearLayout layout_convert_in_Des=holder.layout_convert_in_Des;


        // getSelected() must not be null, since equals is called on it; only the exact text "true"
        // picks the highlight colour. Setting a colour in both cases matters because holders are
        // reused and would otherwise keep an earlier row's background.
        layout_convert_in_Des.setBackgroundColor(Color.parseColor(itemList.get(position).getSelected().equals("true") ? "#a76e2a"  :  "#282828")  );

        txt_titlePrice_Convert_Des.setText(itemList.get(position).getTitle());



        // Overrides the holder's own logging listener, so after binding, taps reach
        // onClickListenerView only.
        holder.itemView.setOnClickListener(onClickListenerView);
        // The shared listener cannot tell rows apart by itself; the tag gives it the item for the
        // tapped row.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi txt_titlePrice_Convert_Des;
        public CardView layout_convert;
        public LinearLayout layout_convert_in_Des;

        public ViewHolder(View itemView) {
            super(itemView);
            // Replaced by the adapter's listener as soon as the holder is bound.
            itemView.setOnClickListener(this);
            txt_titlePrice_Convert_Des = (Farsi) itemView.findViewById(R.id.txt_titlePrice_Convert_Des);
            layout_convert= (CardView)itemView.findViewById(R.id.layout_convert);
            layout_convert_in_Des= (LinearLayout)itemView.findViewById(R.id.layout_convert_in_Des);

        }


        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + txt_titlePrice_Convert_Des.getText());
        }
    }
}
