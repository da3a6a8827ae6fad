/*
 * Shows a list of offers that the caller hands over as a serializable "offersList" extra, with no
 * network call. The back button and title are wired, then the list is given to OffersAdapter in a
 * vertical RecyclerView.
 */
package com.selnerel.megascores.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Adapter.OffersAdapter;
import com.selnerel.megascores.Pojo.OffersGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class OffersActivity extends BaseActivity {

    RecyclerView offers;
    ArrayList<OffersGetSet> offersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("Offers");

        offers = findViewById(R.id.offers);
        offers.setLayoutManager(new LinearLayoutManager(this));

        // The cast is unchecked, so the caller must put an ArrayList of OffersGetSet under
        // "offersList"; a missing extra passes null to the adapter.
        offersList = (ArrayList<OffersGetSet>) getIntent().getSerializableExtra("offersList");
        offers.setAdapter(new OffersAdapter(OffersActivity.this , offersList));

    }
}
