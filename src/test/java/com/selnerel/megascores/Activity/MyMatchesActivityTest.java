/*
 * Seeds the backend with four entries joined by one signed-in user and one entry joined by another
 * user. It then opens My Matches from Home and walks the state pager of the first game fragment.
 * Upcoming groups the user's two entries in one match into a single row that counts 2 teams and 2
 * contests. A Live row stores the match key, fantasy type and status in the GlobalVariables
 * application before it opens the live screen. Completed shows its empty view.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyMatchesActivityTest extends BackendTest {

    /** Per game, Upcoming, Live and Completed list the matches that the user joined; rows open the lobby or the live screen. */
    @Test
    public void joinedMatchesByState() throws Exception {
        String userId = backend.userFor(signIn("9876500011")).get("id").getAsString();
        joined(userId, "ind-eng-odi-1", "contest-1", "team-1");
        joined(userId, "ind-eng-odi-1", "contest-2", "team-2");
        joined(userId, "ind-aus-t20-1", "contest-3", "team-3");
        joined(userId, "mci-liv-1", "contest-4", "team-4");
        // Another user's entry, which must not add a row to any of this user's lists.
        joined("someone-else", "eng-aus-t20-0", "contest-5", "team-5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount() == 4);
        home.findViewById(R.id.myMatchesLL).performClick();
        MyMatchesActivity myMatches = Robolectric.buildActivity(MyMatchesActivity.class, nextStarted(home, MyMatchesActivity.class)).setup().get();

        Fragment cricket = myMatches.getSupportFragmentManager().getFragments().get(0);
        ViewPager states = cricket.getView().findViewById(R.id.viewPager);
        // Index 0 of the state pager is Upcoming, 1 is Live and 2 is Completed; joinedMatch is
        // given the pager and that page index.
        View upcoming = joinedMatch(states, 0);
        assertEquals("IND ENG 2 Teams 2 Contests", text(upcoming, R.id.team1Name) + " " + text(upcoming, R.id.team2Name)
                + " " + text(upcoming, R.id.countTeams) + " " + text(upcoming, R.id.countContests));
        upcoming.performClick();
        assertEquals("ind-eng-odi-1", nextStarted(myMatches, ChallengesActivity.class).getStringExtra("match_key"));

        View live = joinedMatch(states, 1);
        assertEquals("live", text(live, R.id.matchTime));
        live.performClick();
        Intent liveScreen = nextStarted(myMatches, LiveChallengeActivity.class);
        assertEquals("live", liveScreen.getStringExtra("type"));
        GlobalVariables gv = (GlobalVariables) RuntimeEnvironment.getApplication();
        // The live row hands its match to the next screen both through the intent extras and
        // through the application object, so both are checked.
        assertEquals("ind-aus-t20-1 Cricket live", gv.getMatch_key() + " " + gv.getFantasy_type() + " " + gv.getMatchStatus());

        states.setCurrentItem(2);
        // The condition checks the child fragment count first, so that get(2) cannot fail while
        // the third page is not yet attached.
        idleUntil(() -> cricket.getChildFragmentManager().getFragments().size() == 3
                && cricket.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.noContestLL).isShown());
    }
}
