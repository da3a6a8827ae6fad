/*
 * Lists notifications, one row each, with the title and the creation time. The raw createdAt value
 * is handed to AppUtils.setDate_Time_text, which writes the formatted text into the row's second
 * text view. The adapter only reads the list and never changes it.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.NotificationGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    ArrayList<NotificationGetSet> list;

    public NotificationAdapter(Context context, ArrayList<NotificationGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {

        holder.typeTV.setText(list.get(position).getTitle());
        // The formatting and any handling of an odd value are left to AppUtils; the value is
        // passed on as stored.
        AppUtils.setDate_Time_text(list.get(position).getCreatedAt(), holder.DataAndTimeTV);

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, but the list itself must not be null.
        return list.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView typeTV, DataAndTimeTV;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            typeTV = itemView.findViewById(R.id.typeTV);
            DataAndTimeTV = itemView.findViewById(R.id.DataAndTimeTV);
        }
    }
}
