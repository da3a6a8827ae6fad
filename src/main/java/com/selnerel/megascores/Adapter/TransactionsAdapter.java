/*
 * Renders single transactions, the rows nested under each date by TransactionDateAdapter. Each row
 * shows the type, the transaction id, a reformatted date-time and an amount prefixed with the
 * rupee sign.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.TransactionGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionsViewHolder> {

    String TAG = "TransactionsAdapter";

    Context context;
    ArrayList<TransactionGetSet> list;
    public TransactionsAdapter(Context context,ArrayList<TransactionGetSet> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public TransactionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransactionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionsViewHolder holder, int position) {

        holder.type.setText(list.get(position).getType());
        holder.transactionID.setText(list.get(position).getTxnid());
        // The input pattern is day, short month name, year and 24-hour time. The output is full
        // month name, day and 12-hour time with AM/PM, so the year is dropped and 14:30 prints as
        // 02:30 PM. Both formats use the default locale for month names and AM/PM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd, hh:mm a");

        // If the stored text does not match the input pattern, the raw string is shown unchanged
        // and the parse message is logged, so a row never stays blank.
        try {
            holder.date_time.setText(sdf1.format(sdf.parse(list.get(position).getDateTime())));
        } catch (ParseException e) {
            holder.date_time.setText(list.get(position).getDateTime());
            AppUtils.showLog(TAG,e.getMessage());
        }
        holder.amount.setText("\u20b9 " + AppUtils.StringifyNumber(list.get(position).getAmount()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four text views of a transaction row.
     */
    class TransactionsViewHolder extends RecyclerView.ViewHolder {
        TextView type, transactionID, date_time, amount;
        public TransactionsViewHolder(@NonNull View itemView) {
            super(itemView);

            type = itemView.findViewById(R.id.type);
            transactionID = itemView.findViewById(R.id.transactionID);
            date_time = itemView.findViewById(R.id.date_time);
            amount = itemView.findViewById(R.id.amount);

        }
    }
}
