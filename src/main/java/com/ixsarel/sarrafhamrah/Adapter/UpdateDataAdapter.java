/*
 * Shows each Item_pricetitle name as a row in a RecyclerView and highlights the row tapped last.
 * The selection lives in a static SparseBooleanArray keyed by adapter position. A tap deletes the
 * previous tap's entry and rebinds that row, marks the tapped row, then tells the registered
 * listener. onBindViewHolder reads the same array to colour each row, so any rebinding keeps the
 * highlight in step. All of this state is static, so every instance shares it, and building a new
 * adapter resets the selection for all of them.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class UpdateDataAdapter extends RecyclerView.Adapter<UpdateDataAdapter.DataObjectHolder> {

    private ArrayList<Item_pricetitle> mDataset;
    /**
     * Static so the static holder class can read it in onClick. The constructor sets it to the
     * application context, so no screen is kept by it.
     */
    private static Context mContext;
    private static int mPosition;
    private static int sPosition;
    /**
     * Adapter position of the last tapped row. It starts at 0, and deleting an absent key or
     * rebinding row 0 does no harm, so the first tap works.
     */
    private static int bPosition;

    /**
     * Highlighted positions; a missing key means not highlighted. Each tap first removes the
     * previous tap's entry, so the array holds at most one key.
     */
    private static SparseBooleanArray sSelectedItems;

    /**
     * onClick reads this without a null check, so setOnItemClickListener must run before the first
     * tap.
     */
    private static UpdateDataClickListener sClickListener;
    /**
     * selected() compares this with SINGLE and MULTIPLE; any other value makes selected() do
     * nothing.
     */
    private static int sModo;
    private static final int SINGLE = 1;
    private static final int MULTIPLE = 0;

    static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Farsi txtTitlePrice;
        LinearLayout layoutConvertIn;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtTitlePrice = (Farsi) itemView.findViewById(R.id.txt_titlePrice_Convert);
            layoutConvertIn = (LinearLayout) itemView.findViewById(R.id.layout_convert_in);
            // The holder handles its own taps, which lets onClick use getAdapterPosition for the
            // row that was tapped.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The previous tap's entry is dropped first, so only the new row ends up in the array.
            sSelectedItems.delete(bPosition);
            // The previously clicked row is bound again, which clears its highlight.
            ((RecyclerView) itemView.getParent()).getAdapter().notifyItemChanged(bPosition);
            // The tapped row is also reset to black before the check below decides whether it is
            // highlighted.
            layoutConvertIn.setSelected(false);
            layoutConvertIn.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.black));
            // Remembered so the next tap can clear this row.
            bPosition = getAdapterPosition();

            // The previous entry was just deleted, so a second tap on the same row finds no entry
            // here and takes the else branch, which keeps that row highlighted.
            if (sSelectedItems.get(this.getAdapterPosition(), false)) {
                sSelectedItems.delete(getAdapterPosition());
                layoutConvertIn.setSelected(false);
                layoutConvertIn.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.black));
            } else {
                // Only the background changes here; the text turns accent the next time this row
                // is bound.
                layoutConvertIn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                sSelectedItems.put(getAdapterPosition(), true);
                layoutConvertIn.setSelected(true);

            }
            // The listener is called after the views have changed and gets the row's adapter
            // position.
            sClickListener.onItemClick(getAdapterPosition());
        }
    }

    public UpdateDataAdapter(ArrayList<Item_pricetitle> myDataset, Context context, int modo) {
        mDataset = myDataset;
        mContext = context.getApplicationContext();
        // A fresh array replaces the shared one, which clears any selection left by an earlier
        // adapter instance.
        sSelectedItems = new SparseBooleanArray();
        sModo = modo;
    }

    /**
     * Sets the mode, empties the selection and rebinds every row, so no highlight remains.
     * bPosition is kept, and the next tap's delete of it finds no key.
     */
    public void changeMode(int mode) {
        sModo = mode;
        sSelectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_convert, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // SparseBooleanArray.get returns false for a missing key, so unselected rows get black
        // text and background.
        if (sSelectedItems.get(position)) {
            holder.txtTitlePrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.layoutConvertIn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            holder.txtTitlePrice.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
            holder.layoutConvertIn.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.black));
        }

        // The constructor stores the caller's list itself, so changes to that list only show after
        // a notify call.
        holder.txtTitlePrice.setText(mDataset.get(position).getName());
        // The view's selected state is kept equal to the highlight.
        holder.layoutConvertIn.setSelected(sSelectedItems.get(position, false));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public interface UpdateDataClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(UpdateDataClickListener clickListener) {
        sClickListener = clickListener;
    }

    /**
     * In SINGLE mode this stores the position in sPosition and rebinds all rows. In MULTIPLE mode,
     * or for any other mode value, it does nothing.
     */
    public void selected(int position) {
        switch (sModo) {
            case MULTIPLE:
                break;
            case SINGLE:
                sPosition = position;
                notifyDataSetChanged();
                break;
        }
    }

}
