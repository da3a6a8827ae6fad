/*
 * Drives the team-building screens end to end under Robolectric, against the backend data that
 * BackendTest provides. Each test signs in, walks from Home to a match lobby's My Teams tab, and
 * then opens the builder, captain, preview, player-details or over-prediction screens, checking
 * what they show and what the backend's "jointeams" array holds afterwards. The helpers run in a
 * fixed order: lobbyTeams records userId and returns the loaded fragment, builder and loaded wait
 * for the four player tabs, and tap and row find players by name across those tabs. Tests that
 * seed or read saved teams work on backend.data directly, and card reloads My Teams so that new
 * teams appear.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Activity.OverFantasy.PreviewOverTeamActivity;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.Fragment.MyTeamsFragment;
import com.selnerel.megascores.Fragment.PlayersFragment;
import com.selnerel.megascores.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class CreateTeamActivityTest extends BackendTest {

    /** Eleven players of IND v ENG within the rules: 100 credits, 6 from IND. */
    static final String[] ELEVEN = {"Sahil Khan", "Kunal Shah", "Dev Patel", "George Webb", "Jamie Fox", "Leo Marsh",
            "Rohan Mehta", "Nikhil Jain", "Ravi Kumar", "Ethan Moss", "Finn Wood"};

    /**
     * Set by lobbyTeams from the backend user record of the signed-in mobile. saveTeam and
     * savedTeam match teams by it, so a test must call lobbyTeams before either of them.
     */
    private String userId;

    @Before
    public void sortBySelection() {
        // The selection order asserted in the sorting test starts from this key. Because the field
        // is static, a value left by one test would otherwise carry into the next.
        CreateTeamActivity.sortBy = "selectionPercentage_desc";
    }

    /** Signs in, opens the game's tab on Home and the match's lobby from its row, and shows My Teams. */
    private MyTeamsFragment lobbyTeams(String mobile, int game, int row) throws Exception {
        // The user's "id" is kept so that teams saved through the screens can later be found in
        // backend.data.
        userId = backend.userFor(signIn(mobile)).get("id").getAsString();
        ChallengesActivity lobby = lobby(mobile, game, row);
        ((ViewPager) lobby.findViewById(R.id.viewPager)).setCurrentItem(2);
        // A single idle pass lets the page switch attach its fragment before the fragment
        // manager's list is searched.
        idleUntil(() -> true);
        for (Fragment f : lobby.getSupportFragmentManager().getFragments()) {
            // once its first load has come, which labels the button with the next team number
            if (f instanceof MyTeamsFragment) {
                idleUntil(() -> text(f.getView(), R.id.btnCreateTeam).matches("Create Team [0-9]+"));
                return (MyTeamsFragment) f;
            }
        }
        throw new AssertionError("no My Teams tab");
    }

    /** The builder that the lobby's My Teams opens with Create Team, once its players have come. */
    private CreateTeamActivity builder(MyTeamsFragment teams) throws Exception {
        // The click only records an intent. nextStarted takes it from the lobby, and the builder
        // is then built from it by hand, because Robolectric does not launch started activities
        // itself.
        teams.getView().findViewById(R.id.btnCreateTeam).performClick();
        return loaded(Robolectric.buildActivity(CreateTeamActivity.class, nextStarted(teams.getActivity(), CreateTeamActivity.class)).setup().get());
    }

    private static CreateTeamActivity loaded(CreateTeamActivity create) throws Exception {
        // The builder counts as loaded once four player lists have views, one per role tab. Index
        // 1 is the batsmen tab, as the "BAT (6)" label in the picking test shows.
        idleUntil(() -> tabs(create).size() == 4);
        return create;
    }

    private static List<ListView> tabs(CreateTeamActivity create) {
        List<ListView> out = new ArrayList<>();
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            // Pages whose fragment has no view yet are skipped, so the list grows as the pager
            // attaches pages.
            if (f instanceof PlayersFragment && f.getView() != null) out.add(f.getView().findViewById(R.id.playersList));
        }
        return out;
    }

    /** The row of the named player, as the tab's list shows it now. */
    private static View row(CreateTeamActivity create, String name) {
        for (ListView list : tabs(create)) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing a null convertView makes the adapter build a fresh row. The row reflects
                // the adapter's current data, not a view taken from the screen.
                View row = adapter.getView(i, null, list);
                if (name.equals(text(row, R.id.playerName))) return row;
            }
        }
        // The search covers all four role tabs, so every name used in these tests has to be unique
        // across roles.
        throw new AssertionError("no player " + name);
    }

    /** Taps the player's row; returns the toast that refused the pick, or null. */
    private static String tap(CreateTeamActivity create, String name) {
        // Clearing the last toast first keeps a toast from an earlier tap from being read as a
        // refusal of this one.
        org.robolectric.shadows.ShadowToast.reset();
        row(create, name).performClick();
        // the lists are laid out again, which redraws the header
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A null result means the pick went through with no toast. toastText reads the text of the
        // latest toast.
        return org.robolectric.shadows.ShadowToast.getLatestToast() == null ? null : toastText();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // The names come back in the adapter's current order, which is what the sorting assertions
        // compare.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), R.id.playerName));
        return out;
    }

    /** Picking: a role's maximum, the minimum of each role, seven from a team, the credits; Continue at eleven. */
    @Test
    public void pickPlayersUnderTheRules() throws Exception {
        CreateTeamActivity create = builder(lobbyTeams("9876500061", 0, 0));
        assertEquals("Create Team - 1", text(create.getWindow().getDecorView(), R.id.title));
        // Six batsmen fill the role's maximum, so the seventh batsman tapped at the next step is
        // refused.
        for (String bat : new String[]{"Vikram Rao", "Sahil Khan", "Kunal Shah", "Dev Patel", "George Webb", "Jamie Fox"}) {
            assertEquals(null, tap(create, bat));
        }
        assertEquals("You can't select more than 6 Batsmen", tap(create, "Alfie Knight"));
        assertEquals(null, tap(create, "Rohan Mehta"));
        // Only the start of the message is checked, so the role it names is not part of the test.
        assertTrue(tap(create, "Arjun Iyer").startsWith("Please select minimum "));
        assertEquals(null, tap(create, "Nikhil Jain"));
        assertEquals(null, tap(create, "Ravi Kumar"));
        // By now seven IND players are picked: the first batsman tapped, plus the six IND names
        // that ELEVEN shares with the picks so far. Another pick from that team is refused.
        assertEquals("You can select maximum 7 players from a team", tap(create, "Imran Sheikh"));
        assertEquals(null, tap(create, "Ethan Moss"));
        // Ten players are picked at this point, and the eleventh does not fit in the remaining
        // credits. Continue stays disabled while fewer than eleven are picked.
        assertEquals("No Credit Left!!", tap(create, "Finn Wood"));
        assertFalse(create.findViewById(R.id.btnContinue).isEnabled());
        // Tapping a picked player again removes him with no toast. This frees his credits and
        // brings IND back to six, so the two picks that follow succeed.
        assertEquals(null, tap(create, "Vikram Rao"));
        assertEquals(null, tap(create, "Finn Wood"));
        assertEquals(null, tap(create, "Leo Marsh"));
        View screen = create.getWindow().getDecorView();
        // The final picks are exactly ELEVEN, which uses all 100 credits, so 0.0 credits are left.
        // Leo Marsh is the sixth batsman, which gives the "BAT (6)" label.
        assertEquals("11 0.0", text(screen, R.id.selectedPlayers) + " " + text(screen, R.id.credits));
        assertEquals("BAT (6)", ((TabLayout) create.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());
        assertTrue(create.findViewById(R.id.btnContinue).isEnabled());
    }

    /** Sorting a tab by points and by credits, both ways; the selection order comes from the teams that users saved. */
    @Test
    public void sortPlayersByPointsCreditsAndSelection() throws Exception {
        // Three other users each save a one-player team: two pick eng-6 (Leo Marsh) and one picks
        // ind-6 (Dev Patel). Two of the three teams gives the 66.67 % shown below.
        for (String[] t : new String[][]{{"other-1", "eng-6"}, {"other-2", "eng-6"}, {"other-3", "ind-6"}}) {
            JsonObject team = new JsonObject();
            team.addProperty("userid", t[0]);
            team.addProperty("matchkey", "ind-eng-odi-1");
            team.addProperty("jointeamid", t[0]);
            team.addProperty("teamnumber", 1);
            JsonArray players = new JsonArray();
            players.add(t[1]);
            team.add("players", players);
            // Each seeded team also names its one player as captain, vice-captain and star, so it
            // carries the same fields as a team written by saveTeam.
            for (String role : new String[]{"captain", "vicecaptain", "starplayer"}) team.addProperty(role, t[1]);
            backend.data.getAsJsonArray("jointeams").add(team);
        }
        CreateTeamActivity create = builder(lobbyTeams("9876500062", 0, 0));
        ListView bat = tabs(create).get(1);
        assertEquals(List.of("Leo Marsh", "Dev Patel"), names(bat).subList(0, 2));
        assertEquals("Sel by 66.67 %", text(row(create, "Leo Marsh"), R.id.selectedBy));

        // The list's parent is the tab page, which also holds the points and credits sort headers.
        View tab = (View) bat.getParent();
        tab.findViewById(R.id.points).performClick();
        // The lists are fetched again after each header click, and the whole batsmen order is
        // compared rather than just its first entry.
        assertEquals(List.of("Vikram Rao", "George Webb", "Sahil Khan", "Jamie Fox", "Kunal Shah", "Alfie Knight", "Dev Patel", "Leo Marsh"),
                names(tabs(create).get(1)));
        tab.findViewById(R.id.points).performClick();
        // A second click on the same header reverses the order, so the last player of the previous
        // order now comes first.
        assertEquals("Leo Marsh", names(tabs(create).get(1)).get(0));
        tab.findViewById(R.id.credits).performClick();
        // Equal credits keep the order that the points sort gave them
        assertEquals(List.of("George Webb", "Vikram Rao", "Jamie Fox", "Sahil Khan", "Alfie Knight", "Kunal Shah", "Leo Marsh", "Dev Patel"),
                names(tabs(create).get(1)));
    }

    /** The captain screen's row of the named player, bound afresh (which also sets Continue). */
    private static View captainRow(CaptainActivity captain, String name) {
        RecyclerView roles = captain.findViewById(R.id.playerList);
        RecyclerView.Adapter adapter = roles.getAdapter();
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            // Each role section is bound afresh from the adapter instead of read from the screen,
            // and each bound section holds an inner ListView of that role's players.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(roles, adapter.getItemViewType(pos));
            adapter.bindViewHolder(holder, pos);
            ListView list = holder.itemView.findViewById(R.id.playerList);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(text(row, R.id.playerName))) return row;
            }
        }
        throw new AssertionError("no player " + name);
    }

    /** The eleven picked, Continue: the captain screen. */
    private CaptainActivity captainScreen(CreateTeamActivity create, String... eleven) throws Exception {
        for (String name : eleven) tap(create, name);
        create.findViewById(R.id.btnContinue).performClick();
        return Robolectric.buildActivity(CaptainActivity.class, nextStarted(create, CaptainActivity.class)).setup().get();
    }

    /** Sets C, VC and star (rebinding after each tap); returns whether Continue is then enabled. */
    private static boolean roles(CaptainActivity captain, String c, String vc, String star) {
        // Each lookup rebinds the sections, so the row used for the next tap already reflects the
        // previous role change.
        captainRow(captain, c).findViewById(R.id.captain).performClick();
        captainRow(captain, vc).findViewById(R.id.vicecaptain).performClick();
        captainRow(captain, star).findViewById(R.id.starPlayer).performClick();
        // The row found here is not used; the rebinding is what refreshes Continue after the star
        // tap.
        captainRow(captain, c);
        return captain.findViewById(R.id.btnContinue).isEnabled();
    }

    /**
     * Returns null when the user has no team with that number, and callers use the result straight
     * away, so a missing save shows up as a NullPointerException.
     */
    private JsonObject savedTeam(int number) {
        for (com.google.gson.JsonElement e : backend.data.getAsJsonArray("jointeams")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userid").getAsString().equals(userId) && t.get("teamnumber").getAsInt() == number) return t;
        }
        return null;
    }

    /** C, VC and star go to three different players; a refused save shows why; createmyteam keeps the team and both screens close. */
    @Test
    public void captainViceCaptainStarAndSave() throws Exception {
        CreateTeamActivity create = builder(lobbyTeams("9876500063", 0, 0));
        CaptainActivity captain = captainScreen(create, ELEVEN);
        // Giving captain and vice-captain to the same player leaves Continue disabled.
        assertFalse(roles(captain, "Nikhil Jain", "Nikhil Jain", "Rohan Mehta"));
        assertTrue(roles(captain, "George Webb", "Nikhil Jain", "Rohan Mehta"));

        // The second entry in the backend's matches is the match this lobby opened. Marking it
        // live makes the save be refused, and it is set back to upcoming before saving again.
        backend.data.getAsJsonArray("matches").get(1).getAsJsonObject().addProperty("status", "live");
        captain.findViewById(R.id.btnContinue).performClick();
        idleUntil(() -> shows(captain, "The match has already started"));
        backend.data.getAsJsonArray("matches").get(1).getAsJsonObject().addProperty("status", "upcoming");

        captain.findViewById(R.id.btnContinue).performClick();
        // A successful save finishes the captain screen, and, as the next assertion checks, the
        // builder behind it as well.
        idleUntil(captain::isFinishing);
        assertTrue(create.isFinishing());
        JsonObject team = savedTeam(1);
        // eng-3, ind-7 and ind-1 are the ids of George Webb, Nikhil Jain and Rohan Mehta, matching
        // the roles chosen above.
        assertEquals("eng-3 ind-7 ind-1 11", team.get("captain").getAsString() + " " + team.get("vicecaptain").getAsString() + " "
                + team.get("starplayer").getAsString() + " " + team.getAsJsonArray("players").size());
    }

    /** A saved team of the user: the eleven, George Webb captain, Nikhil Jain vice-captain, Rohan Mehta star. */
    private void saveTeam() {
        JsonObject team = new JsonObject();
        team.addProperty("jointeamid", "team-saved");
        team.addProperty("userid", userId);
        team.addProperty("matchkey", "ind-eng-odi-1");
        team.addProperty("teamnumber", 1);
        JsonArray players = new JsonArray();
        // These ids follow ELEVEN in order: six ind ids and five eng ids, with eng-3 for George
        // Webb, ind-7 for Nikhil Jain and ind-1 for Rohan Mehta.
        for (String id : new String[]{"ind-4", "ind-5", "ind-6", "eng-3", "eng-4", "eng-6", "ind-1", "ind-7", "ind-9", "eng-9", "eng-10"}) {
            players.add(id);
        }
        team.add("players", players);
        team.addProperty("captain", "eng-3");
        team.addProperty("vicecaptain", "ind-7");
        team.addProperty("starplayer", "ind-1");
        backend.data.getAsJsonArray("jointeams").add(team);
    }

    /** The first card, once My Teams has loaded again and shows the teams. */
    private static View card(MyTeamsFragment teams, int count) throws Exception {
        RecyclerView list = teams.getView().findViewById(R.id.teams);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Calling onResume directly triggers the reload. The wait needs the button to show count +
        // 1 (for one team, "Create Team 2") and a new adapter to replace the old one, so the card
        // is not taken from the stale list.
        teams.onResume();
        idleUntil(() -> ("Create Team " + (count + 1)).equals(text(teams.getView(), R.id.btnCreateTeam))
                && list.getAdapter() != before && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** My Teams: the card's counts and roles; its preview; editing keeps the number, cloning takes the next. */
    @Test
    public void myTeamsPreviewEditAndClone() throws Exception {
        MyTeamsFragment teams = lobbyTeams("9876500064", 0, 0);
        saveTeam();
        View card = card(teams, 1);
        // The counts come from the saved ids: six ind ids and five eng ids.
        assertEquals(session().getTeamName() + "(1) IND 6 ENG 5", text(card, R.id.teamName) + " " + text(card, R.id.team1Name) + " "
                + text(card, R.id.team1Count) + " " + text(card, R.id.team2Name) + " " + text(card, R.id.team2Count));
        assertEquals("George Webb Nikhil Jain Rohan Mehta", text(card, R.id.captainName) + " " + text(card, R.id.viceCaptainName)
                + " " + text(card, R.id.starPlayerName));

        card.performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted(teams.getActivity(), PreviewActivity.class)).setup().get();
        View screen = preview.getWindow().getDecorView();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.edit).getVisibility());
        assertEquals("11 /11 6 5 0.0", text(screen, R.id.playerSelected) + " " + text(screen, R.id.totalPlayers) + " "
                + text(screen, R.id.homeTeamCount) + " " + text(screen, R.id.awayTeamCount) + " " + text(screen, R.id.creditsLeft));
        // There are four blocks, one for each role.
        assertEquals(4, ((ViewGroup) preview.findViewById(R.id.allPlayersLL)).getChildCount());

        card.findViewById(R.id.editTeam).performClick();
        Intent edit = nextStarted(teams.getActivity(), CreateTeamActivity.class);
        // Editing passes the existing team number, so the save replaces team 1.
        assertEquals(1, edit.getIntExtra("teamNumber", 0));
        CreateTeamActivity create = loaded(Robolectric.buildActivity(CreateTeamActivity.class, edit).setup().get());
        // Leo Marsh is in the saved team, so this tap removes him; captainScreen then adds Max
        // Reed to get back to eleven, and he is stored as eng-11.
        assertEquals(null, tap(create, "Leo Marsh"));
        CaptainActivity captain = captainScreen(create, "Max Reed");
        // Rebinding alone enables Continue, because the edited team still holds its saved captain,
        // vice-captain and star.
        captainRow(captain, "George Webb");
        assertTrue(captain.findViewById(R.id.btnContinue).isEnabled());
        captain.findViewById(R.id.btnContinue).performClick();
        idleUntil(captain::isFinishing);
        assertTrue(savedTeam(1).getAsJsonArray("players").toString().contains("eng-11"));

        // Back in the lobby, My Teams loads again
        card(teams, 1).findViewById(R.id.cloneTeam).performClick();
        Intent clone = nextStarted(teams.getActivity(), CreateTeamActivity.class);
        assertEquals(2, clone.getIntExtra("teamNumber", 0));
        // No names are tapped because the clone opens with the saved players already picked, so
        // Continue is pressed at once.
        CaptainActivity second = captainScreen(loaded(Robolectric.buildActivity(CreateTeamActivity.class, clone).setup().get()));
        captainRow(second, "George Webb");
        second.findViewById(R.id.btnContinue).performClick();
        idleUntil(second::isFinishing);
        assertEquals(savedTeam(1).get("players"), savedTeam(2).get("players"));
    }

    /** The builder's preview: the picked players by role with their points, and no edit. */
    @Test
    public void previewFromTheBuilder() throws Exception {
        CreateTeamActivity create = builder(lobbyTeams("9876500065", 0, 0));
        for (String name : new String[]{"Rohan Mehta", "George Webb"}) tap(create, name);
        create.findViewById(R.id.btnPreview).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted(create, PreviewActivity.class)).setup().get();
        // The edit control is hidden when the preview comes from the builder.
        assertEquals(View.GONE, preview.findViewById(R.id.edit).getVisibility());
        ViewGroup blocks = preview.findViewById(R.id.allPlayersLL);
        View wk = blocks.getChildAt(0);
        assertEquals("Wicket-Keepers", text(wk, R.id.title));
        View rohan = ((ViewGroup) wk.findViewById(R.id.playersLayout)).getChildAt(0);
        // Made in the builder, a team shows each player's points so far
        assertEquals("Rohan Mehta 210.0 Pts", text(rohan, R.id.name) + " " + text(rohan, R.id.credit));
        // The two picks are one from each team, Rohan Mehta for IND and George Webb for ENG.
        assertEquals("2 1 1", text(preview.getWindow().getDecorView(), R.id.playerSelected) + " "
                + text(preview.getWindow().getDecorView(), R.id.homeTeamCount) + " " + text(preview.getWindow().getDecorView(), R.id.awayTeamCount));
    }

    /** A player's photo opens their details: credits, points so far, and each started match of their side with its points and picks. */
    @Test
    public void playerDetailsFromThePhoto() throws Exception {
        // The only saved team for the other match picks ind-3, which the details screen shows as
        // 100.0% for Vikram Rao.
        JsonObject picked = new JsonObject();
        picked.addProperty("userid", "someone-else");
        picked.addProperty("matchkey", "ind-aus-t20-1");
        picked.addProperty("teamnumber", 1);
        JsonArray players = new JsonArray();
        players.add("ind-3");
        picked.add("players", players);
        backend.data.getAsJsonArray("jointeams").add(picked);
        CreateTeamActivity create = builder(lobbyTeams("9876500067", 0, 0));
        // Tapping the photo opens the details screen instead of picking the player.
        row(create, "Vikram Rao").findViewById(R.id.playerImage).performClick();
        PlayerDetailsActivity details = Robolectric.buildActivity(PlayerDetailsActivity.class,
                nextStarted(create, PlayerDetailsActivity.class)).setup().get();
        View screen = details.getWindow().getDecorView();
        idleUntil(() -> text(screen, R.id.playerName).equals("Vikram Rao"));
        assertEquals("BAT India 10.0 320.0", text(screen, R.id.playerRole) + " " + text(screen, R.id.playerTeam) + " "
                + text(screen, R.id.credit) + " " + text(screen, R.id.points));
        RecyclerView matches = details.findViewById(R.id.matchStatsRV);
        View live = item(matches, 0);
        assertEquals("IND vs AUS 74 100.0%", text(live, R.id.match_name) + " " + text(live, R.id.points) + " " + text(live, R.id.selectedBy));
        assertEquals(1, matches.getAdapter().getItemCount());
    }

    /** Over fantasy: four blocks of five overs for a T20; every block needs its runs; the saved team and its preview, which offline says so. */
    @Test
    public void overFantasyPredictionAndPreview() throws Exception {
        // Home tab index 3 is the over-fantasy game, and row 0 is its T20 match.
        MyTeamsFragment teams = lobbyTeams("9876500066", 3, 0);
        teams.getView().findViewById(R.id.btnCreateTeam).performClick();
        CreateTeamOversActivity create = Robolectric.buildActivity(CreateTeamOversActivity.class,
                nextStarted(teams.getActivity(), CreateTeamOversActivity.class)).setup().get();
        RecyclerView blocks = create.findViewById(R.id.oversList);
        idleUntil(() -> blocks.findViewHolderForAdapterPosition(0) != null);
        // Twenty overs split into blocks of five gives four blocks.
        assertEquals(4, blocks.getAdapter().getItemCount());
        String[] runs = {"42", "38", "45", "61"};
        for (int i = 0; i < 3; i++) {
            // A RecyclerView binds only the positions near what it shows, so each block is
            // scrolled to before its holder is read.
            blocks.scrollToPosition(i);
            int at = i;
            idleUntil(() -> blocks.findViewHolderForAdapterPosition(at) != null);
            View block = blocks.findViewHolderForAdapterPosition(i).itemView;
            ((EditText) block.findViewById(R.id.overRuns)).setText(runs[i]);
        }
        create.findViewById(R.id.btnContinue).performClick();
        // With only three of the four blocks filled, Continue is refused with this message.
        assertTrue(shows(create, "You need to enter runs for each over first."));
        blocks.scrollToPosition(3);
        idleUntil(() -> blocks.findViewHolderForAdapterPosition(3) != null);
        View last = blocks.findViewHolderForAdapterPosition(3).itemView;
        // The fourth block of five covers overs 16 to 20.
        assertEquals("Over 16 - 20", text(last, R.id.overNumber));
        ((EditText) last.findViewById(R.id.overRuns)).setText(runs[3]);
        create.findViewById(R.id.btnContinue).performClick();
        idleUntil(create::isFinishing);
        JsonArray saved = savedTeam(1).getAsJsonArray("overs");
        // The runs are stored per block in order, as strings.
        assertEquals("42 61", saved.get(0).getAsJsonObject().get("runs").getAsString() + " " + saved.get(3).getAsJsonObject().get("runs").getAsString());

        View card = card(teams, 1);
        // The card shows only the first and the last block.
        assertEquals("1-5 Runs : 42 16-20 Runs : 61", text(card, R.id.over1) + " " + text(card, R.id.over1Score) + " "
                + text(card, R.id.overLast) + " " + text(card, R.id.overLastScore));
        card.findViewById(R.id.preview).performClick();
        PreviewOverTeamActivity preview = Robolectric.buildActivity(PreviewOverTeamActivity.class,
                nextStarted(teams.getActivity(), PreviewOverTeamActivity.class)).setup().get();
        RecyclerView rows = preview.findViewById(R.id.oversList);
        idleUntil(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Only the prediction is filled in, while scored runs and points show as dashes.
        assertEquals("Over 1-5 42 - -", text(first, R.id.overNumber) + " " + text(first, R.id.runPredicted) + " "
                + text(first, R.id.runScored) + " " + text(first, R.id.points));
        // opened offline, the preview says so
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A new instance is built from the same intent so that it starts after the network has
        // been cleared.
        PreviewOverTeamActivity offline = Robolectric.buildActivity(PreviewOverTeamActivity.class, preview.getIntent()).setup().get();
        idleUntil(() -> shows(offline, "No Internet Connection"));
    }
}
