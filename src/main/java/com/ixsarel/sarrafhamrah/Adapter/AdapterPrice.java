/*
 * Shows a list of named price items, each row with a title and a checkbox whose check changes go
 * to the shared onCheckedChangeListener. Both the checkbox and the row carry the item as tag, so a
 * handler can tell which item a toggle or tap belongs to. Unlike the other price adapters, binding
 * does not replace the row's click listener, so row taps reach the holder's own handler, which
 * only logs the position and title. The item list is held by reference.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixsarel.sarrafhamrah.Item.Item_price;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class AdapterPrice extends RecyclerView.Adapter<AdapterPrice.ViewHolder>{

    private int listItemLayout;
    private ArrayList<Item_price> itemList;
    public boolean isClick=true;


    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public View.OnClickListener onClickListener;


    public AdapterPrice(int layoutId, ArrayList<Item_price> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Gives zero rows for a null list instead of failing.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the live list backing the rows.
     */
    public ArrayList<Item_price> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi pricetitle=holder.pricetitle;
        CheckBox checkBox=holder.checklist;

        pricetitle.setText(itemList.get(position).getName());
        // Installed on every bind, as holders are reused across positions; a null field leaves
        // toggles unreported.
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        // OnCheckedChangeListener receives the CompoundButton, not the row, so the item is tagged
        // on the checkbox itself for the handler to read back.
        checkBox.setTag(itemList.get(position));


        // The row tag holds the same item, for any code that works from the row view instead of
        // the checkbox.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi pricetitle;
        public CheckBox checklist;
        CardView layoutPrices;


        public ViewHolder(View itemView) {
            super(itemView);
            // Stays the row's click handler, since onBindViewHolder never sets another one on
            // itemView.
            itemView.setOnClickListener(this);
            pricetitle = (Farsi) itemView.findViewById(R.id.pricetitle);
            checklist = (CheckBox) itemView.findViewById(R.id.checklist);
            layoutPrices= (CardView)itemView.findViewById(R.id.layout_prices);

        }


        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + pricetitle.getText());
        }
    }
}
