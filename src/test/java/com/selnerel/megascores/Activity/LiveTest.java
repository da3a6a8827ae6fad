/*
 * Drives the match screen reached from My Matches through Robolectric against the in-process
 * backend of BackendTest, covering a live match, a completed match and a completed over-fantasy
 * match. Each test first writes its teams and contest entries straight into the backend's JSON
 * data with the two entered overloads or predicted, and only then opens the screens, because the
 * app reads that data when it loads. open walks the real navigation: Home, then My Matches, then a
 * game page, a state page and the first joined match. The later checks read the text of the
 * visible views rather than app internals.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnerel.megascores.Activity.OverFantasy.PreviewOverTeamActivity;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.Fragment.JoinedLiveChallengesFragment;
import com.selnerel.megascores.Fragment.LeaderboardLiveFragment;
import com.selnerel.megascores.Fragment.MyTeamsFragment;
import com.selnerel.megascores.Fragment.PlayerStatsFragment;
import com.selnerel.megascores.Fragment.ScorecardFragment;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import backend.AccountEndpoints;

/** A live and a completed match from My Matches: score, contests, ranks, teams, players' points and scorecard. */
public class LiveTest extends BackendTest {
    /**
     * Match keys seeded in the backend. The two T20 keys are the live and the completed classic
     * matches, and OVERS is the completed over-fantasy match.
     */
    private static final String LIVE = "ind-aus-t20-1", DONE = "eng-aus-t20-0", OVERS = "eng-aus-of-0";
    /**
     * Every key used with entered must appear here. Map.of gives null for any other key, and the
     * entry would then carry no contest id.
     */
    private static final Map<String, String> CONTESTS = Map.of(LIVE, "contest-ind-aus-mega", DONE, "contest-eng-aus-mega",
            OVERS, "contest-eng-aus-of-mega");
    /** 602 points in the live match: C Vikram Rao 74, VC Jack Miller 54, star Josh Hill 50. */
    private static final String[] FIRST = {"ind-3", "aus-3", "aus-9", "ind-7", "ind-5", "ind-1", "ind-9", "ind-11", "aus-10", "aus-1", "aus-4"};
    /** 414.5 points in the live match: C Jack Miller, VC Aman Gill 19, star Vikram Rao; three players in common with FIRST. */
    private static final String[] SECOND = {"aus-3", "ind-8", "ind-3", "ind-10", "ind-4", "ind-2", "aus-5", "aus-7", "aus-11", "aus-1", "aus-6"};
    /** 754.5 points in the completed match: the mega team, with C Jack Miller, VC George Webb and star Ethan Moss. */
    private static final String[] DONE_FIRST = {"aus-3", "eng-3", "eng-9", "aus-9", "eng-4", "aus-5", "eng-1", "eng-10", "aus-10", "eng-7", "eng-11"};

    /**
     * teamCompare is a static field, so a compare mode switched on by one test would carry into
     * the next test in the same JVM unless it is reset before each test.
     */
    @Before
    public void compareOff() {
        LeaderboardLiveFragment.teamCompare = false;
    }

    /** The user's team number 1 for the match, entered into the match's contest. */
    private JsonObject entered(String userId, String matchKey) {
        // Builds the team row and its contest entry with ids derived from user and match. One user
        // therefore has at most one distinct team per match in these tests, and the team is always
        // number 1.
        JsonObject team = new JsonObject();
        String teamId = "team-" + userId + "-" + matchKey;
        team.addProperty("jointeamid", teamId);
        team.addProperty("userid", userId);
        team.addProperty("matchkey", matchKey);
        team.addProperty("teamnumber", 1);
        // The team has to be in jointeams before the entry in joinedleagues refers to it by
        // jointeamid, so the two rows are added as a pair.
        backend.data.getAsJsonArray("jointeams").add(team);
        JsonObject entry = new JsonObject();
        entry.addProperty("joinleaugeid", "league-" + teamId);
        entry.addProperty("userid", userId);
        entry.addProperty("matchkey", matchKey);
        entry.addProperty("matchchallengeid", CONTESTS.get(matchKey));
        entry.addProperty("jointeamid", teamId);
        backend.data.getAsJsonArray("joinedleagues").add(entry);
        // The team is returned still open so the callers can add players or over predictions to
        // the same object that already sits in the backend data.
        return team;
    }

