/*
 * Hosts one match's contest screens: a header with both team names and a countdown to the match
 * time, and a three-tab pager of all contests, joined contests and the user's teams. onCreate
 * reads match-wide values from the GlobalVariables application object, wires the back and wallet
 * buttons, then attaches the adapter. Each tab fragment receives the match key in its arguments
 * when it is built.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.Fragment.ChallengesFragment;
import com.selnerel.megascores.Fragment.JoinedChallengesFragment;
import com.selnerel.megascores.Fragment.MyTeamsFragment;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

public class ChallengesActivity extends BaseActivity {

    String TAG = this.getClass().getSimpleName();
    GlobalVariables gv;
    ConnectionDetector cd;
    TextView team1Name, team2Name,timeLeft;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    TabLayout tab_layout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenges);

        cd = new ConnectionDetector(getApplicationContext());
        // This cast requires the application class to be GlobalVariables, which supplies the team
        // names, match time and match key used here.
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(ChallengesActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChallengesActivity.this, WalletActivity.class));
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);

        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // Writes a countdown to the stored match time into timeLeft.
        AppUtils.setCountDownTimer(ChallengesActivity.this, gv.getMatch_time(),timeLeft);


        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        // The adapter is attached only after gv is set, because getItem reads the match key from
        // it.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * Each getItem call builds a new fragment with a fresh argument bundle, and reads the match
     * key from gv at that moment.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle;
            switch (i) {
                case 0:
                    bundle = new Bundle();
                    bundle.putString("match_key", gv.getMatch_key());
                    Fragment fragment = new ChallengesFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("match_key", gv.getMatch_key());
                    Fragment joinedChallengesFragment = new JoinedChallengesFragment();
                    joinedChallengesFragment.setArguments(bundle);
                    return joinedChallengesFragment;
                // The default branch covers index 2 and any other index; besides the match key, it
                // passes "from" set to "upcoming".
                default:
                    bundle = new Bundle();
                    bundle.putString("match_key", gv.getMatch_key());
                    bundle.putString("from", "upcoming");
                    Fragment myTeamsFragment = new MyTeamsFragment();
                    myTeamsFragment.setArguments(bundle);
                    return myTeamsFragment;
            }
        }

        @Override
        public int getCount() {
            // Three pages, whose order must match both getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Contests";
                case 1:
                    return "My Contests";
                default:
                    return "My Teams";
            }
        }
    }
}
