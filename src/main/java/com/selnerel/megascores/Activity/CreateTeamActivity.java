/*
 * Loads the current match's player pool from the server and lets the user pick a team, one tab per
 * playing position, then hands the picks to the captain or preview screen. onCreate reads the
 * intent extras and fills the match header from GlobalVariables, then calls getPlayers, which runs
 * asynchronously. A successful response fills list, sport_category and player_position, restores
 * earlier picks when editing, sorts players into per-position buckets and installs
 * SectionPagerAdapter. The Continue and Preview handlers rebuild the selection from the isSelected
 * flags in that same shared list, so they depend on a load having succeeded first.
 */
package com.selnerel.megascores.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Fragment.PlayersFragment;
import com.selnerel.megascores.Pojo.MyTeamsPlayersGetSet;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/*Activity for player selection*/
public class CreateTeamActivity extends BaseActivity {

    /**
     * Simple class name, used as the log tag for every AppUtils.showLog call here.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Static, so each onCreate overwrites them with the newest instance's views and they stay
     * reachable from other classes.
     */
    public static TextView leftPlayers, leftAmount;
    public static LinearLayout counterll;
    public static TabLayout tab_layout;
    TextView maxPlayers, timeLeft, team1, team2;
    public static Button btnContinue, btnPreview;
    Dialog progressDialog;
    GlobalVariables gv;
    ConnectionDetector cd;
    UserSessionManager session;
    ArrayList<PlayersGetSet> list;
    ImageView team1Logo, team2Logo;
    /**
     * Set to this in onCreate, giving other classes a handle to the latest instance.
     */
    public static Activity instance;
    /**
     * Shared sort key defaulting to descending selection percentage; it is public and static, so
     * other classes can read or change it.
     */
    public static String sortBy="selectionPercentage_desc";

    /**
     * Bucket i holds the players whose role equals the code of player_position entry i, and
     * adapter page i reads bucket i, so both lists must keep the same order and size.
     */
    ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers = new ArrayList<>();
    ViewPager viewPager;
    /**
     * Rebuilt from scratch on every Continue or Preview tap, so it never keeps picks from an
     * earlier tap.
     */
    ArrayList<PlayersGetSet> selected;
    ArrayList<PlayerPosition> player_position;
    SportsData sport_category;
    RequestQueue requestQueue;
    /**
     * Stays empty unless the launching intent supplies a challenge_id; it is forwarded only to
     * CaptainActivity.
     */
    String challenge_id="";
    int teamNumber;
    /**
     * False unless the intent carries an "Edit" extra; when true, getPlayers pre-selects the
     * players of an existing team.
     */
    boolean edit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        instance=this;

