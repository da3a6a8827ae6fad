/*
 * Drives the contest screens end to end under Robolectric against the backend held by BackendTest.
 * Helpers write teams, entries and balances straight into backend.data and backend.users. The
 * tests then click through the lobby, balance dialog, chooser, details and create screens.
 * Assertions check both the text shown and what the backend stored. A screen that another screen
 * starts is built from the intent that nextStarted returns, and replies that arrive later are
 * awaited with idleUntil.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.Fragment.ChallengesFragment;
import com.selnerel.megascores.Fragment.JoinedChallengesFragment;
import com.selnerel.megascores.Fragment.LeaderboardUpcomingFragment;
import com.selnerel.megascores.Fragment.PriceCardFragment;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.AccountEndpoints;

/**
 * Each test signs in its own mobile number, and the other users use numbers of their own, so no
 * two tests share a user.
 */
public class ContestsTest extends BackendTest {

    /**
     * Ids of the IND v ENG match and of its mega and head-to-head contests, as the tests below
     * expect them in lobby rows and extras.
     */
    static final String MATCH = "ind-eng-odi-1", MEGA = "contest-ind-eng-mega", DUO = "contest-ind-eng-h2h";

    /** A classic team of the user for IND v ENG with this number; returns its id. */
    private String team(String userId, int number) {
        // Writes the team straight into jointeams without going through the builder. Its eleven
        // players are six of one side and five of the other, with fixed captain, vice-captain and
        // star player. The id is made from the user and the number.
        JsonObject t = new JsonObject();
        t.addProperty("jointeamid", "team-" + userId + "-" + number);
        t.addProperty("userid", userId);
        t.addProperty("matchkey", MATCH);
        t.addProperty("teamnumber", number);
        JsonArray players = new JsonArray();
        for (String id : new String[]{"ind-1", "ind-2", "ind-3", "ind-4", "ind-5", "ind-6", "eng-1", "eng-2", "eng-3", "eng-4", "eng-5"}) players.add(id);
        t.add("players", players);
        t.addProperty("captain", "ind-1");
        t.addProperty("vicecaptain", "ind-2");
        t.addProperty("starplayer", "eng-1");
        backend.data.getAsJsonArray("jointeams").add(t);
        return t.get("jointeamid").getAsString();
    }

    /** The team's entry into the contest; returns the entry's id. */
    private String enter(String userId, String contestId, String teamId) {
        // The entry id joins the team and contest ids, so one team entered in two contests gets
        // two different entries.
        JsonObject e = new JsonObject();
        e.addProperty("joinleaugeid", "league-" + teamId + "-" + contestId);
        e.addProperty("userid", userId);
        e.addProperty("matchkey", MATCH);
        e.addProperty("matchchallengeid", contestId);
        e.addProperty("jointeamid", teamId);
        backend.data.getAsJsonArray("joinedleagues").add(e);
        return e.get("joinleaugeid").getAsString();
    }

    /** The user that fromLobby signed in. */
    private String userId;

    /**
     * Signs the mobile in and then overwrites totalbalance, so the test starts from a known
     * deposit; returns the backend id.
     */
    private String user(String mobile, double deposit) {
        JsonObject u = backend.userFor(signIn(mobile));
        u.addProperty("totalbalance", deposit);
        return u.get("id").getAsString();
    }