    /** A classic team, captain, vice-captain and star player first. */
    private void entered(String userId, String matchKey, String... players) {
        // Needs at least three players, because the first three become captain, vice-captain and
        // star player. Fewer than three throws ArrayIndexOutOfBoundsException.
        JsonObject team = entered(userId, matchKey);
        JsonArray ids = new JsonArray();
        for (String id : players) ids.add(id);
        team.add("players", ids);
        team.addProperty("captain", players[0]);
        team.addProperty("vicecaptain", players[1]);
        team.addProperty("starplayer", players[2]);
    }

    /** An over-fantasy team with the runs predicted for each block of five overs. */
    private void predicted(String userId, int... runs) {
        // Each value becomes one five-over block. For example, index 3 gives overs 16 to 20, and
        // four values cover overs 1 to 20.
        JsonArray overs = new JsonArray();
        for (int i = 0; i < runs.length; i++) {
            JsonObject block = new JsonObject();
            block.addProperty("over_min", String.valueOf(5 * i + 1));
            block.addProperty("over_max", String.valueOf(5 * i + 5));
            block.addProperty("runs", String.valueOf(runs[i]));
            overs.add(block);
        }
        // All over-fantasy teams go to the OVERS match, whose contest is taken from CONTESTS.
        entered(userId, OVERS).add("overs", overs);
    }

    /**
     * Registers another account directly through the backend without signing in. Its teams fill
     * leaderboards while the session stays with the test user.
     */
    private String other(String mobile) {
        return AccountEndpoints.newUser(backend, mobile, "", "").get("id").getAsString();
    }

    /**
     * Signs the test user in and returns the backend id of the session's user. Teams entered with
     * it are the ones the app shows as the user's own.
     */
    private String me(String mobile) {
        return backend.userFor(signIn(mobile)).get("id").getAsString();
    }

    /** Opens My Matches, the game's page, its state (1 live, 2 completed) and the first match there. */
    private static ActivityController<LiveChallengeActivity> open(int game, int state) throws Exception {
        // The page count reaching 4 is the sign that Home has finished loading. Tapping My Matches
        // before that would act on an incomplete screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount() == 4);
        home.findViewById(R.id.myMatchesLL).performClick();
        // nextStarted gives the intent Home fired, and rebuilding the activity from it starts My
        // Matches the way the click would.
        MyMatchesActivity myMatches = Robolectric.buildActivity(MyMatchesActivity.class, nextStarted(home, MyMatchesActivity.class)).setup().get();
        ViewPager games = myMatches.findViewById(R.id.viewPager);
        games.setCurrentItem(game);
        // instantiateItem returns the fragment for that page. Waiting for its view avoids looking
        // up the inner ViewPager before it is inflated.
        idleUntil(() -> ((Fragment) games.getAdapter().instantiateItem(games, game)).getView() != null);
        ViewPager states = ((Fragment) games.getAdapter().instantiateItem(games, game)).getView().findViewById(R.id.viewPager);
        states.setCurrentItem(state);
        // joinedMatch picks the first match on the chosen state page, so each test must have only
        // its target match joined there.
        joinedMatch(states, state).performClick();
        return Robolectric.buildActivity(LiveChallengeActivity.class, nextStarted(myMatches, LiveChallengeActivity.class)).setup();
    }

