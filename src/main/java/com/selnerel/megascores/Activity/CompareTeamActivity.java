/*
 * Shows a side-by-side comparison of two users' teams using only data passed in the intent. That
 * data covers names, avatars, total points, the star player, captain and vice-captain pairs, and
 * the common and unique players. Each pair list holds the first user's player at index 0 and the
 * second user's at index 1. The unique players are split into two lists for one adapter. Three
 * "lead by" lines are then derived: total points, the combined star, captain and vice-captain
 * points, and the points left over for the remaining players.
 */
package com.selnerel.megascores.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Adapter.commonPlayersAdapter;
import com.selnerel.megascores.Adapter.uniquePlayerAdapter;
import com.selnerel.megascores.Pojo.TeamCompare.comparePlayersGetSet;
import com.selnerel.megascores.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CompareTeamActivity extends BaseActivity {

    CircleImageView user1Image, user2Image;
    TextView userTeam1, userTeam2, totalPoints, pointsLeadingBy, c_vc_LeadingBy, unique_LeadingBy;
    RecyclerView uniquePlayersRV, commonPlayersRV;
    /**
     * unique_players is the raw intent list. unique_players1 and unique_players2 are built from it
     * in onCreate and go to the unique-player adapter.
     */
    ArrayList<comparePlayersGetSet> starPlayer, captain, viceCaptain, commonPlayers, unique_players, unique_players1, unique_players2;
    TextView star1, star2, starPoints, captain1, captain2, captainPoints, viceCaptain1, viceCaptain2, viceCaptainPoints;
    TextView star1Team,star2Team,captain1Team,captain2Team,viceCaptain1Team,viceCaptain2Team;

    CircleImageView star1Image, star2Image, captain1Image, captain2Image, viceCaptain1Image, viceCaptain2Image;

    /**
     * The points arrive as strings and are parsed with Double.parseDouble below, so a non-numeric
     * value throws NumberFormatException.
     */
    String userPoints1, userPoints2, userName1, userName2, user_img1, user_img2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_team);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("Compare Team");

        userPoints1 = getIntent().getExtras().getString("userPoints1");
        userPoints2 = getIntent().getExtras().getString("userPoints2");

        userName1 = getIntent().getExtras().getString("user1");
        userName2 = getIntent().getExtras().getString("user2");

        user_img1 = getIntent().getExtras().getString("user1image");
        user_img2 = getIntent().getExtras().getString("user2image");

        starPlayer = getIntent().getParcelableArrayListExtra("starPlayer");
        captain = getIntent().getParcelableArrayListExtra("captain");
        viceCaptain = getIntent().getParcelableArrayListExtra("viceCaptain");

        commonPlayers = getIntent().getParcelableArrayListExtra("commonPlayers");
        unique_players = getIntent().getParcelableArrayListExtra("unique_players");

        user1Image = findViewById(R.id.user1Image);
        user2Image = findViewById(R.id.user2Image);
        userTeam1 = findViewById(R.id.userTeam1);
        userTeam2 = findViewById(R.id.userTeam2);
        totalPoints = findViewById(R.id.totalPoints);
        pointsLeadingBy = findViewById(R.id.pointsLeadingBy);
        c_vc_LeadingBy = findViewById(R.id.c_vc_LeadingBy);
        unique_LeadingBy = findViewById(R.id.unique_LeadingBy);

        star1Image = findViewById(R.id.star1Image);
        star2Image = findViewById(R.id.star2Image);
        captain1Image = findViewById(R.id.captain1Image);
        captain2Image = findViewById(R.id.captain2Image);
        viceCaptain1Image = findViewById(R.id.viceCaptain1Image);
        viceCaptain2Image = findViewById(R.id.viceCaptain2Image);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        starPoints = findViewById(R.id.starPoints);
        star1Team = findViewById(R.id.star1Team);
        star2Team = findViewById(R.id.star2Team);

        captain1 = findViewById(R.id.captain1);
        captain2 = findViewById(R.id.captain2);
        captainPoints = findViewById(R.id.captainPoints);
        captain1Team = findViewById(R.id.captain1Team);
        captain2Team = findViewById(R.id.captain2Team);

        viceCaptain1 = findViewById(R.id.viceCaptain1);
        viceCaptain2 = findViewById(R.id.viceCaptain2);
        viceCaptainPoints = findViewById(R.id.viceCaptainPoints);
        viceCaptain1Team = findViewById(R.id.viceCaptain1Team);
        viceCaptain2Team = findViewById(R.id.viceCaptain2Team);

        // An empty URL skips loading and leaves the view's layout default. A null extra would
        // throw NullPointerException on equals, so callers must send a string even when there is
        // no image.
        if (!user_img1.equals("")) {
            Picasso.get().load(user_img1).into(user1Image);
        }

        if (!user_img2.equals("")) {
            Picasso.get().load(user_img2).into(user2Image);
        }

        // user teams
        userTeam1.setText(userName1);
        userTeam2.setText(userName2);

        // Players with getTeams() equal to 1 go to the first user's list, and any other value goes
        // to the second user's list.
        unique_players1 = new ArrayList<>();
        unique_players2 = new ArrayList<>();
        for (comparePlayersGetSet data : unique_players) {
            if (data.getTeams() == 1) {
                unique_players1.add(data);
            } else {
                unique_players2.add(data);
            }
        }

        uniquePlayersRV = findViewById(R.id.uniquePlayersRV);
        uniquePlayersRV.setLayoutManager(new LinearLayoutManager(CompareTeamActivity.this));
        uniquePlayersRV.setAdapter(new uniquePlayerAdapter(CompareTeamActivity.this, unique_players1, unique_players2));

        commonPlayersRV = findViewById(R.id.commonPlayersRV);
        commonPlayersRV.setLayoutManager(new LinearLayoutManager(CompareTeamActivity.this));
        commonPlayersRV.setAdapter(new commonPlayersAdapter(CompareTeamActivity.this, commonPlayers));

        // The raw strings are shown as received, while the lead below uses the parsed numbers.
        totalPoints.setText(userPoints1 + "  -  " + userPoints2);
        double user1 = Double.parseDouble(userPoints1);
        double user2 = Double.parseDouble(userPoints2);

        // Equal totals take the else branch. For example, 100 and 100 show userName2 leading by
        // 0.0.
        if (user1 > user2) {
            pointsLeadingBy.setText(userName1 + " lead by " + (user1 - user2) + " Point(s)");
        } else {
            pointsLeadingBy.setText(userName2 + " lead by " + (user2 - user1) + " Point(s)");
        }

        // Each of the three pair lists must hold at least two entries, or get(1) throws
        // IndexOutOfBoundsException.
        star1.setText(starPlayer.get(0).getPlayerName());
        star2.setText(starPlayer.get(1).getPlayerName());
        starPoints.setText(starPlayer.get(0).getPoints() + "  -  " + starPlayer.get(1).getPoints());

        captain1.setText(captain.get(0).getPlayerName());
        captain2.setText(captain.get(1).getPlayerName());
        captainPoints.setText(captain.get(0).getPoints() + "  -  " + captain.get(1).getPoints());

        viceCaptain1.setText(viceCaptain.get(0).getPlayerName());
        viceCaptain2.setText(viceCaptain.get(1).getPlayerName());
        viceCaptainPoints.setText(viceCaptain.get(0).getPoints() + "  -  " + viceCaptain.get(1).getPoints());

        // Images are loaded per slot, so a missing image for one user's player leaves only that
        // view at its default.
        if (!starPlayer.get(0).getImage().equals("")) {
            Picasso.get().load(starPlayer.get(0).getImage()).into(star1Image);
        }

        if (!captain.get(0).getImage().equals("")) {
            Picasso.get().load(captain.get(0).getImage()).into(captain1Image);
        }

        if (!viceCaptain.get(0).getImage().equals("")) {
            Picasso.get().load(viceCaptain.get(0).getImage()).into(viceCaptain1Image);
        }

        if (!starPlayer.get(1).getImage().equals("")) {
            Picasso.get().load(starPlayer.get(1).getImage()).into(star2Image);
        }

        if (!captain.get(1).getImage().equals("")) {
            Picasso.get().load(captain.get(1).getImage()).into(captain2Image);
        }

        if (!viceCaptain.get(1).getImage().equals("")) {
            Picasso.get().load(viceCaptain.get(1).getImage()).into(viceCaptain2Image);
        }

        // These are the point values as stored on each player, summed below with no further
        // scaling.
        double star1mul = starPlayer.get(0).getPoints();
        double cap1mul = captain.get(0).getPoints();
        double vc1mul = viceCaptain.get(0).getPoints();

        double star2mul = starPlayer.get(1).getPoints();
        double cap2mul = captain.get(1).getPoints();
        double vc2mul = viceCaptain.get(1).getPoints();


        // For example, star 30, captain 40 and vice-captain 20 give t1 = 90. Against t2 = 70, the
        // line reads userName1 leading by 20.0.
        double t1 = star1mul + cap1mul + vc1mul;
        double t2 = star2mul + cap2mul + vc2mul;
        if (t1 > t2) {
            c_vc_LeadingBy.setText(userName1 + "'s Star Player, C & VC lead by " + (t1 - t2) + " Point(s)");
        } else {
            c_vc_LeadingBy.setText(userName2 + "'s Star Player, C & VC lead by " + (t2 - t1) + " Point(s)");
        }

        // remaining points after star player, captain and vice captain
        t1 = user1 - t1;
        t2 = user2 - t2;
        // Continuing the example, totals 150 and 140 leave 150 − 90 = 60 and 140 − 70 = 70, so
        // userName2's players lead by 10.0. Ties again credit the second user.
        if (t1 > t2) {
            unique_LeadingBy.setText(userName1 + "'s players lead by " + (t1 - t2) + " Point(s)");
        } else {
            unique_LeadingBy.setText(userName2 + "'s players lead by " + (t2 - t1) + " Point(s)");
        }

    }
}