    /**
     * Reads the backend each call, so idleUntil can poll it while a join is still on its way.
     */
    private List<JsonObject> entries(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.data.getAsJsonArray("joinedleagues")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(userId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The lobby's contest list, loaded. */
    private RecyclerView contests(String mobile) throws Exception {
        ChallengesActivity lobby = lobby(mobile, 0, 0);
        RecyclerView list = fragment(lobby, ChallengesFragment.class).getView().findViewById(R.id.challenges);
        item(list, 0);
        return list;
    }

    /** A user with 100 deposited and one team taps the lobby's button; returns the screen that it opens. */
    private <T extends Activity> T fromLobby(String mobile, int button, Class<T> screen) throws Exception {
        // A deposit of 100 and one team, so a join from the screens reached this way is paid from
        // the dialog instead of opening the wallet.
        userId = user(mobile, 100);
        team(userId, 1);
        ChallengesActivity lobby = lobby(mobile, 0, 0);
        fragment(lobby, ChallengesFragment.class).getView().findViewById(button).performClick();
        // Robolectric does not start the next activity on its own, so the lobby's intent is used
        // to build it.
        return Robolectric.buildActivity(screen, nextStarted(lobby, screen)).setup().get();
    }

    /** The balance dialog that CheckBalance shows. */
    private static Dialog balanceDialog() throws InterruptedException {
        // The check for toPay tells the balance dialog apart from a progress dialog that may be
        // the latest one first.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.toPay) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The text that the activity hands to the share chooser. */
    private static String shared(Activity activity) throws InterruptedException {
        // An array holds the text because the lambda cannot assign to a local variable.
        String[] text = new String[1];
        idleUntil(() -> {
            // Takes started intents one by one until a chooser shows up; any other intent taken
            // meanwhile is used up.
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && Intent.ACTION_CHOOSER.equals(i.getAction())) {
                // The shared text sits in the intent that the chooser wraps.
                text[0] = i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            }
            return text[0] != null;
        });
        return text[0];
    }

    /** Contests: category headers, then cards with prize pool, spots, winners, entries, bonus and fee. */
    @Test
    public void lobbyListsContestsByCategory() throws Exception {
        // Another user's entry takes one of the mega contest's 25 spots, which leaves 24.
        String other = AccountEndpoints.newUser(backend, "9876500199", "", "").get("id").getAsString();
        enter(other, MEGA, team(other, 1));
        user("9876500101", 0);
        RecyclerView list = contests("9876500101");
        // Six rows in all: headers at 0 and 2, with a card after each and another card at 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Mega Contest", text(item(list, 0), R.id.title));
        View mega = item(list, 1);
        assertEquals("\u20B91,000", text(mega, R.id.prizeAmount));
        assertEquals("\u20B9500", text(mega, R.id.firstprize));
        assertEquals("24 Spots left", text(mega, R.id.teamsLeft));
        assertEquals("Total 25 Spots", text(mega, R.id.totalTeams));
        // 20% of 25 spots is 5 winners, matching the ranks 1 to 5 of the breakdown in
        // detailsShowThePrizeBreakdown.
        assertEquals("20% Winners", text(mega, R.id.percentageWinner));
        assertEquals("6 Entries", text(mega, R.id.entries));
        assertEquals("10% Bonus", text(mega, R.id.bonus));
        assertEquals("\u20B949", text(mega, R.id.entryFee));
        assertEquals("Head to Head", text(item(list, 2), R.id.title));
        View duo = item(list, 3);
        assertEquals("Single Entry", text(duo, R.id.entries));
        // The head-to-head card hides its bonus badge instead of showing one.
        assertEquals(View.GONE, duo.findViewById(R.id.bonus).getVisibility());
        View practice = item(list, 5);
        assertEquals("Net Practice", text(practice, R.id.prizeAmount));
        assertEquals("Unlimited Spots", text(practice, R.id.totalTeams));
    }

    /** Join: too little balance opens the wallet; enough pays the fee, the bonus part first, and enters the team. */
    @Test
    public void joinPaysTheFeeOrOpensTheWallet() throws Exception {
        String userId = user("9876500102", 0);
        String teamId = team(userId, 1);
        RecyclerView list = contests("9876500102");
        Activity lobby = (Activity) list.getContext();
        item(list, 1).findViewById(R.id.entryFee).performClick();
        Dialog dialog = balanceDialog();
        // 10% of 49 is 4.9 taken from the bonus, which leaves 44.1 to pay from the deposit.
        assertEquals("\u20B9 49", text(dialog.getWindow().getDecorView(), R.id.entryFee));
        assertEquals("\u20B9 4.9", text(dialog.getWindow().getDecorView(), R.id.cashBonus));
        assertEquals("\u20B9 44.1", text(dialog.getWindow().getDecorView(), R.id.toPay));
        dialog.findViewById(R.id.btnJoinContest).performClick();
        // With no deposit the 44.1 cannot be paid, so the wallet opens and nothing is entered.
        nextStarted(lobby, WalletActivity.class);
        assertTrue(entries(userId).isEmpty());

        // The deposit is raised in the backend directly; the same loaded list is tapped again.
        backend.users.get(userId).addProperty("totalbalance", 100);
        item(list, 1).findViewById(R.id.entryFee).performClick();
        // Waits for a dialog other than the first one, so balanceDialog does not return the stale
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null);
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        idleUntil(() -> entries(userId).size() == 1);
        assertEquals(teamId, entries(userId).get(0).get("jointeamid").getAsString());
        // The deposit ends at 100 − 44.1 = 55.9. Bonus ends at 45.1 after 4.9 was taken, so this
        // user started with 50.
        assertEquals(45.1, backend.users.get(userId).get("totalbonus").getAsDouble(), 0.001);
        assertEquals(55.9, backend.users.get(userId).get("totalbalance").getAsDouble(), 0.001);
    }

    /** Join with no team opens the builder for the contest; with two, the chooser joins both for twice the fee. */
    @Test
    public void joinRoutesByTheTeamsLeft() throws Exception {
        // 200 deposited and no team yet.
        String userId = user("9876500103", 200);
        RecyclerView list = contests("9876500103");
        Activity lobby = (Activity) list.getContext();
        item(list, 1).findViewById(R.id.entryFee).performClick();
        // With no team, the builder opens for this contest as team 1.
        Intent create = nextStarted(lobby, CreateTeamActivity.class);
        assertEquals(MEGA, create.getStringExtra("challenge_id"));
        assertEquals(1, create.getIntExtra("teamNumber", 0));

        team(userId, 1);
        team(userId, 2);
        // a single-entry contest takes one of them
        item(list, 3).findViewById(R.id.entryFee).performClick();
        // With two teams the chooser opens, even for the single-entry contest.
        ChooseTeamActivity one = Robolectric.buildActivity(ChooseTeamActivity.class, nextStarted(lobby, ChooseTeamActivity.class)).setup().get();
        one.findViewById(R.id.btnJoin).performClick();
        // Join with nothing ticked is refused with a prompt.
        idleUntil(() -> shows(one, "Please select your team to join.."));
        pickBoth(one);
        // Ticking both teams goes over the single entry, so this join is refused too.
        idleUntil(() -> shows(one, "You can select only 1 teams only."));

        item(list, 1).findViewById(R.id.entryFee).performClick();
        ChooseTeamActivity choose = Robolectric.buildActivity(ChooseTeamActivity.class, nextStarted(lobby, ChooseTeamActivity.class)).setup().get();
        pickBoth(choose);
        // Two teams at 49 each make 98.
        assertEquals("\u20B9 98", text(balanceDialog().getWindow().getDecorView(), R.id.entryFee));
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        idleUntil(choose::isFinishing);
        assertEquals(2, entries(userId).size());
        // 200 − 2 × 44.1 = 111.8, because each entry takes 4.9 from the bonus. totalchallenges
        // counts the contest once, and totalinvestment counts the full 98.
        assertEquals(111.8, backend.users.get(userId).get("totalbalance").getAsDouble(), 0.001);
        assertEquals(1, backend.users.get(userId).get("totalchallenges").getAsInt());
        assertEquals(98, backend.users.get(userId).get("totalinvestment").getAsInt());
    }

    /** Ticks the chooser's first two teams and taps Join. */
    private static void pickBoth(ChooseTeamActivity choose) throws InterruptedException {
        // Rows are taken by position, so the first two teams of the list are the ones ticked.
        RecyclerView teams = choose.findViewById(R.id.teams);
        ((CheckBox) item(teams, 0).findViewById(R.id.switchTeamSelection)).setChecked(true);
        ((CheckBox) item(teams, 1).findViewById(R.id.switchTeamSelection)).setChecked(true);
        choose.findViewById(R.id.btnJoin).performClick();
    }

    /** A join that the backend refuses, such as into a contest that filled up meanwhile, shows its reason. */
    @Test
    public void refusedJoinShowsTheReason() throws Exception {
        String userId = user("9876500113", 100);
        team(userId, 1);
        RecyclerView list = contests("9876500113");
        // Two others fill the head-to-head after the list has loaded, so the card still offers a
        // join that the backend then refuses.
        for (int i = 0; i < 2; i++) {
            String other = AccountEndpoints.newUser(backend, "98765003" + (10 + i), "", "").get("id").getAsString();
            enter(other, DUO, team(other, 1));
        }
        item(list, 3).findViewById(R.id.entryFee).performClick();
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        idleUntil(() -> shows((Activity) list.getContext(), "This contest is full"));
        assertTrue(entries(userId).isEmpty());
        // The refusal leaves the deposit of 100 untouched.
        assertEquals(100, backend.users.get(userId).get("totalbalance").getAsInt());
    }

    /** Over fantasy: the chooser's Create Team opens the over-fantasy builder for the contest. */
    @Test
    public void chooserCreatesOverTeamsForOverFantasy() throws Exception {
        String userId = user("9876500104", 0);
        // Two over-fantasy teams, each with one over range, so the next team number is 3.
        for (int n = 1; n <= 2; n++) {
            JsonObject t = new JsonObject();
            t.addProperty("jointeamid", "overs-" + n);
            t.addProperty("userid", userId);
            t.addProperty("matchkey", "ind-aus-of-1");
            t.addProperty("teamnumber", n);
            t.add("overs", JsonParser.parseString("[{\"over_min\":\"1\",\"over_max\":\"5\",\"runs\":\"40\",\"_id\":\"o\"}]"));
            backend.data.getAsJsonArray("jointeams").add(t);
        }
        ChallengesActivity lobby = lobby("9876500104", 3, 0);
        RecyclerView list = fragment(lobby, ChallengesFragment.class).getView().findViewById(R.id.challenges);
        item(list, 1).findViewById(R.id.entryFee).performClick();
        ChooseTeamActivity choose = Robolectric.buildActivity(ChooseTeamActivity.class, nextStarted(lobby, ChooseTeamActivity.class)).setup().get();
        choose.findViewById(R.id.btnCreateTeam).performClick();
        Intent create = nextStarted(choose, CreateTeamOversActivity.class);
        assertEquals(3, create.getIntExtra("teamNumber", 0));
        assertEquals("contest-ind-aus-of-mega", create.getStringExtra("challenge_id"));
    }

    /** Invite: a full contest's button shares the invite text with its placeholders filled. */
    @Test
    public void inviteSharesTheContestLink() throws Exception {
        String userId = user("9876500105", 0);
        // Once the user has entered the single-entry contest, its button reads Invite instead of
        // the fee.
        enter(userId, DUO, team(userId, 1));
        RecyclerView list = contests("9876500105");
        View duo = item(list, 3);
        assertEquals("Invite", text(duo, R.id.entryFee));
        duo.findViewById(R.id.entryFee).performClick();
        // The expected message fills in the user's team name, both team codes and the contest's
        // invite code.
        assertEquals(session().getTeamName() + " invites you to a IND vs ENG contest on MegaScores. Join with invite code DUO25 or open "
                + "https://app.example/joincontest/DUO25", shared((Activity) list.getContext()));
    }

    /** Details: the prize breakdown by rank. */
    @Test
    public void detailsShowThePrizeBreakdown() throws Exception {
        user("9876500106", 0);
        RecyclerView list = contests("9876500106");
        item(list, 1).performClick();
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                nextStarted((Activity) list.getContext(), ChallengeDetailsActivity.class)).setup().get();
        RecyclerView prizes = fragment(details, PriceCardFragment.class).getView().findViewById(R.id.priceCardRV);
        // Ranks 3 to 5 share one row. 83.33 each is a third of 250, which with 500 for rank 1 fits
        // the 1,000 pool.
        assertEquals("# 1", text(item(prizes, 0), R.id.rank));
        assertEquals("\u20B9 500", text(item(prizes, 0), R.id.amount));
        assertEquals("# 3 - 5", text(item(prizes, 2), R.id.rank));
        assertEquals("\u20B9 83.33", text(item(prizes, 2), R.id.amount));
    }