    /** Signs in with FIRST in the live match's contest and opens the match. */
    private ActivityController<LiveChallengeActivity> openLive(String mobile) throws Exception {
        // FIRST goes in before the screen opens because My Matches lists only matches the user has
        // joined. Game page 0 with state page 1 is the live tab.
        entered(me(mobile), LIVE, FIRST);
        return open(0, 1);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static boolean showsImage(View gif, int drawable) {
        // A view that is hidden, or that shows some other drawable, both count as false. The
        // resource id comes from the shadow of the drawable that is currently set.
        return gif.isShown() && shadowOf(((ImageView) gif).getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Live: the score header from both innings; My Teams only to view; the socket's latest ball, then a four and a wicket, flash their image; leaving stops listening. */
    @Test
    public void liveScoreAndBalls() throws Exception {
        ActivityController<LiveChallengeActivity> screen = openLive("9876500301");
        LiveChallengeActivity live = screen.get();
        // The second innings reaching 89/2 shows that the header has loaded. The other assertions
        // rely on it.
        idleUntil(() -> text(live, R.id.team2Score).equals("89/2(12.3)"));
        assertEquals("160/4(20)", text(live, R.id.team1Score));
        assertFalse(live.findViewById(R.id.score_status_completed).isShown());
        assertFalse(live.findViewById(R.id.megaTeam).isShown());
        // A live classic match has four tabs. Player Stats and ScoreCard sit at 2 and 3, and the
        // over-fantasy match shows only two.
        assertEquals(4, ((ViewPager) live.findViewById(R.id.viewPager)).getAdapter().getCount());
        // the match has started: My Teams makes, edits and clones no team
        MyTeamsFragment teams = fragment(live, MyTeamsFragment.class);
        View card = item(teams.getView().findViewById(R.id.teams), 0);
        assertEquals(View.GONE, teams.getView().findViewById(R.id.btnCreateTeam).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.editTeam).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cloneTeam).getVisibility());

        // The first image comes from the seeded score, and it must disappear before each new ball
        // so every wait below sees a fresh flash.
        View gif = live.findViewById(R.id.gifImage);
        idleUntil(() -> showsImage(gif, R.drawable.six));
        idleUntil(() -> !gif.isShown());
        JsonObject match = backend.find("matches", "matchkey", LIVE);
        String[][] balls = {{"4", "2024-05-01T14:05:40.000Z"}, {"W", "2024-05-01T14:06:10.000Z"}};
        // Each pass puts a new ball at the head of a new score array and keeps the older balls
        // after it. The newest ball is therefore element 0, and a later updatedAt distinguishes it
        // from what was already shown.
        for (String[] ball : balls) {
            JsonArray score = new JsonArray();
            JsonObject latest = new JsonObject();
            latest.addProperty("four", ball[0].equals("4"));
            latest.addProperty("six", false);
            latest.addProperty("livescore", ball[0]);
            latest.addProperty("updatedAt", ball[1]);
            score.add(latest);
            score.addAll(match.getAsJsonArray("score"));
            match.add("score", score);
            // Pushes the changed match to the connected socket. The screen reacts without
            // reloading.
            backend.broadcastScore(LIVE);
            idleUntil(() -> showsImage(gif, ball[0].equals("4") ? R.drawable.four : R.drawable.wicket));
        }
        // Taking the activity through pause, stop and destroy must remove its score listener from
        // the application-wide socket. Otherwise broadcasts would keep reaching a dead screen.
        screen.pause().stop().destroy();
        assertFalse(((GlobalVariables) live.getApplication()).getSocket().hasListeners("score"));
    }

    /** Completed: the result line, the contest won at rank 1, and the mega team in the preview. */
    @Test
    public void completedResultWinningsAndMegaTeam() throws Exception {
        // A weaker team from another user, entered first, so that the user's team ends at rank 1
        // and wins.
        entered(other("9876500320"), DONE, "aus-4", "aus-11", "aus-7", "eng-5", "eng-6", "eng-8", "aus-1", "aus-6", "aus-8", "eng-2", "aus-2");
        entered(me("9876500302"), DONE, DONE_FIRST);
        LiveChallengeActivity done = open(0, 2).get();
        // The result line appears only once the completed match has loaded, so later reads wait
        // for it.
        idleUntil(() -> text(done, R.id.score_status_completed).equals("England won by 10 runs"));
        assertEquals("170/5(20)", text(done, R.id.team1Score));

        View contest = item(fragment(done, JoinedLiveChallengesFragment.class).getView().findViewById(R.id.challenges), 0);
        // The card joins team name, team number, points, rank and winnings. 754.5 is the user's
        // total including role bonuses.
        assertEquals(session().getTeamName() + " - T1 754.5 Points #1 Won ₹250.0", text(contest, R.id.teamName) + " "
                + text(contest, R.id.points) + " " + text(contest, R.id.rank) + " " + text(contest, R.id.winAmount));

        assertTrue(done.findViewById(R.id.megaTeam).isShown());
        done.findViewById(R.id.megaTeam).performClick();
        Intent preview = nextStarted(done, PreviewActivity.class);
        // Sums the plain player points of the mega team in the preview. 527 differs from the
        // contest's 754.5 because the preview points carry no captain, vice-captain or star bonus.
        ArrayList<PlayersGetSet> team = preview.getParcelableArrayListExtra("selectedPlayers");
        assertEquals(11, team.size());
        double sum = 0;
        String roles = "";
        for (PlayersGetSet p : team) {
            sum += p.getPoints();
            if (p.isCaptain()) roles += "C " + p.getName() + " " + p.getTeam() + " ";
            if (p.isVicecaptain()) roles += "VC " + p.getName() + " ";
            if (p.isStarPlayer()) roles += "star " + p.getName();
        }
        assertEquals(527, sum, 0);
        assertEquals("C Jack Miller team2 VC George Webb star Ethan Moss", roles);
    }

    /** The live contest's details from My Contests: ranks shared by equal points, pages of ten, any team's preview, no repeats after a return, scrolled or not. */
    @Test
    public void myLiveContestAndLeaderboard() throws Exception {
        // Twelve other users enter the same SECOND team, so thirteen teams compete and twelve of
        // them tie on 414.5.
        for (int i = 0; i < 12; i++) entered(other("98765003" + (40 + i)), LIVE, SECOND);
        LiveChallengeActivity live = openLive("9876500303").get();
        View contest = item(fragment(live, JoinedLiveChallengesFragment.class).getView().findViewById(R.id.challenges), 0);
        // The contest card shows the user's points with one decimal (602.0), while the leaderboard
        // row below shows 602.
        assertEquals("602.0 Points #1 In Winning Zone", text(contest, R.id.points) + " " + text(contest, R.id.rank) + " " + text(contest, R.id.winAmount));
        contest.performClick();
        ActivityController<LiveChallengeDetailsActivity> controller = Robolectric.buildActivity(LiveChallengeDetailsActivity.class,
                nextStarted(live, LiveChallengeDetailsActivity.class)).setup();
        LiveChallengeDetailsActivity details = controller.get();
        assertEquals("₹1,000 #1", text(details, R.id.prizeAmount) + " " + text(details, R.id.rank));
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        View board = fragment(details, LeaderboardLiveFragment.class).getView();
        RecyclerView rows = board.findViewById(R.id.leaderboardRV);
        View first = item(rows, 0);
        assertEquals(session().getTeamName() + " T1 602 Pts #1 In Winning Zone", text(first, R.id.teamName) + " " + text(first, R.id.teamNumber)
                + " " + text(first, R.id.points) + " " + text(first, R.id.rank) + " " + text(first, R.id.winningAmount));
        // The count covers all thirteen teams, though only the first ten are loaded.
        assertEquals("All Teams - 13", text(board, R.id.teamsCount));
        assertEquals(10, rows.getAdapter().getItemCount());
        // Binding row 9, the last of the first page, triggers loading the next page. Three more
        // rows arrive and the list reaches 13.
        item(rows, 9);
        idleUntil(() -> rows.getAdapter().getItemCount() == 13);
        // Row 12, the thirteenth, still shows rank 2. Equal points share one rank, so the ranks go
        // 1, 2, 2, and on.
        assertEquals("414.5 Pts #2", text(item(rows, 12), R.id.points) + " " + text(item(rows, 12), R.id.rank));

        // Keeping the old adapter lets the wait below detect when the reload after resume swaps in
        // a new one.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        // the first page comes back only after a scroll to the bottom, which asks for no other page
        synchronized (backend) {
            // While this thread holds the backend's monitor, any backend code synchronized on it
            // waits. The resume and both scrolls therefore happen before the reload can answer,
            // and the scroll to the bottom is not allowed to add a second page.
            controller.pause().resume();
            rows.scrollBy(0, -1);
            rows.scrollBy(0, 10000);
        }
        idleUntil(() -> rows.getAdapter() != before);
        // After the return, only the first ten rows are shown, and no rows appear twice.
        assertEquals(10, rows.getAdapter().getItemCount());

        // Row 1 is another user's team. The preview carries that team's players with the captain's
        // own points, 54.0, not the doubled value.
        item(rows, 1).performClick();
        Intent preview = nextStarted(details, PreviewActivity.class);
        String captain = "";
        for (PlayersGetSet p : preview.<PlayersGetSet>getParcelableArrayListExtra("selectedPlayers")) {
            if (p.isCaptain()) captain = p.getName() + " " + p.getPoints();
        }
        assertEquals("Jack Miller 54.0", captain);
        assertEquals(0, preview.getIntExtra("teamNumber", -1));
    }

    /** Compare: a second team is needed, then both teams' totals, star, C and VC, different and common players. */
    @Test
    public void compareTwoTeams() throws Exception {
        // A single other user is enough to give a second team to compare against.
        entered(other("9876500360"), LIVE, SECOND);
        LiveChallengeActivity live = openLive("9876500304").get();
        item(fragment(live, JoinedLiveChallengesFragment.class).getView().findViewById(R.id.challenges), 0).performClick();
        LiveChallengeDetailsActivity details = Robolectric.buildActivity(LiveChallengeDetailsActivity.class,
                nextStarted(live, LiveChallengeDetailsActivity.class)).setup().get();
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        View board = fragment(details, LeaderboardLiveFragment.class).getView();
        RecyclerView rows = board.findViewById(R.id.leaderboardRV);
        board.findViewById(R.id.compare_team).performClick();
        // Two taps on the user's own row pick the same team twice. The screen must ask for a
        // different one instead of opening the comparison.
        item(rows, 0).performClick();
        item(rows, 0).performClick();
        idleUntil(() -> shows(details, "Please select another team to compare"));
        item(rows, 1).performClick();
        CompareTeamActivity compare = Robolectric.buildActivity(CompareTeamActivity.class, nextStarted(details, CompareTeamActivity.class)).setup().get();
        String mine = session().getTeamName();
        // 602 minus 414.5 gives the 187.5 lead below.
        assertEquals("602  -  414.5", text(compare, R.id.totalPoints));
        assertEquals(mine + " lead by 187.5 Point(s)", text(compare, R.id.pointsLeadingBy));
        // Star points are three times the player's points: 150 is 3 × 50 and 222 is 3 × 74.
        assertEquals("Josh Hill Vikram Rao 150.0  -  222.0", text(compare, R.id.star1) + " " + text(compare, R.id.star2) + " " + text(compare, R.id.starPoints));
        // Captain points are double and vice-captain points one and a half times: 148 = 2 × 74,
        // 108 = 2 × 54, 81 = 1.5 × 54, and 28.5 = 1.5 × 19.
        assertEquals("148.0  -  108.0 81.0  -  28.5", text(compare, R.id.captainPoints) + " " + text(compare, R.id.viceCaptainPoints));
        // 150 + 148 + 81 = 379 against 222 + 108 + 28.5 = 358.5, which leaves the user 20.5 ahead.
        assertEquals(mine + "'s Star Player, C & VC lead by 20.5 Point(s)", text(compare, R.id.c_vc_LeadingBy));
        // The overall lead of 187.5 minus the 20.5 from star, captain and vice-captain gives 167.0
        // for the remaining players.
        assertEquals(mine + "'s players lead by 167.0 Point(s)", text(compare, R.id.unique_LeadingBy));
        // Three of the eleven players are shared, which leaves eight per team. The list holds
        // eight rows.
        assertEquals(8, ((RecyclerView) compare.findViewById(R.id.uniquePlayersRV)).getAdapter().getItemCount());
        RecyclerView common = compare.findViewById(R.id.commonPlayersRV);
        assertEquals(3, common.getAdapter().getItemCount());
        assertEquals("Vikram Rao IND | BAT 74.0", text(item(common, 0), R.id.playerName) + " " + text(item(common, 0), R.id.playerRole)
                + " " + text(item(common, 0), R.id.playerPoints));
    }

    /** The group and part-by-part child of the named player in Player Stats. */
    private static View[] stats(ExpandableListView list, String name) {
        // Inflates every group fresh, with no convertView, and matches on the shown name. It
        // returns that group with its child 0, which holds the part-by-part points.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View group = adapter.getGroupView(i, false, null, list);
            if (name.equals(text(group, R.id.playerName))) return new View[]{group, adapter.getChildView(i, 0, true, null, list)};
        }
        // A missing name fails the test and names the player instead of returning null.
        throw new AssertionError("no " + name);
    }

