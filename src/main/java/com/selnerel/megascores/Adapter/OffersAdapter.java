/*
 * Lists promo offers, each row showing the title, description, code and a reformatted expiry date.
 * Tapping Apply sets the offer's code as the activity's OK result and closes it. The context must
 * be an Activity, because the click casts it to set the result and finish.
 */
package com.selnerel.megascores.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.OffersGetSet;
import com.selnerel.megascores.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {
    Context context;
    ArrayList<OffersGetSet> list;

    public OffersAdapter(Context context, ArrayList<OffersGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public OffersAdapter.OffersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OffersAdapter.OffersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OffersAdapter.OffersViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.subtitle.setText(list.get(position).getDescription());
        holder.offerCode.setText(list.get(position).getOffer_code());

        // The stored end date must match "yyyy/MM/dd hh:mm", where hh is the 12-hour field. It is
        // shown as day, short month name and year, and the month name follows the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM, yyyy");
        try {
            holder.expireDate.setText("Valid till : " + sdf1.format(sdf.parse(list.get(position).getEnddate())));
        } catch (ParseException e) {
            // A malformed end date is rethrown unchecked, so binding that row throws instead of
            // showing a blank date.
            throw new RuntimeException(e);
        }

        holder.buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Promo code applied!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The result intent carries the code under the key "offerCode", with RESULT_OK.
                intent.putExtra("offerCode", list.get(position).getOffer_code());
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class OffersViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle, offerCode, expireDate;
        Button buttonApply;

        public OffersViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            offerCode = itemView.findViewById(R.id.offerCode);
            expireDate = itemView.findViewById(R.id.expireDate);
            buttonApply = itemView.findViewById(R.id.buttonApply);
        }
    }
}
