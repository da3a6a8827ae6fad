/*
 * Shows the details of one live contest the user has joined, from a ChallengesGetSet passed in the
 * launching intent under "datum". onCreate binds the views and then calls LoadData, which fills
 * the header from the contest's fields and attaches a two-page pager. The first page lists the
 * prize cards and the second shows the live leaderboard. The adapter reads the same data field
 * when it builds pages, so data must be set before LoadData runs.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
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
import com.selnerel.megascores.Fragment.LeaderboardLiveFragment;
import com.selnerel.megascores.Fragment.PriceCardFragment;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

public class LiveChallengeDetailsActivity extends BaseActivity {

    String TAG = "LiveChallengeDetailsActivity";
    ProgressDialog progressDialog;
    GlobalVariables gv;
    ConnectionDetector cd;
    ChallengesGetSet data;
    RequestQueue requestQueue;
    UserSessionManager session;

    TextView prizeAmount,bonus,firstprize,percentageWinner,confirmed,entryFee;
    TextView entries,teamName,winAmount,points,rank;
    TabLayout tab_layout;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_challenge_details);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title=findViewById(R.id.title);
        title.setText("Back");
        // getExtras() returns null for an intent without extras, so the launching screen must
        // always supply the "datum" parcelable or this line throws.
        data=getIntent().getExtras().getParcelable("datum");
        cd=new ConnectionDetector(getApplicationContext());
        gv=(GlobalVariables)getApplicationContext();
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        session=new UserSessionManager(getApplicationContext());

        progressDialog = AppUtils.getProgressDialog(this);
        prizeAmount=findViewById(R.id.prizeAmount);
        bonus=findViewById(R.id.bonus);
        entryFee=findViewById(R.id.entryFee);
        firstprize=findViewById(R.id.firstprize);
        percentageWinner=findViewById(R.id.percentageWinner);
        confirmed=findViewById(R.id.confirmed);
        entries=findViewById(R.id.entries);
        teamName=findViewById(R.id.teamName);
        winAmount=findViewById(R.id.winAmount);
        points=findViewById(R.id.points);
        rank=findViewById(R.id.rank);
        tab_layout=findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.viewPager);
        LoadData();
    }
    void LoadData(){
        // The bonus badge shows only when is_bonus is exactly 1. Any other value hides it.
        if (data.getIs_bonus()==1){
            bonus.setText(data.getBonus_percentage()+"% Bonus");
            bonus.setVisibility(View.VISIBLE);
        }
        else{
            bonus.setVisibility(View.GONE);
        }
        // A multi_entry of 0 means one team per user. Otherwise the team limit is shown, e.g. a
        // limit of 6 gives "6 Entries".
        if (data.getMulti_entry()==0){
            entries.setText("Single Entry");
        }
        else {
            entries.setText(data.getTeam_limit()+" Entries");
        }
        // Element 0 of the prize-card list is taken as the first prize. An empty list falls back
        // to the whole win amount. The list itself must not be null.
        if (data.getMatchpricecards().size()>0){
            firstprize.setText("₹"+AppUtils.StringifyNumber(data.getMatchpricecards().get(0).getPrice()));
        }
        else {
            firstprize.setText("₹"+AppUtils.StringifyNumber(data.getWin_amount()));
        }
        if (data.getContest_type().equals("Amount")){
            // Integer division truncates. For example, 3 winners out of 7 users gives 300/7 = 42,
            // shown as "42% Winners". A maximum_user of 0 would throw ArithmeticException.
            int percentPriceCard=(data.getTotalwinners()*100)/data.getMaximum_user();
            percentageWinner.setText(percentPriceCard+"% Winners");
        }
        else {
            percentageWinner.setText(data.getWinning_percentage()+"% Winners");
        }
        entryFee.setText("₹"+AppUtils.StringifyNumber(data.getEntryfee()));
        // Only the exact string "0" marks a practice contest. Any other value is formatted as a
        // rupee amount.
        if (data.getWin_amount().equals("0")){
            prizeAmount.setText("Net Practice");
        }
        else {
            prizeAmount.setText("₹"+AppUtils.StringifyNumber(data.getWin_amount()));
        }
        teamName.setText(session.getTeamName()+" - T"+data.getUserteamnumber());
        points.setText(data.getUserpoints()+" Points");
        rank.setText("#"+data.getUserrank());
        // An actual winning takes priority. Without one, a rank within the winner count shows the
        // zone label: rank 3 of 10 winners shows it, and rank 11 hides the view.
        if (data.getTotalwinning()!=0){
            winAmount.setVisibility(View.VISIBLE);
            winAmount.setText("Won ₹"+data.getTotalwinning());
        }
        else {
            if (data.getUserrank()<=data.getTotalwinners()){
                winAmount.setVisibility(View.VISIBLE);
                winAmount.setText("In Winning Zone");
            }
            else {
                winAmount.setVisibility(View.GONE);
            }
        }
        // The pager is set up last so the adapter's pages read data that is already loaded.
        // setupWithViewPager then builds the tabs from getPageTitle.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);
    }
    /**
     * FragmentStatePagerAdapter may destroy and recreate pages. Each getItem call therefore builds
     * a fresh fragment whose arguments come from data.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    PriceCardFragment priceCardFragment=new PriceCardFragment();
                    Bundle bundle=new Bundle();
                    // The prize-card list is passed whole as a Serializable, so the fragment gets
                    // the same entries that fed the first-prize text above.
                    bundle.putSerializable("price_list",data.getMatchpricecards());
                    priceCardFragment.setArguments(bundle);
                    return priceCardFragment;
                // The default branch covers position 1, the only other position getCount allows.
                default:
                    LeaderboardLiveFragment leaderboardFragment=new LeaderboardLiveFragment();
                    Bundle leaderboardBundle=new Bundle();
                    // The leaderboard receives the contest id and the winner count under the key
                    // "Totalwinners", and the fragment must read that exact key.
                    leaderboardBundle.putString("challenge_id",data.getMatchchallengeid());
                    leaderboardBundle.putInt("Totalwinners",data.getTotalwinners());
                    leaderboardFragment.setArguments(leaderboardBundle);
                    return leaderboardFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow getItem's order: position 0 is the prize list and every other
            // position is the leaderboard.
            switch (position) {
                case 0:
                    return "Winnings";
                default:
                    return "Leaderboard";
            }
        }
    }
}
