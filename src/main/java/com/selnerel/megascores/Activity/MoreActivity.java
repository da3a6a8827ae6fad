/*
 * Fills a list of menu rows from three parallel arrays and opens the screen at the tapped row's
 * index. The shared bottom bar is then wired with this screen's entry highlighted.
 */
package com.selnerel.megascores.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnerel.megascores.Activity.More.FantasyPointsSystemActivity;
import com.selnerel.megascores.Activity.More.SupportActivity;
import com.selnerel.megascores.R;

/**
 * The More menu: one row (more_single) per screen that only this menu opens, Support and the
 * Fantasy Points System.
 */
public class MoreActivity extends BaseActivity {

    /**
     * TITLES, ICONS and SCREENS are read by the same position, so they must keep the same length
     * and order: row 1 shows "Fantasy Points System" with the points_system icon and opens
     * FantasyPointsSystemActivity.
     */
    static final String[] TITLES = {"Support", "Fantasy Points System"};
    static final int[] ICONS = {R.drawable.support, R.drawable.points_system};
    static final Class<?>[] SCREENS = {SupportActivity.class, FantasyPointsSystemActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ListView moreList = findViewById(R.id.moreList);
        moreList.setAdapter(new ArrayAdapter<String>(this, R.layout.more_single, R.id.title, TITLES) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The superclass inflates or reuses more_single and writes the title into
                // R.id.title. Only the icon is set here, and it is set on every call, so a
                // recycled row always has its icon replaced.
                View view = super.getView(position, convertView, parent);
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(ICONS[position]);
                return view;
            }
        });
        moreList.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(MoreActivity.this, SCREENS[position])));

        MyMatchesActivity.Footer.setup(this, R.id.moreIcon, R.id.moreText);
    }
}
