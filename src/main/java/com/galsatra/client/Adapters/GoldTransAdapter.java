/*
 * Lists gold buy and sell transactions for RecyclerView from Gold_TWMActivity.GoldListItem
 * entries. Each row shows the date, the amount formatted for the en-IN locale with a Dr or Cr
 * suffix, a colour and a Buy or Sell label chosen from the transaction type, the gold rate, the
 * weight and the description. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.galsatra.client.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.Gold_TWMActivity;
import com.galsatra.client.agsBank.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GoldTransAdapter extends RecyclerView.Adapter<GoldTransAdapter.ViewHolder> {

    Context context;
    /**
     * Same list object the caller passed in; getItemCount needs it to be non-null.
     */
    ArrayList<Gold_TWMActivity.GoldListItem> goldListItemArrayList;

    public GoldTransAdapter(Context context, ArrayList<Gold_TWMActivity.GoldListItem> goldListItemArrayList){
        this.context = context;
        this.goldListItemArrayList = goldListItemArrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView dateStatement,AmtStatement,PurchaseorSell,narrationStatement,goldweight,goldprice;

        public ViewHolder(View itemView) {
            super(itemView);
            dateStatement = itemView.findViewById(R.id.dateStatement);
            AmtStatement = itemView.findViewById(R.id.AmtStatement);
            PurchaseorSell = itemView.findViewById(R.id.PurchaseorSell);
            narrationStatement = itemView.findViewById(R.id.narrationStatement);
            goldweight = itemView.findViewById(R.id.goldweight);
            goldprice = itemView.findViewById(R.id.goldprice);

        }
    }

    @NonNull
    @Override
    public GoldTransAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_list_item,parent,false);
        return new ViewHolder(v);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull GoldTransAdapter.ViewHolder holder, int position) {

        Gold_TWMActivity.GoldListItem goldListItem =goldListItemArrayList.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Amounts are grouped and punctuated by the en-IN locale's number rules, whatever the
        // device locale is.
        Format decimalformat = NumberFormat.getNumberInstance(new Locale("en", "in"));

        // Only the code "2" counts as a sell (debit, wrongMsg colour); every other value,
        // including an unknown code, is shown as a buy (credit, green). A null code throws.
        if (goldListItem.getPurchaseOrSale().equalsIgnoreCase("2")) {
            // The amount string is parsed as a BigDecimal, so a non-numeric value throws
            // NumberFormatException.
            holder.AmtStatement.setText(decimalformat.format(new BigDecimal(goldListItem.getTransactionAmount()))+" "+context.getString(R.string.dr));
            holder.AmtStatement.setTextColor(context.getResources().getColor(R.color.wrongMsg));
            holder.PurchaseorSell.setText("Sell");

        } else {
            holder.AmtStatement.setText(decimalformat.format(new BigDecimal(goldListItem.getTransactionAmount()))+" "+context.getString(R.string.cr));
            holder.AmtStatement.setTextColor(context.getResources().getColor(R.color.material_green_800));
            holder.PurchaseorSell.setText("Buy");
        }
        holder.dateStatement.setText(goldListItem.getTransactiondate());
        // The rate is parsed as a float and rounded to two decimals, so "5123.456" becomes
        // "5123.46". String.format uses the default locale, so the decimal separator follows the
        // device.
        holder.goldprice.setText("Gold Price : "+String.format("%.2f",Float.parseFloat(goldListItem.getGoldRate())));
        holder.goldweight.setText("Gold Weight : "+goldListItem.getGoldweight()+" gms");
        holder.narrationStatement.setText(goldListItem.getDescription());


    }

    @Override
    public int getItemCount() {
        return goldListItemArrayList.size();
    }
}