        cd = new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        // Shown for the length of each server request and dismissed in every callback path.
        progressDialog = AppUtils.getProgressDialog(CreateTeamActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back arrow through the same discard confirmation as the
                // system back key.
                onBackPressed();
            }
        });

        // getExtras() must not be null here; if the key is missing getInt returns 0, giving a
        // title of "Create Team - 0".
        teamNumber=getIntent().getExtras().getInt("teamNumber");
        if (getIntent().hasExtra("Edit")){
            edit=getIntent().getExtras().getBoolean("Edit");
        }

        ((TextView)findViewById(R.id.title)).setText("Create Team - "+teamNumber);
        timeLeft = findViewById(R.id.timeLeft);
        maxPlayers = findViewById(R.id.maxPlayers);
        team1 = findViewById(R.id.team1);
        team2 = findViewById(R.id.team2);
        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);

        team1.setText(gv.getTeam1_name());
        team2.setText(gv.getTeam2_name());
        // Starts a countdown to the match start time, written into timeLeft.
        AppUtils.setCountDownTimer(this, gv.getMatch_time(), timeLeft);
        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);

        tab_layout = this.findViewById(R.id.tab_layout);
        viewPager = this.findViewById(R.id.viewPager);
        counterll = findViewById(R.id.counterll);
        leftPlayers = findViewById(R.id.selectedPlayers);
        leftAmount = findViewById(R.id.credits);
        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);

        if (getIntent().hasExtra("challenge_id"))
            challenge_id=getIntent().getExtras().getString("challenge_id");

        // Only enqueues the request; list, sport_category and player_position stay unset until
        // onResponse succeeds.
        getPlayers();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the picks by scanning the full pool for isSelected, rather than keeping
                // a running list as players are tapped.
                selected = new ArrayList<>();

                for (PlayersGetSet obj : list) {
                    if (obj.isSelected())
                        selected.add(obj);
                }

                // Falls back to "cricket" when the server sends no category, so the next screen
                // always receives a non-null category.
                if (sport_category.getCategory()==null)sport_category.setCategory("cricket");
                // Passes the picks together with the sport's credit and player limits, so
                // CaptainActivity needs no second request.
                Intent intent = new Intent(CreateTeamActivity.this, CaptainActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", selected)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("maxCredit", sport_category.getMax_credits())
                        .putExtra("totalPlayers", sport_category.getMax_players())
                        .putExtra("category", sport_category.getCategory())
                        .putExtra("teamNumber", teamNumber)
                        .putExtra("challenge_id", challenge_id);

                startActivity(intent);
            }
        });
        
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = new ArrayList<>();

                for (PlayersGetSet obj : list) {
                    if (obj.isSelected())
                        selected.add(obj);
                }

                // Labels each pick with its position's display name by matching the player's role
                // against each position code; a pick whose role matches no code keeps its previous
                // position_new value.
                for (PlayerPosition position : player_position){
                    for (int i=0; i<selected.size(); i++){
                        if (position.getCode().equals(selected.get(i).getRole()))
                            selected.get(i).setPosition_new(position.getName());
                    }
                }

                if (sport_category.getCategory()==null)sport_category.setCategory("cricket");

                // Preview gets teamNumber 0 and no challenge_id, unlike Continue.
                Intent intent = new Intent(CreateTeamActivity.this, PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", selected)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("teamNumber", 0)
                        .putExtra("totalPlayers",sport_category.getMax_players())
                        .putExtra("maxCredit", sport_category.getMax_credits())
                        .putExtra("category", sport_category.getCategory());

                startActivity(intent);
            }
        });
    }

    /**
     * Builds one PlayersFragment page per entry in player_position.
     */
    public class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is made per page and receives both the full pool and that position's
            // bucket, plus the sport limits.
            Fragment fragment = new PlayersFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("list", list);
            args.putParcelableArrayList("list1", listSinglePlayers.get(position));
            // For a position with min 1, max 4 and full name "Wicket-Keeper" the header reads
            // "Pick 1-4 Wicket-Keeper".
            args.putString("text", "Pick " + player_position.get(position).getMin_players_per_team() + "-" + player_position.get(position).getMax_players_per_team() + " " + player_position.get(position).getFull_name());
            args.putInt("Max_Players", sport_category.getMax_players());
            args.putInt("MaxCredits", sport_category.getMax_credits());
            args.putString("playerCode", player_position.get(position).getCode());
            args.putParcelable("SportCategory", sport_category);
            args.putParcelableArrayList("player_position", player_position);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public int getCount() {
            // Matches the bucket count, since getPlayers makes exactly one bucket per position.
            return player_position.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return player_position.get(position).getName();
        }
    }

    void getPlayers() {
        // When offline, no request is made; the NoInternet prompt calls getPlayers again from its
        // action.
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            Retrofit retrofit = ApiClient.getClient();

            ApiInterface service = retrofit.create(ApiInterface.class);

            // Sends the session auth value and the match key held in GlobalVariables.
            Call<PlayersGetSet> call = service.getPlayers(session.getUserAuth(), gv.getMatch_key());


            call.enqueue(new Callback<PlayersGetSet>() {
                @Override
                public void onResponse(Call<PlayersGetSet> call, Response<PlayersGetSet> response) {
                    progressDialog.dismiss();
                    if (response.code() == 200) {
                        try {
                            // A null body throws here and falls into the catch below, which offers
                            // a retry.
                            list = response.body().getData();
                            sport_category = response.body().getSport_category();

                            player_position = sport_category.getPlayer_positions();

                            maxPlayers.setText(" /" + sport_category.getMax_players());

                            // Restores an existing team: each pool entry whose player id is in
                            // PlayersFromTeam is marked selected and given its captain,
                            // vice-captain and star flags. The scan is nested, so the work grows
                            // with team size times pool size.
                            if (edit) {

                                // If this extra is missing, the loop below throws and the catch
                                // shows the retry option.
                                ArrayList<MyTeamsPlayersGetSet> playersFromTeam = getIntent().getParcelableArrayListExtra("PlayersFromTeam");
                                String captainId=getIntent().getExtras().getString("captain_id");
                                String vice_captain_ID=getIntent().getExtras().getString("vicecaptain_id");
                                String starPlayerId=getIntent().getExtras().getString("starPlayerId");
                                for (MyTeamsPlayersGetSet obj : playersFromTeam) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (obj.getId().equals(list.get(i).getPlayerid())) {
                                            list.get(i).setSelected(true);
                                            if (list.get(i).getPlayerid().equals(captainId))
                                                list.get(i).setCaptain(true);

                                            if (list.get(i).getPlayerid().equals(vice_captain_ID))
                                                list.get(i).setVicecaptain(true);

                                            if (list.get(i).getPlayerid().equals(starPlayerId))
                                                list.get(i).setStarPlayer(true);
                                        }
                                    }
                                }
                                
                            }



                            // Buckets are made only here, in this success path, one per position;
                            // those of an earlier failed attempt are dropped first.
                            listSinglePlayers.clear();
                            for (PlayerPosition o : player_position)
                                listSinglePlayers.add(new ArrayList<>());

                            // Matching is by exact role code; a player whose role equals no
                            // position code lands in no tab.
                            for (int i = 0; i < player_position.size(); i++)
                                for (PlayersGetSet obj : list) {
                                    if (obj.getRole().equals(player_position.get(i).getCode()))
                                        listSinglePlayers.get(i).add(obj);
                                }

                            // Keeps every page in memory, since the limit equals the page count.
                            viewPager.setOffscreenPageLimit(listSinglePlayers.size());
                            // Linked before the adapter is set; TabLayout picks up the adapter
                            // change and builds one tab per page title.
                            tab_layout.setupWithViewPager(viewPager);
                            viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));

                            // Relies on the tabs built from the adapter above, so getTabAt(i)
                            // exists for each position index.
                            for (int i=0; i<player_position.size(); i++)
                                tab_layout.getTabAt(i).setId(i);

                        }
                        catch (Exception e){AppUtils.showLog(TAG, e.getMessage());
                            // Any failure while parsing or building the tabs offers a retry that
                            // calls getPlayers again, which clears the buckets before refilling
                            // them.
                            AppUtils.showRetryOption(CreateTeamActivity.this,
                                    (dialog, which) -> getPlayers());}
                    }
                    else if (response.code()==401 || response.code()==403) {
                        // An auth rejection ends the session, opens login and closes every
                        // activity in the task, then tries to show the server's error.message.
                        session.LogOut();
                        startActivity(new Intent(CreateTeamActivity.this,LoginActivity.class));
                        finishAffinity();
                        try {
                            // The error body is read once here as text and parsed as JSON; a read
                            // or parse failure is only logged.
                            JSONObject object=new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG,object.toString());
                            AppUtils.customToast(CreateTeamActivity.this,
                                    object.getJSONObject("error").getString("message"));
                        }
                        catch (JSONException | IOException e){AppUtils.showLog(TAG,e.getMessage());}
                    }
                    else
                        AppUtils.showRetryOption(CreateTeamActivity.this,
                                (dialog, which) -> getPlayers());
                }

                // Reached on network or conversion failure, not on HTTP error codes, which
                // onResponse handles.
                @Override
                public void onFailure(Call<PlayersGetSet> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showRetryOption(CreateTeamActivity.this,
                            (dialog, which) -> getPlayers());
                }
            });
        } else AppUtils.NoInternet(CreateTeamActivity.this,
                flashbar -> getPlayers());
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only on the positive button; Cancel just closes the dialog and
        // keeps the current picks.
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setTitle("Discard Team?");
        alertDialog.setMessage("Are you sure you want to discard your team, you will loose your team progress.");
        alertDialog.setPositiveButton("Yes, Discard", (dialog, which) -> {dialog.dismiss(); finish();});
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {dialog.dismiss();});
        alertDialog.show();
    }
}
