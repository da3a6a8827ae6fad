/*
 * Previews a selected team. onCreate reads the chosen players, the position list and the credit
 * and team settings from the launching intent, then sorts the players into one bucket per
 * position. It shows the selected count, credits left and the count for each side. AddPlayers then
 * draws each non-empty bucket as a titled section, with up to four players in the first row and
 * the rest in a second. While drawing, it records the captain, vice-captain and star player ids,
 * which the edit button later sends with a converted copy of the players to CreateTeamActivity.
 */
package com.selnerel.megascores.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Pojo.MyTeamsPlayersGetSet;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the "selectedPlayers" extra; it is also the source the edit button
     * converts.
     */
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    ArrayList<PlayerPosition> player_position;
    TextView playerSelected, totalPlayers, creditsLeft;
    TextView homeTeamName, homeTeamCount, awayTeamName, awayTeamCount;
    UserSessionManager session;
    GlobalVariables gv;
    /**
     * Parallel to titles and player_position: index i holds the players whose position matched
     * player_position.get(i).
     */
    ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers ;
    ArrayList<String> titles;
    LinearLayout allPlayersLL;
    RequestQueue requestQueue;
    String TAG = this.getClass().getSimpleName();
    /**
     * Filled by AddPlayers from the player flags; each stays null when no player carries its flag,
     * and if several do, the last one drawn wins.
     */
    String CaptainId, Vice_captainId;
    String starPlayerId;
    int totalPlayersCount;
    /**
     * Credit budget from the intent; credits left are computed from it as a double.
     */
    int maxCredit;
    /**
     * 0 is treated as a view-only team: the edit button is hidden and points are shown in place of
     * credits.
     */
    int teamNumber;

    ImageView team1Logo,team2Logo,editTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        findViewById(R.id.edit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("Preview");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        session = new UserSessionManager(PreviewActivity.this);
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(PreviewActivity.this);

        // Precondition: the intent carries both parcelable lists and an extras bundle; a missing
        // list or bundle would throw in the loops or getInt calls below.
        list = getIntent().getParcelableArrayListExtra("selectedPlayers");
        player_position = getIntent().getParcelableArrayListExtra("player_position");
        totalPlayersCount = getIntent().getExtras().getInt("totalPlayers");
        maxCredit = getIntent().getExtras().getInt("maxCredit");
        teamNumber = getIntent().getExtras().getInt("teamNumber");

        editTeam = findViewById(R.id.edit);
        editTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds each selected player in the MyTeamsPlayersGetSet form sent as
                // "PlayersFromTeam", turning the captain and vice-captain booleans into 1 or 0;
                // the star flag is not copied per player and travels only as starPlayerId.
                ArrayList<MyTeamsPlayersGetSet> myTeamsPlayersGetSetArrayList = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    MyTeamsPlayersGetSet teamPlayer = new MyTeamsPlayersGetSet();

                    teamPlayer.setTeam(player.getTeam());
                    if (player.isCaptain()) {
                        teamPlayer.setCaptain(1);
                    } else {
                        teamPlayer.setCaptain(0);
                    }
                    if (player.isVicecaptain()) {
                        teamPlayer.setVicecaptain(1);
                    } else {
                        teamPlayer.setVicecaptain(0);
                    }
                    teamPlayer.setCredit(player.getCredit());
                    teamPlayer.setName(player.getName());
                    teamPlayer.setId(player.getPlayerid());
                    teamPlayer.setPlayingstatus(player.getPlayingstatus());
                    teamPlayer.setRole(player.getRole());
                    teamPlayer.setPlayerimg(player.getImage());
                    myTeamsPlayersGetSetArrayList.add(teamPlayer);
                }
                // The role ids come from fields AddPlayers set during onCreate, so they are filled
                // before any click can happen.
                startActivity(new Intent(PreviewActivity.this, CreateTeamActivity.class)
                        .putExtra("Edit", true)
                        .putExtra("teamNumber",teamNumber)
                        .putExtra("captain_id", CaptainId)
                        .putExtra("starPlayerId", starPlayerId)
                        .putExtra("vicecaptain_id", Vice_captainId)
                        .putParcelableArrayListExtra("PlayersFromTeam", myTeamsPlayersGetSetArrayList));
            }
        });

        if (teamNumber==0){
            editTeam.setVisibility(View.GONE);
        }


        playerSelected = findViewById(R.id.playerSelected);
        totalPlayers = findViewById(R.id.totalPlayers);
        homeTeamName = findViewById(R.id.homeTeamName);
        homeTeamCount = findViewById(R.id.homeTeamCount);
        awayTeamCount = findViewById(R.id.awayTeamCount);
        awayTeamName = findViewById(R.id.awayTeamName);
        creditsLeft = findViewById(R.id.creditsLeft);

        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);

        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);


        allPlayersLL = findViewById(R.id.allPlayersLL);

        listSinglePlayers = new ArrayList<>();
        titles = new ArrayList<>();

        // One empty bucket and one title per position, so bucket i and title i line up with
        // player_position.get(i).
        for (PlayerPosition ps : player_position) {
            listSinglePlayers.add(new ArrayList<PlayersGetSet>());
            titles.add(ps.getFull_name());
        }

        // A player joins bucket i when position_new equals, ignoring case, either the position's
        // name or its code; a player matching two positions appears in both, and one matching none
        // is never drawn.
        for (int i = 0; i < player_position.size(); i++) {
            for (PlayersGetSet ps : list) {
                if (ps.getPosition_new().equalsIgnoreCase(player_position.get(i).getName())
                        || ps.getPosition_new().equalsIgnoreCase(player_position.get(i).getCode())) {
                    listSinglePlayers.get(i).add(ps);
                }
            }
        }

        // Worked example: maxCredit 100 with players costing 9 and 8.5 leaves 82.5; as a double it
        // displays as "82.5", or "100.0" with no players.
        double credits = maxCredit;
        int team1Count = 0;
        int team2Count = 0;

        for (PlayersGetSet ps : list) {
            credits = credits - ps.getCredit();
            // Only the exact value "team2" counts for the away side; every other team value counts
            // as home.
            if (ps.getTeam().equals("team2")) {
                team2Count++;
            } else {
                team1Count++;
            }
        }

        playerSelected.setText(String.valueOf(list.size()));
        // Shown next to the selected count, for example "/11" after "7".
        totalPlayers.setText("/"+totalPlayersCount);
        homeTeamName.setText(gv.getTeam1_name());
        homeTeamCount.setText(String.valueOf(team1Count));
        awayTeamName.setText(gv.getTeam2_name());
        awayTeamCount.setText(String.valueOf(team2Count));
        creditsLeft.setText(String.valueOf(credits));

        // An empty colour keeps the default look; otherwise the string must be in a form
        // Color.parseColor accepts, such as "#RRGGBB", or it throws. Dark colours (luminance below
        // 0.5) get white text and lighter ones text_color, so the label stays readable.
        if (!gv.getTeam1Color().equals("")) {
            homeTeamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
            if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                homeTeamName.setTextColor(getResources().getColor(R.color.white));
            } else {
                homeTeamName.setTextColor(getResources().getColor(R.color.text_color));
            }
        }

        // The same colour and contrast rule applies to the away label.
        if (!gv.getTeam2Color().equals("")) {
            awayTeamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
            if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                awayTeamName.setTextColor(getResources().getColor(R.color.white));
            } else {
                awayTeamName.setTextColor(getResources().getColor(R.color.text_color));
            }
        }

        // Cleared before the sections are added so only this render's sections appear.
        allPlayersLL.removeAllViews();

        // Sections are added in position order; CaptainId, Vice_captainId and starPlayerId are set
        // as a side effect of these calls.
        for (int i = 0; i < player_position.size(); i++) {
            AddPlayers(titles.get(i), listSinglePlayers.get(i));
        }

    }

    /**
     * Builds one position section; the list parameter shadows the field, so only this position's
     * players are drawn.
     */
    public void AddPlayers(String title, ArrayList<PlayersGetSet> list) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout attributes are dropped; the params set
        // at the end supply width, weight and gravity instead.
        View positionView = inflater.inflate(R.layout.preview_single, null);

        TextView textView = positionView.findViewById(R.id.title);
        textView.setText(title);
        LinearLayout playersLayout = positionView.findViewById(R.id.playersLayout);
        LinearLayout playersLayout1 = positionView.findViewById(R.id.playersLayout1);
        // Removes any children the layout file gives the two rows before players are added.
        playersLayout.removeAllViews();
        playersLayout1.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View playerView = inflater.inflate(R.layout.preview_layout, null);
            CircleImageView image = playerView.findViewById(R.id.image);
            TextView name = playerView.findViewById(R.id.name);
            TextView credit = playerView.findViewById(R.id.credit);
            TextView captain = playerView.findViewById(R.id.cap);
            TextView vicecaptain = playerView.findViewById(R.id.vc);
            TextView starPlayer = playerView.findViewById(R.id.starPlayer);

            // The badge shows for a flagged player and its id is stored in the activity field,
            // overwriting any earlier value.
            if (list.get(i).isCaptain()) {
                captain.setVisibility(View.VISIBLE);
                CaptainId = list.get(i).getPlayerid();
            } else {
                captain.setVisibility(View.GONE);
            }

            if (list.get(i).isVicecaptain()) {
                vicecaptain.setVisibility(View.VISIBLE);
                Vice_captainId = list.get(i).getPlayerid();
            } else {
                vicecaptain.setVisibility(View.GONE);
            }

            if (list.get(i).isStarPlayer()) {
                starPlayer.setVisibility(View.VISIBLE);
                starPlayerId = list.get(i).getPlayerid();
            } else {
                starPlayer.setVisibility(View.GONE);
            }


            // Only a non-null, non-empty URL is loaded; otherwise the view keeps whatever image
            // the layout sets.
            if (list.get(i).getImage() != null && !list.get(i).getImage().equals("")) {
                Picasso.get().load(list.get(i).getImage()).into(image);
            }

            name.setText(list.get(i).getName());
            // teamNumber 0 shows each player's points with " Pts"; any other value shows the
            // credit with " Cr".
            if (teamNumber==0){
                credit.setText(list.get(i).getPoints() + " Pts");
            }else {
                credit.setText(list.get(i).getCredit() + " Cr");
            }


            // Here only the exact value "team1" gets the home colour and everything else gets the
            // away colour; the name and badges follow the same luminance rule as the header
            // labels.
            if (list.get(i).getTeam().equals("team1")) {
                if (!gv.getTeam1Color().equals("")) {
                    name.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    vicecaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    image.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                        name.setTextColor(getResources().getColor(R.color.white));
                        captain.setTextColor(getResources().getColor(R.color.white));
                        vicecaptain.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        name.setTextColor(getResources().getColor(R.color.text_color));
                        captain.setTextColor(getResources().getColor(R.color.text_color));
                        vicecaptain.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            } else {
                if (!gv.getTeam2Color().equals("")) {
                    name.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    vicecaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    image.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                        name.setTextColor(getResources().getColor(R.color.white));
                        captain.setTextColor(getResources().getColor(R.color.white));
                        vicecaptain.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        name.setTextColor(getResources().getColor(R.color.text_color));
                        captain.setTextColor(getResources().getColor(R.color.text_color));
                        vicecaptain.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            }

            // Each player view gets weight 1 with wrap width, so the players in a row share its
            // width evenly and are centred.
            LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            playerParams.weight = 1.0f;
            playerParams.gravity = Gravity.CENTER;

            playerView.setLayoutParams(playerParams);
            // Indexes 0 to 3 fill the first row and the rest go to the second; for example, five
            // players give four above and one below, and each row becomes visible only once it
            // receives a player.
            if (i < 4) {
                playersLayout.addView(playerView);
                playersLayout.setVisibility(View.VISIBLE);
            } else {
                playersLayout1.setVisibility(View.VISIBLE);
                playersLayout1.addView(playerView);
            }
        }

        // A position with no players adds no section, so empty positions leave no title behind.
        if (list.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            positionView.setLayoutParams(params);
            allPlayersLL.addView(positionView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the screen
        requestQueue.stop();
    }
}
