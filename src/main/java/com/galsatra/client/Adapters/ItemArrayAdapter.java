/*
 * Generic RecyclerView adapter that inflates a layout id chosen by the caller and shows each
 * Item's text and the first entry of its sub-text array. A click and a long click on a row both go
 * to one ItemClickListener with the row's adapter position.
 */
package com.galsatra.client.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Models.Item;
import com.galsatra.client.agsBank.R;

import java.util.ArrayList;

public class ItemArrayAdapter extends RecyclerView.Adapter<ItemArrayAdapter.ViewHolder>
{
    private ArrayList<Item> itemList;

    ItemClickListener mClickListener;
    /**
     * The layout must contain textTitle and textHint views, because ViewHolder looks them up by
     * those ids.
     */
    private int listItemLayout;

    public ItemArrayAdapter(int layoutId, ArrayList<Item> itemList)
    {
        listItemLayout= layoutId;
        this.itemList= itemList;
    }

    @Override
    public int getItemCount()
    {
        // A null list is treated as empty, not as an error.
        if(itemList ==null) return 0;
        return itemList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        ViewHolder myViewHolder= new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int listPosition)
    {
        TextView item= holder.item;
        TextView subItem= holder.subItem;
        item.setText(itemList.get(listPosition).getText());
        // Only index 0 of getSubText() is shown; an empty array throws
        // ArrayIndexOutOfBoundsException.
        subItem.setText(itemList.get(listPosition).getSubText()[0]);


    }


    /**
     * Non-static so that it reads the adapter's current mClickListener at click time; a listener
     * set after binding still receives clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public TextView item;
        public TextView subItem;


        public ViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            item= itemView.findViewById(R.id.textTitle);
            subItem= itemView.findViewById(R.id.textHint);


        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) during a layout change,
            // and it is passed through unchecked.
            if(mClickListener!=null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view)
        {
            if(mClickListener!=null)
                mClickListener.onItemClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no click follows on release.
            return true;
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener)
    {
        // Replaces any earlier listener; null turns click forwarding off.
        this.mClickListener= itemClickListener;
    }

    // implemented to respond to item click events
    public interface ItemClickListener
    {
        /**
         * Receives the clicked row's adapter position for both short and long presses.
         */
        public void onItemClick(View view, int position);
    }

}
