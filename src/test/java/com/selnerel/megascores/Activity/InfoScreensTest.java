/*
 * Robolectric tests for the information screens: notifications, invite friends, the support ticket
 * form and the fantasy points system. Fixtures go straight into backend.data or into the user
 * record before a screen loads. Results are then read back from those structures, from the views,
 * from the clipboard or from started intents. The notification helper builds records in the shape
 * the notifications array holds.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnerel.megascores.Activity.More.FantasyPointsSystemActivity;
import com.selnerel.megascores.Activity.More.SupportActivity;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class InfoScreensTest extends BackendTest {

    /** Home's bell: the user's and everyone's notifications, latest first, with their time; none, an empty list. */
    @Test
    public void notificationsListTheUsers() throws Exception {
        String userId = backend.userFor(signIn("9876500021")).get("id").getAsString();
        // This is the backend's own array, so entries added or removed here change what the next
        // request returns.
        JsonArray notifications = backend.data.getAsJsonArray("notifications");
        notifications.add(notification(userId, "Your team IND XI is saved", "2026-12-16T07:05:00.000Z"));
        notifications.add(notification("someone-else", "Not for this user", "2026-12-16T08:00:00.000Z"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.notification).performClick();
        Intent open = nextStarted(home, NotificationActivity.class);
        RecyclerView list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get().findViewById(R.id.notificationRV);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The count also includes any notifications seeded before the test, so changing the seed
        // data changes this number.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the one expected to hold this user's notification.
        View latest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Your team IND XI is saved", text(latest, R.id.typeTV));
        // The expected time is formatted in the machine's default zone with an English 12-hour
        // pattern, so the check holds wherever the test runs.
        assertEquals(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                .format(Instant.parse("2026-12-16T07:05:00Z").atZone(ZoneId.systemDefault())), text(latest, R.id.DataAndTimeTV));

        // Each remove shifts the array, so removing index 0 three times clears the first three
        // entries, which is what leaves the screen below empty.
        notifications.remove(0);
        notifications.remove(0);
        notifications.remove(0);
        // The adapter is still set when the list is empty, which is why the wait below ends on a
        // non-null adapter.
        RecyclerView none = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.notificationRV);
        idleUntil(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    /**
     * Builds a notification record with an owner id, a title and an ISO-8601 creation time.
     */
    private static JsonObject notification(String userId, String title, String createdAt) {
        JsonObject n = new JsonObject();
        n.addProperty("userid", userId);
        n.addProperty("title", title);
        n.addProperty("createdAt", createdAt);
        return n;
    }

    /** The drawer's Invite: the user's code (a tap copies it), the bonuses from getversion, and the share text with the code. */
    @Test
    public void inviteFriendsSharesTheReferCode() throws Exception {
        // refer_code is read from the backend record, and the screen, the clipboard and the share
        // text are each checked against it.
        String code = backend.userFor(signIn("9876500022")).get("refer_code").getAsString();
        HomeActivity home = home("9876500022");
        home.findViewById(R.id.invite).performClick();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class,
                nextStarted(home, InviteFriendsActivity.class)).setup().get();
        View screen = invite.getWindow().getDecorView();
        assertEquals(code, text(screen, R.id.referCode));
        // The bonus amounts come from the fake backend's getversion response, not from the user
        // record.
        assertEquals("Friend Signs Up - You Get \u20B9 50", text(screen, R.id.signupBalance));
        assertEquals("Friend Adds Cash - You Get Up to \u20B9 100", text(screen, R.id.referBonus));

        invite.findViewById(R.id.referCode).performClick();
        // The copy is checked through the application's ClipboardManager, which is the clipboard
        // the screen writes to.
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", toastText());

        invite.findViewById(R.id.shareCode).performClick();
        // Sharing goes through a chooser, and the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on MegaScores and get a signup bonus! Use my refer code " + code + " when you sign up.",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** More, Support: the contacts; the form's checks; the ticket that the backend keeps, then the screen closes. */
    @Test
    public void supportTicketIsSent() throws Exception {
        String userId = backend.userFor(signIn("9876500023")).get("id").getAsString();
        // Home is loaded first because it fills the session that Support reads.
        HomeActivity home = home("9876500023");
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        assertEquals("+91 90000 00000 support@megascores.example", text(support.getWindow().getDecorView(), R.id.supportMobile)
                + " " + text(support.getWindow().getDecorView(), R.id.supportEmail));

        ((EditText) support.findViewById(R.id.email)).setText("asha@example");
        ((EditText) support.findViewById(R.id.phoneNumber)).setText("98765");
        // One submit shows the email, mobile and empty-message errors together.
        support.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email", ((EditText) support.findViewById(R.id.email)).getError().toString());
        assertEquals("Please enter valid mobile number", ((EditText) support.findViewById(R.id.phoneNumber)).getError().toString());
        assertEquals("Please enter your message", ((EditText) support.findViewById(R.id.message)).getError().toString());

        ((Spinner) support.findViewById(R.id.reason)).setSelection(2);
        ((EditText) support.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) support.findViewById(R.id.phoneNumber)).setText("9876500023");
        ((EditText) support.findViewById(R.id.message)).setText("My withdrawal is pending");
        // A condition that is true at once makes idleUntil run the main looper, so the spinner
        // selection is delivered before the submit.
        idleUntil(() -> true);
        support.findViewById(R.id.btnSubmit).performClick();
        assertNull(((EditText) support.findViewById(R.id.email)).getError());
        // The screen finishes itself once the backend accepts the ticket.
        idleUntil(support::isFinishing);
        assertEquals("Your ticket has been sent. Our team will reply by email.", toastText());
        // The first entry in the backend's tickets array is the one this submit created.
        JsonObject ticket = backend.data.getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals(userId + " Withdrawal asha@example.com 9876500023 My withdrawal is pending",
                ticket.get("userid").getAsString() + " " + ticket.get("issue").getAsString() + " " + ticket.get("email").getAsString()
                        + " " + ticket.get("mobile").getAsString() + " " + ticket.get("message").getAsString());
    }

    /** More, Fantasy Points System: a tab per game but over fantasy, a tab per format, one role open at a time. */
    @Test
    public void fantasyPointsSystemPerGameAndFormat() throws Exception {
        signIn("9876500024");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is loaded until its four game tabs show before the points screen is opened; that
        // screen then shows three tabs.
        idleUntil(() -> ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() == 4);
        FantasyPointsSystemActivity points = Robolectric.buildActivity(FantasyPointsSystemActivity.class).setup().get();
        TabLayout games = points.findViewById(R.id.tab_layout);
        assertEquals(3, games.getTabCount());
        assertEquals("Cricket Football Kabaddi", games.getTabAt(0).getText() + " " + games.getTabAt(1).getText() + " " + games.getTabAt(2).getText());

        View cricket = points.getSupportFragmentManager().getFragments().get(0).getView();
        TabLayout formats = cricket.findViewById(R.id.tab_layout);
        idleUntil(() -> formats.getTabCount() == 3);
        assertEquals("T20 ODI Test", formats.getTabAt(0).getText() + " " + formats.getTabAt(1).getText() + " " + formats.getTabAt(2).getText());
        // Formats are nested fragments: the first game fragment's child manager holds the format
        // pages, and index 0 is T20.
        Fragment t20 = points.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        ExpandableListView roles = t20.getView().findViewById(R.id.scoreList);
        assertEquals(3, roles.getExpandableListAdapter().getGroupCount());
        View batting = roles.getExpandableListAdapter().getGroupView(0, false, null, roles);
        assertEquals("Batting", text(batting, R.id.title));

        roles.expandGroup(0);
        // Batting has five children: four scoring rows, with the rule text in the last one at
        // index 4.
        assertEquals(5, roles.getExpandableListAdapter().getChildrenCount(0));
        View duck = roles.getExpandableListAdapter().getChildView(0, 3, false, null, roles);
        assertEquals("Duck -2", text(duck, R.id.type) + " " + text(duck, R.id.points));
        // A negative value such as -2 is shown in red.
        assertEquals(points.getColor(R.color.red), ((TextView) duck.findViewById(R.id.points)).getCurrentTextColor());
        View rule = roles.getExpandableListAdapter().getChildView(0, 4, true, null, roles);
        // A rule row hides the ll row and shows its bulleted text in the points view instead.
        assertEquals(View.GONE, rule.findViewById(R.id.ll).getVisibility());
        assertEquals("\u2022 A duck counts for batters, wicket-keepers and all-rounders only.", text(rule, R.id.points));
        roles.expandGroup(1);
        assertTrue(roles.isGroupExpanded(1));
        // Expanding group 1 collapsed group 0, so only one role is open at a time.
        assertTrue(!roles.isGroupExpanded(0));
    }
}