    /** Leaderboard: ten teams at a time, the user's own first; a return reloads without repeats, even if the list is scrolled before the page is back; own teams open, others wait. */
    @Test
    public void leaderboardPagesAndOpensOwnTeams() throws Exception {
        String userId = user("9876500107", 0);
        enter(userId, MEGA, team(userId, 1));
        // Twelve other entries plus the user's make 13 of 25, hence 12 spots left.
        for (int i = 0; i < 12; i++) {
            String other = AccountEndpoints.newUser(backend, "98765002" + (10 + i), "", "").get("id").getAsString();
            enter(other, MEGA, team(other, 1));
        }
        RecyclerView list = contests("9876500107");
        item(list, 1).performClick();
        ActivityController<ChallengeDetailsActivity> controller = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                nextStarted((Activity) list.getContext(), ChallengeDetailsActivity.class)).setup();
        ChallengeDetailsActivity details = controller.get();
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        View board = fragment(details, LeaderboardUpcomingFragment.class).getView();
        RecyclerView rows = board.findViewById(R.id.leaderboardRV);
        View own = item(rows, 0);
        assertEquals("All Teams - 13", text(board, R.id.teamsCount));
        assertEquals("12 Spots Left", text(details.getWindow().getDecorView(), R.id.teamsLeft));
        // At first only one page of ten rows is loaded.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(session().getTeamName(), text(own, R.id.teamName));
        // Only the user's own row shows the switch icon.
        assertEquals(View.VISIBLE, own.findViewById(R.id.switchTeam).getVisibility());
        assertEquals(View.GONE, item(rows, 1).findViewById(R.id.switchTeam).getVisibility());
        // Reaching the last loaded row asks for the next page, which brings the other three.
        item(rows, 9);
        idleUntil(() -> rows.getAdapter().getItemCount() == 13);