    /**
     * Builds the row straight from the adapter, so rows off screen inside the nested ListView can
     * still be read.
     */
    private static View row(View child, int list, int position) {
        ListView rows = child.findViewById(list);
        ListAdapter adapter = rows.getAdapter();
        return adapter.getView(position, null, rows);
    }

    /** Player Stats: each player's points by part, from the innings; ScoreCard: each innings' batsmen, bowlers, extras and total. */
    @Test
    public void playerPointsAndScorecard() throws Exception {
        LiveChallengeActivity live = openLive("9876500305").get();
        ViewPager pages = live.findViewById(R.id.viewPager);
        // Page 2 is Player Stats. Its adapter is set only after the player points load, hence the
        // wait.
        pages.setCurrentItem(2);
        ExpandableListView players = fragment(live, PlayerStatsFragment.class).getView().findViewById(R.id.listScorecard);
        idleUntil(() -> players.getExpandableListAdapter() != null);
        // There is one group for each player of both sides in the live match.
        assertEquals(22, players.getExpandableListAdapter().getGroupCount());
        View[] rao = stats(players, "Vikram Rao");
        assertEquals("74 Pts. 62 6 6 0", text(rao[0], R.id.points) + " " + text(rao[1], R.id.runPoints) + " "
                + text(rao[1], R.id.fourPoints) + " " + text(rao[1], R.id.sixPoints) + " " + text(rao[1], R.id.duckPoints));
        // A duck is shown as a negative value, -2, unlike the other points.
        assertEquals("-2", text(stats(players, "Sahil Khan")[1], R.id.duckPoints));
        View[] walker = stats(players, "Tom Walker");
        assertEquals("31 Pts. 8", text(walker[0], R.id.points) + " " + text(walker[1], R.id.catchPoints));
        assertEquals("50 6", text(stats(players, "Josh Hill")[1], R.id.wicketspoints) + " " + text(stats(players, "Ryan Cole")[1], R.id.runoutPoints));

        pages.setCurrentItem(3);
        ExpandableListView innings = fragment(live, ScorecardFragment.class).getView().findViewById(R.id.listScorecard);
        idleUntil(() -> innings.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = innings.getExpandableListAdapter();
        // There is one group per innings, and the second innings is still in progress.
        assertEquals(2, adapter.getGroupCount());
        View india = adapter.getGroupView(0, false, null, innings);
        assertEquals("India 160/4 (20)", text(india, R.id.inningsName) + " " + text(india, R.id.score));
        View card = adapter.getChildView(0, 0, true, null, innings);
        // The extras add up: 4 wides + 1 no-ball + 0 byes + 2 leg byes + 0 penalty = 7.
        assertEquals("7 (Wd 4, NB 1, B 0, LB 2, Pen 0) 160 (4 Wickets, 20 Overs)", text(card, R.id.totalExtras) + " " + text(card, R.id.extras)
                + " " + text(card, R.id.totalRuns) + " " + text(card, R.id.wicket_over));
        assertEquals("Arjun Iyer, Dev Patel, Ravi Kumar, Imran Sheikh, Manoj Das", text(card, R.id.notBatted));
        View rao2 = row(card, R.id.batsman, 0);
        // The strike rate is runs per hundred balls: 62 / 41 × 100 ≈ 151.22.
        assertEquals("Vikram Rao c Tom Walker b Josh Hill 62 41 151.22", text(rao2, R.id.name) + " " + text(rao2, R.id.hows_out) + " "
                + text(rao2, R.id.runs) + " " + text(rao2, R.id.ball) + " " + text(rao2, R.id.strikeRate));
        // The fifth batsman, at index 4, is still in, so the dismissal column reads Not out.
        assertEquals("Not out", text(row(card, R.id.batsman, 4), R.id.hows_out));
        View hill = row(card, R.id.bowler, 0);
        // The economy rate is runs per over: 35 / 4 = 8.75.
        assertEquals("Josh Hill 4 35 2 8.75", text(hill, R.id.name) + " " + text(hill, R.id.overs) + " " + text(hill, R.id.runs)
                + " " + text(hill, R.id.wickets) + " " + text(hill, R.id.economyRate));
        View australia = adapter.getChildView(1, 0, true, null, innings);
        assertEquals("89 (2 Wickets, 12.3 Overs)", text(australia, R.id.totalRuns) + " " + text(australia, R.id.wicket_over));
    }

    /** A session that the backend no longer knows: Player Stats, like the ScoreCard, shows why and signs out. */
    @Test
    public void playerStatsSignsOutWithTheReason() throws Exception {
        LiveChallengeActivity live = openLive("9876500306").get();
        // Reading the first contest row waits for the screen's first load before the sessions are
        // dropped. That load therefore still succeeds.
        item(fragment(live, JoinedLiveChallengesFragment.class).getView().findViewById(R.id.challenges), 0);
        // Clearing every backend session makes the next requests from this sign-in fail
        // authentication.
        backend.sessions.clear();
        // Resets the toast count so only the toasts from the two refused loads are counted.
        ShadowToast.reset();
        ((ViewPager) live.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Player Stats and the ScoreCard next to it both load, and both are refused
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Unauthenticated.", toastText());
    }

    /** My Contests of a match whose entries are gone (say, a contest called off) says so instead of showing a blank list. */
    @Test
    public void myContestsWithoutEntriesSaysSo() throws Exception {
        ActivityController<LiveChallengeActivity> controller = openLive("9876500309");
        View page = fragment(controller.get(), JoinedLiveChallengesFragment.class).getView();
        // Waits until the contest list has loaded once, so the reload later is a second fetch.
        item(page.findViewById(R.id.challenges), 0);
        JsonArray entries = backend.data.getAsJsonArray("joinedleagues");
        // The last entry is the one openLive just added, which leaves the user with no entries in
        // this match.
        entries.remove(entries.size() - 1);
        // Pausing and resuming makes the fragment fetch its contests again, now with nothing to
        // show.
        controller.pause().resume();
        idleUntil(() -> page.findViewById(R.id.noContestLL).isShown());
    }

    /** Offline, My Contests says so with no spinner left in front of it. */
    @Test
    public void offlineLiveScreenLeavesNoSpinner() throws Exception {
        LiveChallengeActivity live = openLive("9876500307").get();
        // With no active network, the app sees itself offline. A new activity built from the same
        // intent then takes the offline path from the start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LiveChallengeActivity offline = Robolectric.buildActivity(LiveChallengeActivity.class, live.getIntent()).setup().get();
        idleUntil(() -> shows(offline, "No Internet Connection"));
        // Every ProgressDialog that was shown must be closed, or a spinner would sit over the
        // message.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    /** Over fantasy, completed: no score header, two tabs; each block scores against the runs made, and any team opens with them. */
    @Test
    public void overFantasyRanksAndPredictions() throws Exception {
        // The other user predicts 30 for every block, which scores lower than the user's
        // predictions.
        predicted(other("9876500370"), 30, 30, 30, 30);
        predicted(me("9876500308"), 42, 40, 45, 61);
        // Game page 3 with state page 2 opens the completed over-fantasy match.
        LiveChallengeActivity done = open(3, 2).get();
        assertFalse(done.findViewById(R.id.scorecardCard).isShown());
        // Over fantasy shows only two tabs, with no Player Stats or ScoreCard.
        assertEquals(2, ((ViewPager) done.findViewById(R.id.viewPager)).getAdapter().getCount());
        View contest = item(fragment(done, JoinedLiveChallengesFragment.class).getView().findViewById(R.id.challenges), 0);
        assertEquals("33.0 Points #1 Won ₹100.0", text(contest, R.id.points) + " " + text(contest, R.id.rank) + " " + text(contest, R.id.winAmount));
        contest.performClick();
        LiveChallengeDetailsActivity details = Robolectric.buildActivity(LiveChallengeDetailsActivity.class,
                nextStarted(done, LiveChallengeDetailsActivity.class)).setup().get();
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        View board = fragment(details, LeaderboardLiveFragment.class).getView();
        // Over-fantasy leaderboards offer no team comparison.
        assertFalse(board.findViewById(R.id.compare_team).isShown());
        View second = item(board.findViewById(R.id.leaderboardRV), 1);
        assertEquals("0 Pts #2", text(second, R.id.points) + " " + text(second, R.id.rank));
        second.performClick();
        Intent intent = nextStarted(details, PreviewOverTeamActivity.class);
        // The preview is opened in live mode, which shows the runs scored next to the predictions.
        assertEquals("live", intent.getStringExtra("type"));
        PreviewOverTeamActivity preview = Robolectric.buildActivity(PreviewOverTeamActivity.class, intent).setup().get();
        // Row 3 is the block for overs 16 to 20. The other user predicted 30 there, 61 runs were
        // made, and the row scores 0 points.
        View last = item(preview.findViewById(R.id.oversList), 3);
        assertEquals("Over 16-20 30 61 0", text(last, R.id.overNumber) + " " + text(last, R.id.runPredicted) + " "
                + text(last, R.id.runScored) + " " + text(last, R.id.points));
    }
}
