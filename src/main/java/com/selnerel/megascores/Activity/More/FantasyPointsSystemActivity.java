/*
 * Shows the fantasy points rules as swipeable tabs, one for each game in Constant.listGames except
 * the "overfantasy" type. onCreate finds the tab strip and pager first, then getGameType filters
 * the games, attaches SectionPagerAdapter and links the tabs to the pager. Each page is a
 * FantasyPointsSystemFragment that gets the game's fantasy name as its "game_type" argument. Tab
 * icons are loaded by Picasso afterwards and set only when each load succeeds.
 */
package com.selnerel.megascores.Activity.More;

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
import com.selnerel.megascores.Activity.BaseActivity;
import com.selnerel.megascores.Fragment.PointsSystem.FantasyPointsSystemFragment;
import com.selnerel.megascores.Pojo.gamesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.Constant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FantasyPointsSystemActivity extends BaseActivity {
    String TAG = getClass().getSimpleName();
    TabLayout tab_layout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy_points_system);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Fantasy Point System");
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        // Must run after tab_layout and viewPager are assigned, since getGameType uses both.
        getGameType();

    }

    /**
     * Builds the page list, hides the tab strip when there is nothing to switch between, and loads
     * each tab's icon asynchronously.
     */
    void getGameType() {
        ArrayList<gamesGetSet> type = new ArrayList<>();
        for (gamesGetSet s : Constant.listGames) {
            AppUtils.showLog(TAG, s.getType());
            // Games of the "overfantasy" type get no page here; every other type keeps its order
            // from Constant.listGames.
            if (!s.getType().equals("overfantasy")){
                type.add(s);
            }
        }
        // With zero or one page the tab strip is hidden, but the pager still shows any single
        // page.
        if (type.size()<=1){
            tab_layout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), type));
        // setupWithViewPager creates one tab per page using getPageTitle, so the tabs exist before
        // the icon loop below looks them up by index.
        tab_layout.setupWithViewPager(viewPager);
        for (int i = 0; i < type.size(); i++) {
            // This ImageView is never added to the layout; it only receives the loaded image so
            // its drawable can be copied onto the tab.
            ImageView iv = new ImageView(this);
            AppUtils.showLog(TAG, "Image : " + i + "     " +type.get(i).getImage());
            AppUtils.showLog(TAG, "Image : " + i + "     " +type.get(i).getImage());
            // A final copy of the index is needed because the Picasso callback runs later and can
            // only capture effectively final locals.
            final int finalI = i;
            Picasso.get().load(type.get(i).getImage()).into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    // Tab finalI matches page finalI because both come from the same filtered list
                    // in the same order.
                    tab_layout.getTabAt(finalI).setIcon(iv.getDrawable());
                }

                @Override
                public void onError(Exception e) {

                }
            });

        }

    }

    /**
     * Adapter over the filtered game list; the page count and titles both come from that list.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<gamesGetSet> type;

        public SectionPagerAdapter(@NonNull FragmentManager fm, ArrayList<gamesGetSet> type) {
            super(fm);
            this.type = type;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            FantasyPointsSystemFragment fragment = new FantasyPointsSystemFragment();
            Bundle bundle = new Bundle();
            // The fragment reads which game's points to show from the "game_type" argument.
            bundle.putString("game_type", String.valueOf(type.get(position).getFantasyName()));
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
}
