/*
 * Renders search-result rows, each with a title, address, distance text, an image loaded with
 * Picasso, an optional visit count beside an eye icon, and a favourite icon plus label shown only
 * for entries flagged special. Every bind sets the visibility of the optional parts explicitly,
 * because reused holders would otherwise keep the previous row's state. Two shared listeners are
 * attached: onClickListener for the whole row and onClickListenerimg for the favourite icon. The
 * row view carries its item as the tag, and a null list yields no rows.
 */
package com.ixsarel.sarrafhamrah.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Item.ItemBourse;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSearchBourse extends RecyclerView.Adapter<AdapterSearchBourse.ViewHolder>{

    private int listItemLayout;
    private ArrayList<ItemBourse> itemList;

    public View.OnClickListener onClickListener;
    public View.OnClickListener onClickListenerimg;


    public AdapterSearchBourse(int layoutId, ArrayList<ItemBourse> itemList) {
        listItemLayout = layoutId;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (itemList==null){
            return 0;
        }else {
            return itemList.size();
        }
    }

    /**
     * Returns the same list object the adapter reads from.
     */
    public ArrayList<ItemBourse> getItemList() {
        return itemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Farsi title=holder.title;
        Farsi address=holder.address;
        Farsi textmeter =holder.textmeter;
        Farsi textvisit=holder.textvisit;
        ImageView imgfavorite=holder.imgfavorite;
        Farsi textspecial =holder.textspecial;
        RoundedImageView imgtitle =holder.imgtitle;
        ImageView eye=holder.eye;


        // Comparing with "true" first means a null special flag simply counts as not special.
        // INVISIBLE rather than GONE keeps the icon's space, so special and plain rows keep the
        // same layout.
        if ("true".equals(itemList.get(position).getSpecial())){
            imgfavorite.setVisibility(View.VISIBLE);
            textspecial.setVisibility(View.VISIBLE);
        }else {
            imgfavorite.setVisibility(View.INVISIBLE);
            textspecial.setVisibility(View.INVISIBLE);
        }

        // getVisit_number() must be non-null, since equals is called on it. "0" or "" hides the
        // count and the eye with GONE, which frees their space; any other value, for example "12",
        // is shown as "12" followed by a space and a Persian label.
        if (itemList.get(position).getVisit_number().equals("0") || itemList.get(position).getVisit_number().equals("")){
            textvisit.setVisibility(View.GONE);
            eye.setVisibility(View.GONE);
        }else {
            textvisit.setVisibility(View.VISIBLE);
            eye.setVisibility(View.VISIBLE);
            textvisit.setText(itemList.get(position).getVisit_number()+" بازدید");
        }

        // Picasso loads the image asynchronously; calling into() on a reused ImageView cancels the
        // request still pending for that view, so a late image from an earlier row does not land
        // here.
        Picasso.with(G.context).load(itemList.get(position).getImg()).into(imgtitle);
        // Distance is shown as the entry's string, with no unit or formatting added.
        textmeter.setText(itemList.get(position).getDistance());
        title.setText(itemList.get(position).getTitle());
        address.setText(itemList.get(position).getAddress());

        // This listener receives the icon view, not the row, so it is separate from the row click.
        imgfavorite.setOnClickListener(onClickListenerimg);
        // Replaces the holder's logging listener for whole-row taps.
        holder.itemView.setOnClickListener(onClickListener);
        // Lets the shared row listener recover the tapped entry.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Farsi title;
        public Farsi address;
        public Farsi textmeter ;
        public Farsi textvisit ;
        public ImageView imgfavorite;
        public Farsi textspecial;
        public RoundedImageView imgtitle;
        public ImageView eye;


        public ViewHolder(View itemView) {
            super(itemView);
            // In effect only until binding installs onClickListener on the same view.
            itemView.setOnClickListener(this);
            title = (Farsi) itemView.findViewById(R.id.titlebourse);
            address = (Farsi) itemView.findViewById(R.id.addressbourse);
            textmeter = (Farsi) itemView.findViewById(R.id.textmeter);
            textvisit = (Farsi) itemView.findViewById(R.id.textvisit);
            imgfavorite = (ImageView) itemView.findViewById(R.id.imgfavorite);
            textspecial = (Farsi) itemView.findViewById(R.id.textspecial);
            imgtitle = (RoundedImageView) itemView.findViewById(R.id.imgtitle);
            eye = (ImageView) itemView.findViewById(R.id.eye);


        }


        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + title.getText());
        }
    }
}
