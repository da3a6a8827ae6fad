/*
 * Shows the prize table in a RecyclerView, one row per price band with its rank range and amount.
 * When the rank text is built, each band's min_position is treated as exclusive and its
 * max_position as inclusive. The amount is formatted through AppUtils.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.priceCardGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;

import java.util.ArrayList;

public class PriceCardAdapter extends RecyclerView.Adapter<PriceCardAdapter.priceViewHolder> {
    ArrayList<priceCardGetSet> list;
    Context context;
    String TAG = "PriceCardAdapter";

    public PriceCardAdapter(Context context, ArrayList<priceCardGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public priceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new priceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.price_card_single, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull priceViewHolder priceViewHolder, int i) {
        // A band covering one rank, such as min 0 and max 1, shows "# 1"; a wider band such as min
        // 3 and max 10 shows "# 4 - 10".
        if (list.get(i).getMin_position() + 1 == list.get(i).getMax_position()) {
            priceViewHolder.rank.setText("# " + list.get(i).getMax_position());
        } else {
            priceViewHolder.rank.setText("# " + (list.get(i).getMin_position() + 1) + " - " + list.get(i).getMax_position());
        }
        // If formatting fails, the exception message is logged and the amount text is left as it
        // was, so binding still completes.
        try {
            priceViewHolder.amount.setText("\u20b9 " + AppUtils.StringifyNumber(list.get(i).getPrice()));
        } catch (Exception e) {
            AppUtils.showLog(TAG, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder looks up the rank and amount views once, when the row is created, and binding
     * reuses them.
     */
    class priceViewHolder extends RecyclerView.ViewHolder {
        TextView rank, amount;

        public priceViewHolder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
