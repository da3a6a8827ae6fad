/*
 * Hosts a tab strip over three pages of joined matches. Each page is a JoinedMatchFragment given
 * this fragment's game_id and a type of upcoming, live or completed, chosen by position. The tab
 * titles follow the same position order.
 */
package com.selnerel.megascores.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.R;

public class MyMatchesFragment extends Fragment {
        Context context;
        TabLayout tab_layout;
        ViewPager viewPager;
        String game_id;

        public MyMatchesFragment() {
            // Required empty public constructor
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // game_id stays null when no arguments are given, and that null is passed on to every
            // page.
            if (getArguments() != null) {
                game_id=getArguments().getString("game_id");
            }

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view=inflater.inflate(R.layout.fragment_my_matches, container, false);
            context=getActivity();
            tab_layout=view.findViewById(R.id.tab_layout);
            viewPager=view.findViewById(R.id.viewPager);
            // The child fragment manager ties the pages to this fragment's lifecycle rather than
            // the activity's.
            viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
            tab_layout.setupWithViewPager(viewPager);
            return view;
        }

    /**
     * As a state adapter, it can destroy pages that leave range and later rebuild them through
     * getItem.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {


        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page and bundle are built on every call, so the arguments are set before the
            // fragment is returned.
            JoinedMatchFragment fragment=new JoinedMatchFragment();
            Bundle bundle=new Bundle();
            bundle.putString("game_id",game_id);
            switch(position){
                case 0:
                    bundle.putString("type","upcoming");
                    break;
                case 1:
                    bundle.putString("type","live");
                    break;
                // Covers position 2, the third tab.
                default:
                    bundle.putString("type","completed");
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle, which both send every position
            // above 1 to the completed page.
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0:
                    return "Upcoming";

                case 1:
                    return "Live Match";

                default:
                    break;
            }
            // Reached for position 2, after the switch breaks out of its default case.
            return "Completed";
        }
    }
}
