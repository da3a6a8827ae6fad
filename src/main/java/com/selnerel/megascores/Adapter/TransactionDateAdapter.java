/*
 * Lists transactions grouped by date. Each TransactionGetSet in list becomes one date row whose
 * getData() entries fill a nested RecyclerView. This adapter only sets the date text and wires up
 * the inner list. TransactionsAdapter formats each transaction inside it. With an empty list
 * nothing is shown, and a date with no data shows its header over an empty inner list.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.TransactionGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class TransactionDateAdapter extends RecyclerView.Adapter<TransactionDateAdapter.MyViewHolder> {

    Context context;
    ArrayList<TransactionGetSet> list;
    public TransactionDateAdapter(Context context,ArrayList<TransactionGetSet> list){
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_layout_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.date.setText(list.get(position).getDate());
        // Every bind installs a new layout manager and a new inner adapter. A recycled row
        // therefore drops the previous date's transactions and shows only this date's.
        holder.transactionRV.setLayoutManager(new LinearLayoutManager(context));
        holder.transactionRV.setAdapter(new TransactionsAdapter(context,list.get(position).getData()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the date header and the nested list for one group.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder{

        TextView date;
        RecyclerView transactionRV;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            transactionRV = itemView.findViewById(R.id.transactionRV);
        }
    }
}
