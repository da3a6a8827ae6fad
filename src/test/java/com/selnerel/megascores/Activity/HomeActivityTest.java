/*
 * Robolectric tests of Home and the screens reached from it, run against BackendTest's fake
 * backend, with a distinct mobile number per test so users never collide. They cover logout for
 * one device and for all devices, the 401 path back to login, and the upcoming-match list and
 * lobby. They also cover the header refresh on resume, drawer and bottom-bar navigation, Profile,
 * More, and invite deep links. Navigation is checked by reading the intent an activity started,
 * and the next screen is built from that intent only where its contents matter.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selnerel.megascores.Activity.More.FantasyPointsSystemActivity;
import com.selnerel.megascores.Activity.More.SupportActivity;

import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends BackendTest {

    /** Log out from the drawer, this device: the token ends on the backend, the session is cleared, login opens. */
    @Test
    public void logoutThisDeviceFromDrawer() throws Exception {
        String token = signIn("9876500001");
        // A second login for the same user id creates another token, and the single-device logout
        // must leave that session alone.
        String otherDevice = backend.login(backend.userFor(token).get("id").getAsString());
        HomeActivity home = home("9876500001");

        home.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(home, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        // After logout the old token no longer resolves, while the other token still maps to the
        // same user.
        assertNull(backend.userFor(token));
        assertEquals("9876500001", backend.userFor(otherDevice).get("mobile").getAsString());
    }

    /** Log out from Settings, all devices: every token of the user ends. */
    @Test
    public void logoutAllDevicesFromSettings() throws Exception {
        String token = signIn("9876500002");
        String otherDevice = backend.login(backend.userFor(token).get("id").getAsString());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStarted(settings, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        assertNull(backend.userFor(token));
        assertNull(backend.userFor(otherDevice));
    }

    /** A token that the backend does not know is answered 401: the session is cleared and login opens. */
    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        // The backend never issued this token, so Home's first request is answered 401.
        session().createUserLoginSession("expired-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        nextStarted(home, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        // Home finishes itself as well as starting login, so the user cannot go back to it.
        assertTrue(home.isFinishing());
    }

    /** A tab per game; the app's banners; Cricket's upcoming matches soonest first; a launched one opens its lobby, another opens soon. */
    @Test
    public void upcomingMatchesOpenTheLobby() throws Exception {
        String userId = backend.userFor(signIn("9876500003")).get("id").getAsString();
        // Records a joined contest and team for this match, which is where the card's counts of
        // one team and one contest come from.
        joined(userId, "ind-eng-odi-1", "contest-1", "team-1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The tabs appear only after the backend answers, so the test waits for all four.
        idleUntil(() -> tabs.getTabCount() == 4);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Cricket", tabs.getTabAt(0).getText());

        View cricket = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(2, ((ViewPager) cricket.findViewById(R.id.vpAdvertisments)).getAdapter().getCount());
        RecyclerView matches = cricket.findViewById(R.id.matches);
        idleUntil(() -> matches.findViewHolderForAdapterPosition(0) != null);
        // Two upcoming matches are listed; the one at position 0 is launched and the one at
        // position 1 is pending.
        assertEquals(2, matches.getAdapter().getItemCount());
        View launched = matches.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("IND ENG 1 Teams 1 Contests", text(launched, R.id.team1Name) + " " + text(launched, R.id.team2Name)
                + " " + text(launched, R.id.countTeams) + " " + text(launched, R.id.countContests));
        // The pattern accepts 5 or 6 hours, so the check does not depend on the exact moment the
        // test runs relative to the match start.
        assertTrue(text(launched, R.id.matchTime).matches("1d 0[56]h left"));
        // Only a launched match shows the playing11 marker, as the pending card checks below.
        assertTrue(launched.findViewById(R.id.playing11).isShown());

        launched.performClick();
        // The lobby is reached through match_key alone, and building ChallengesActivity from this
        // intent confirms that it loads the teams.
        Intent open = nextStarted(home, ChallengesActivity.class);
        assertEquals("ind-eng-odi-1", open.getStringExtra("match_key"));
        ChallengesActivity lobby = Robolectric.buildActivity(ChallengesActivity.class, open).setup().get();
        assertEquals("IND vs ENG", text(lobby.getWindow().getDecorView(), R.id.team1Name) + " vs "
                + text(lobby.getWindow().getDecorView(), R.id.team2Name));

        // The second card may not be bound yet, so the test scrolls to it and waits for its view
        // holder.
        matches.scrollToPosition(1);
        idleUntil(() -> matches.findViewHolderForAdapterPosition(1) != null);
        View pending = matches.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("AUS", text(pending, R.id.team1Name));
        assertFalse(pending.findViewById(R.id.playing11).isShown());
        pending.performClick();
        // A pending match shows a toast instead of starting the lobby.
        assertEquals("Contests for this match will open soon...", toastText());
    }

    /** The header shows what userFullDetails says on each resume; each drawer entry opens its screen or page. */
    @Test
    public void headerRefreshesAndDrawerOpensScreens() throws Exception {
        String token = signIn("9876500004");
        // The controller is kept so that the same Home can be paused and resumed below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idleUntil(() -> "9876500004".contentEquals(((TextView) home.findViewById(R.id.mobileNumber)).getText()));
        // Changing the backend record in place means that only a new userFullDetails fetch on
        // resume can show the new team.
        backend.userFor(token).addProperty("team", "Chennai Kings");
        controller.pause().resume();
        idleUntil(() -> "Chennai Kings".contentEquals(((TextView) home.findViewById(R.id.userName_sidelist)).getText()));

        // entries and screens are parallel arrays, so the click at index i must start screens[i];
        // any new entry needs its screen at the same index.
        int[] entries = {R.id.kyc, R.id.wallet, R.id.addCashTV, R.id.invite, R.id.editProfile, R.id.seriesLeaderboard,
                R.id.referralLeaderboard, R.id.settings, R.id.notification, R.id.myMatchesLL, R.id.profileLL, R.id.moreLL};
        Class<?>[] screens = {VerifyActivity.class, WalletActivity.class, AddCashActivity.class, InviteFriendsActivity.class,
                EditProfileActivity.class, MonthlyLeaderboardActivity.class, ReferralLeaderboardActivity.class,
                SettingsActivity.class, NotificationActivity.class, MyMatchesActivity.class, ProfileActivity.class, MoreActivity.class};
        // Clears starts recorded during setup, so each getNextStartedActivity below matches one
        // click in order.
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.twitter).performClick();
        // The social entry opens an ACTION_VIEW page, not an activity of this app.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://twitter.com/megascores", page.getDataString());
    }

    /** Profile from the bottom bar: the user's figures from userFullDetails, and its buttons. */
    @Test
    public void profileShowsTheUser() throws Exception {
        JsonObject user = backend.userFor(signIn("9876500005"));
        // These figures are set before Home loads, because Profile shows them from userFullDetails
        // rather than from anything passed in the intent.
        user.addProperty("username", "Asha Rao");
        user.addProperty("totalchallenges", 12);
        user.addProperty("wonchallenges", 5);
        user.addProperty("totalinvestment", 1250);
        user.addProperty("totalwinning", 3400.5);
        HomeActivity home = home("9876500005");
        home.findViewById(R.id.profileLL).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(home, ProfileActivity.class)).setup().get();
        View screen = profile.getWindow().getDecorView();
        // Money is shown with the rupee sign and thousands separators; the fractional winning
        // keeps its single decimal.
        assertEquals("Asha Rao 12 5 \u20B91,250 \u20B93,400.5", text(screen, R.id.userName) + " " + text(screen, R.id.totalGames) + " "
                + text(screen, R.id.wonGames) + " " + text(screen, R.id.totalInvestment) + " " + text(screen, R.id.totalWinnings));
        profile.findViewById(R.id.btnKyc).performClick();
        assertEquals(VerifyActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** More lists Support and Fantasy Points System, and opens them. */
    @Test
    public void moreOpensItsScreens() {
        signIn("9876500006");
        // More is built directly, with no Home, since it needs only the signed-in session.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView list = more.findViewById(R.id.moreList);
        assertEquals(2, list.getAdapter().getCount());
        // Items are clicked by position: 0 is Support and 1 is Fantasy Points System.
        shadowOf(list).performItemClick(0);
        assertEquals(SupportActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals(FantasyPointsSystemActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /** An invite link opens Home, which opens Join by Code with the code, or login when signed out. */
    @Test
    public void inviteLinkOpensJoinByCode() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/joincontest/AB12CD"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the link through the package manager checks that the manifest's filter sends
        // these links to Home.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(HomeActivity.class.getName(), target.activityInfo.name);

        // Only create runs here, and a signed-out Home starts login at once.
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class, link).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("9876500007");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).create().get();
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(JoinByCodeActivity.class.getName(), join.getComponent().getClassName());
        // The code is taken from the path segment after joincontest and passed as challenge_code.
        assertEquals("AB12CD", join.getStringExtra("challenge_code"));
    }
}