        // Kept so the wait below can tell when the reload has put in a new adapter.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        // the first page comes back only after a scroll to the bottom, which asks for no other page
        synchronized (backend) {
            controller.pause().resume();
            rows.scrollBy(0, -1);
            rows.scrollBy(0, 10000);
        }
        idleUntil(() -> rows.getAdapter() != before);
        // Ten rows after the reload shows that the first page replaced the old thirteen rather
        // than being added to them.
        assertEquals(10, rows.getAdapter().getItemCount());

        item(rows, 1).performClick();
        // Another user's team cannot be opened before the match is live.
        idleUntil(() -> shows(details, "You can view other user team only after the match is live"));
        item(rows, 0).performClick();
        Intent preview = nextStarted(details, PreviewActivity.class);
        // The user's own team opens in preview with its 11 players and team number 1.
        assertEquals(11, preview.getParcelableArrayListExtra("selectedPlayers").size());
        assertEquals(1, preview.getIntExtra("teamNumber", 0));
    }

    /** My Contests lists the joined contests; offline, a card's join and the lobby say so instead of looping or spinning. */
    @Test
    public void myContestsListsJoinedContests() throws Exception {
        String userId = user("9876500108", 0);
        enter(userId, MEGA, team(userId, 1));
        enter(userId, DUO, team(userId, 2));
        ChallengesActivity lobby = lobby("9876500108", 0, 0);
        ((ViewPager) lobby.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = fragment(lobby, JoinedChallengesFragment.class).getView().findViewById(R.id.challenges);
        // The mega entry still shows its fee, while the head-to-head shows Invite.
        assertEquals("\u20B949", text(item(list, 0), R.id.entryFee));
        assertEquals("Invite", text(item(list, 1), R.id.entryFee));
        assertEquals(2, list.getAdapter().getItemCount());

        // With no active network, getActiveNetworkInfo returns null, which the app's connection
        // check reads as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        item(list, 0).findViewById(R.id.entryFee).performClick();
        idleUntil(() -> shows(lobby, "No Internet Connection"));
        // a lobby opened offline says so, with no spinner left in front of it
        ChallengesActivity offline = Robolectric.buildActivity(ChallengesActivity.class, lobby.getIntent()).setup().get();
        idleUntil(() -> shows(offline, "No Internet Connection"));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    /** Switch team: the own row's switch icon picks another team for the same entry. */
    @Test
    public void switchTeamMovesTheEntry() throws Exception {
        String userId = user("9876500109", 0);
        String league = enter(userId, MEGA, team(userId, 1));
        String second = team(userId, 2);
        RecyclerView list = contests("9876500109");
        item(list, 1).performClick();
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                nextStarted((Activity) list.getContext(), ChallengeDetailsActivity.class)).setup().get();
        RecyclerView rows = fragment(details, LeaderboardUpcomingFragment.class).getView().findViewById(R.id.leaderboardRV);
        item(rows, 0).findViewById(R.id.switchTeam).performClick();
        Intent intent = nextStarted(details, ChooseTeamActivity.class);
        // The chooser gets the entry's id, so the switch changes this entry instead of adding
        // another one.
        assertEquals(league, intent.getStringExtra("leagueID"));
        ChooseTeamActivity choose = Robolectric.buildActivity(ChooseTeamActivity.class, intent).setup().get();
        assertEquals("Switch Team", text(choose.getWindow().getDecorView(), R.id.btnJoin));
        assertEquals(View.GONE, choose.findViewById(R.id.btnCreateTeam).getVisibility());
        RecyclerView teams = choose.findViewById(R.id.teams);
        // The current team's checkbox is hidden, which leaves only the second team to tick.
        assertEquals(View.GONE, item(teams, 0).findViewById(R.id.switchTeamSelection).getVisibility());
        ((CheckBox) item(teams, 1).findViewById(R.id.switchTeamSelection)).setChecked(true);
        // Cleared so that toastText reads the switch's toast and not an earlier one.
        ShadowToast.reset();
        choose.findViewById(R.id.btnJoin).performClick();
        idleUntil(choose::isFinishing);
        assertEquals("Team switched successfully", toastText());
        // The same single entry now points at the second team.
        assertEquals(second, entries(userId).get(0).get("jointeamid").getAsString());
    }

    /** Private contest: the field rules and the fee, then the contest is made, joined and shared, on a device whose decimal mark is a comma. */
    @Test
    public void privateContestIsCreatedJoinedAndShared() throws Exception {
        // A German default locale uses a comma as the decimal mark; the fee checks below expect a
        // dot both on screen and in the backend.
        Locale.setDefault(Locale.GERMANY);
        MakeContestActivity make = fromLobby("9876500110", R.id.btnCreateContest, MakeContestActivity.class);
        EditText name = make.findViewById(R.id.contestName), win = make.findViewById(R.id.winningAmount), size = make.findViewById(R.id.contestSize);
        // These fail the rules along with the empty name, so all three errors show after one tap.
        win.setText("20000");
        size.setText("1");
        make.findViewById(R.id.btnCreateContest).performClick();
        assertEquals("Please enter valid contest name", String.valueOf(name.getError()));
        assertEquals("Please enter valid winning amount", String.valueOf(win.getError()));
        assertEquals("Please enter valid contest size", String.valueOf(size.getError()));
        name.setText("Friends");
        win.setText("100");
        size.setText("3");
        // The fee updates as the fields change, before any tap, and shows a dot despite the German
        // locale.
        assertEquals("\u20B938.33", text(make.getWindow().getDecorView(), R.id.entryFee));
        make.findViewById(R.id.btnCreateContest).performClick();
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        String message = shared(make);
        JsonArray contests = backend.data.getAsJsonArray("contests");
        JsonObject contest = contests.get(contests.size() - 1).getAsJsonObject();
        // The stored fee is the same "38.33", so no comma reached the backend.
        assertEquals("38.33", contest.get("entryfee").getAsString());
        // The shared message ends with the new contest's refer code.
        assertTrue(message.endsWith("https://app.example/joincontest/" + contest.get("refercode").getAsString()));
        assertEquals(contest.get("matchchallengeid"), entries(userId).get(0).get("matchchallengeid"));
        // Once the contest is shared, the make screen closes.
        assertTrue(make.isFinishing());
    }

    /** Join by code from the lobby: a short code, an unknown one, then a valid one joins. */
    @Test
    public void joinByCodeFromTheLobby() throws Exception {
        JoinByCodeActivity join = fromLobby("9876500111", R.id.btnJoinContest, JoinByCodeActivity.class);
        EditText code = join.findViewById(R.id.contestCode);
        // Two characters fail the local check, so no request is sent.
        code.setText("AB");
        join.findViewById(R.id.btnJoinContest).performClick();
        assertEquals("Please enter valid contest code", String.valueOf(code.getError()));
        code.setText("NOPE99");
        join.findViewById(R.id.btnJoinContest).performClick();
        // A well-formed code that matches no contest is refused by the backend.
        idleUntil(() -> shows(join, "Invalid contest code"));
        // The lower-case code still finds the head-to-head contest.
        code.setText("duo25");
        join.findViewById(R.id.btnJoinContest).performClick();
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        idleUntil(() -> entries(userId).size() == 1);
        assertEquals(DUO, entries(userId).get(0).get("matchchallengeid").getAsString());
    }

    /** An invite link opens join by code, which loads the code's match first. */
    @Test
    public void inviteLinkLoadsTheMatchOfTheCode() throws Exception {
        String userId = user("9876500112", 100);
        team(userId, 1);
        HomeActivity home = home("9876500112");
        // onNewIntent is called directly with an invite link, as if the running home screen had
        // received it.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/joincontest/MEGA49")));
        JoinByCodeActivity join = Robolectric.buildActivity(JoinByCodeActivity.class, nextStarted(home, JoinByCodeActivity.class)).setup().get();
        // The team names appear only once the match of the code has loaded.
        idleUntil(() -> "ENG".equals(text(join.getWindow().getDecorView(), R.id.team2Name)));
        assertEquals("IND", text(join.getWindow().getDecorView(), R.id.team1Name));
        // A non-empty time text shows that the match came with a start time to count down to.
        assertNotEquals("", text(join.getWindow().getDecorView(), R.id.timeLeft));
        join.findViewById(R.id.btnJoinContest).performClick();
        balanceDialog().findViewById(R.id.btnJoinContest).performClick();
        idleUntil(() -> entries(userId).size() == 1);
        assertEquals(MEGA, entries(userId).get(0).get("matchchallengeid").getAsString());
    }
}
