/*
 * Builds a swipeable pager with one MyMatchesFragment per game in Constant.listGames, each told
 * its game through a "game_id" argument, and ties the tab strip to that pager. Footer is shared
 * with ProfileActivity and MoreActivity: each calls setup with its own icon and text ids, which
 * colours its entry and wires the click of every entry.
 */
package com.selnerel.megascores.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.Fragment.MyMatchesFragment;
import com.selnerel.megascores.Pojo.gamesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.Constant;

import java.util.ArrayList;

/**
 * The matches that the user joined: one tab per game from Constant.listGames, each a
 * MyMatchesFragment with its Upcoming, Live Match and Completed tabs. The bottom bar marks this
 * screen and leads to the others.
 */
public class MyMatchesActivity extends BaseActivity {

    TabLayout tab_layout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_matches);
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        ArrayList<gamesGetSet> listgames = Constant.listGames;
        // With zero or one game there is nothing to switch between, so the tab strip is hidden.
        // The pager still gets the adapter, which shows no page at all when the list is empty.
        if (listgames.size() <= 1) tab_layout.setVisibility(View.GONE);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), listgames));
        tab_layout.setupWithViewPager(viewPager);

        Footer.setup(this, R.id.matchesIcon, R.id.matchesText);
    }

    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<gamesGetSet> type;

        public SectionPagerAdapter(@NonNull FragmentManager fm, ArrayList<gamesGetSet> type) {
            super(fm);
            this.type = type;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            MyMatchesFragment fragment = new MyMatchesFragment();
            Bundle bundle = new Bundle();
            // The argument named game_id carries the game's fantasyName, the same string the tab
            // shows, not its _id. For example, a game whose fantasyName is "Cricket" makes a
            // fragment whose game_id is "Cricket".
            bundle.putString("game_id", type.get(position).getFantasyName());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return type.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return type.get(position).getFantasyName();
        }
    }

    /**
     * The bottom bar of My Matches, Profile and More: Home goes back to the home screen, which
     * stays below them, and each other entry replaces the current screen.
     */
    static class Footer {
        static void setup(BaseActivity activity, int iconId, int textId) {
            ImageView icon = activity.findViewById(iconId);
            TextView text = activity.findViewById(textId);
            // Only the current screen's entry is tinted colorPrimary. The other entries keep
            // whatever colour the layout gives them.
            icon.setImageTintList(ColorStateList.valueOf(activity.getColor(R.color.colorPrimary)));
            text.setTextColor(activity.getColor(R.color.colorPrimary));

            activity.findViewById(R.id.homeLL).setOnClickListener(v -> activity.finish());
            open(activity, R.id.myMatchesLL, MyMatchesActivity.class);
            open(activity, R.id.profileLL, ProfileActivity.class);
            open(activity, R.id.moreLL, MoreActivity.class);
        }

        static void open(BaseActivity activity, int entryId, Class<?> screen) {
            activity.findViewById(entryId).setOnClickListener(v -> {
                // Tapping the current screen's own entry does nothing, so that screen is not
                // restarted. Any other entry starts its screen and finishes this one, so the two
                // are not stacked.
                if (activity.getClass() == screen) return;
                activity.startActivity(new Intent(activity, screen));
                activity.finish();
            });
        }
    }
}
