/*
 * Edits the runs for each over block. Each row shows the block's over range and an editable runs
 * field, and every change to that field writes its text back into the runs of the item in the list
 * passed in. The list thus holds the edits as strings, and nothing here checks them.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.oversGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class OversAdapter extends RecyclerView.Adapter<OversAdapter.MyViewHolder> {

    Context context;
    ArrayList<oversGetSet> list;

    public OversAdapter(Context context, ArrayList<oversGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.over_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int index) {
        // The row's layout position is used instead of the index argument.
        int position = holder.getLayoutPosition();
        // A block with minimum 1 and maximum 5 is shown as "Over 1 - 5".
        holder.overNumber.setText("Over " + list.get(position).getOver_min() + " - " + list.get(position).getOver_max());

        // Setting the text fires the row's watcher, which writes the same text back to the same
        // item, so the stored value does not change. A null runs value leaves the field empty, and
        // the hint then shows.
        holder.overRuns.setText(list.get(position).getRuns());
        holder.overRuns.setHint("Runs..");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView overNumber;
        EditText overRuns;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            overNumber = itemView.findViewById(R.id.overNumber);
            overRuns = itemView.findViewById(R.id.overRuns);

            // One watcher per row, added once: it writes to the item that the row shows now, so a
            // recycled row never writes into the block that it showed before.
            overRuns.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // While the row is being removed or laid out, the position is NO_POSITION, so
                    // the edit is not stored anywhere.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        list.get(getAdapterPosition()).setRuns(overRuns.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
