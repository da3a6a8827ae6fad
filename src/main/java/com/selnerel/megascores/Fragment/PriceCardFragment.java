/*
 * Displays a price list passed in through the fragment arguments as a vertical RecyclerView backed
 * by PriceCardAdapter. onCreate reads the list once, and onCreateView hands it to a new adapter
 * each time the view is created.
 */
package com.selnerel.megascores.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Adapter.PriceCardAdapter;
import com.selnerel.megascores.Pojo.priceCardGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class PriceCardFragment extends Fragment {

    RecyclerView priceCardRV;
    ArrayList<priceCardGetSet> list;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list is stored under "price_list" as a Serializable and cast back to an
            // ArrayList; without arguments it stays null and the adapter receives null.
            list = (ArrayList<priceCardGetSet>) getArguments().getSerializable("price_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_card, container, false);
        context = getActivity();
        priceCardRV = view.findViewById(R.id.priceCardRV);
        // A LinearLayoutManager built with only a context lays items out vertically.
        priceCardRV.setLayoutManager(new LinearLayoutManager(context));
        priceCardRV.setAdapter(new PriceCardAdapter(context, list));
        return view;
    }

}
