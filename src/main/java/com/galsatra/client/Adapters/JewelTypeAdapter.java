/*
 * Multi-select list of jewel types for RecyclerView. Each JewelTypeData keeps its own selected
 * flag, which controls its highlight drawable, while the adapter keeps a running count of
 * selections that starts at the constructor value. Every select or unselect tap updates the model
 * and the highlight and reports the row position and the new count to SelectedJewelType.
 */
package com.galsatra.client.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.Loan_JewelActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;

import java.util.ArrayList;

public class JewelTypeAdapter extends RecyclerView.Adapter<JewelTypeAdapter.JewelViewHolder>{
    Context context;
    ArrayList<Loan_JewelActivity.JewelTypeData> arrayList;
    /**
     * Running number of selected types, seeded by the caller and changed only by taps.
     */
    int count;
    SelectedJewelType selectedJewelType;

    public static class JewelViewHolder extends RecyclerView.ViewHolder{
        TextView jewelName;
        ImageView checkItem;
        RelativeLayout symptom_card;

        public JewelViewHolder(View itemView) {
            super(itemView);
            jewelName = itemView.findViewById(R.id.jewel_name);
            checkItem = itemView.findViewById(R.id.checked);
            symptom_card = itemView.findViewById(R.id.symptom_card);
        }
    }

    public JewelTypeAdapter(Context ctx, ArrayList<Loan_JewelActivity.JewelTypeData> arrayList, int count, SelectedJewelType selectedJewelType) {
        context = ctx;
        this.arrayList = arrayList;
        this.count = count;
        this.selectedJewelType = selectedJewelType;
    }

    @NonNull
    @Override
    public JewelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jewel_selector, parent, false);
        return new JewelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull JewelViewHolder holder, int position) {
        Loan_JewelActivity.JewelTypeData jewelTypeData= arrayList.get(position);
        holder.jewelName.setText(jewelTypeData.getName());
        // Recycled holders keep the previous row's background, so it is reset from the model on
        // every bind.
        if (!arrayList.get(position).isSelected()) {
            holder.symptom_card.setBackground(null);
        } else
            holder.symptom_card.setBackground(context.getResources().getDrawable(R.drawable.selected_item));

        // The listener captures this bind's position and item, and is replaced on each rebind.
        holder.symptom_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!jewelTypeData.isSelected()) {
                    // A new selection is accepted only while count is at most 4 before the
                    // increment; otherwise a toast refuses it and nothing changes.
                    if(count<=4){
                    count++;
                    // The callback receives the count after the increment.
                    selectedJewelType.selectedJewel(position, count);
                    jewelTypeData.setSelected(true);
                    // This item's own counter rises each time it is selected.
                    jewelTypeData.setCount(jewelTypeData.getCount()+1);
                    holder.symptom_card.setBackground(context.getResources().getDrawable(R.drawable.selected_item));
                    } else {
                        Controller.Toasty(context,"Maximum only four type of jewel can be selected at a time");
                    }
                } else {
                    // The callback receives the count after the decrement.
                    count--;
                    selectedJewelType.unselectjewel(position, count);
                    jewelTypeData.setSelected(false);
                    holder.symptom_card.setBackground(null);
                    Log.e("UnSelected ", jewelTypeData.getJewelTypeCode());
                }
            }
        });

    }

    @Override
    public int getItemCount() { return arrayList.size();}

    /**
     * Callbacks receive the row position and the adapter's updated selection count.
     */
    public interface SelectedJewelType {
        void selectedJewel(int pos, int count);

        void unselectjewel(int pos, int count);
    }
}
