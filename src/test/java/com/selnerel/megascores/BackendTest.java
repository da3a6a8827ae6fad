package com.selnerel.megascores;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.selnerel.megascores.Activity.ChallengesActivity;
import com.selnerel.megascores.Activity.HomeActivity;
import com.selnerel.megascores.Utils.Constant;
import com.squareup.picasso.PicassoProvider;
import com.selnerel.megascores.Utils.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;

/**
 * Tests that run the app against the stand-in backend, started fresh for each test on a free HTTP
 * port and on the socket port that the app's fixed Constant.SOCKET_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0, URI.create(Constant.SOCKET_URL).getPort(), Paths.get("stubs/backend/data.json"));
        Constant.base_url = backend.baseUrl();
        Constant.google_token_url = "http://127.0.0.1:" + backend.httpPort() + "/oauth2/v4/token";
        // The games are loaded once per process, as on a device, so each test starts without them
        Constant.listGames = new ArrayList<>();
        Constant.listBanners = new ArrayList<>();
        setUpDevice();
    }

    /** What a device has and Robolectric does not start with. */
    public static void setUpDevice() {
        // A device has shared storage, which LoginActivity asks for; Robolectric starts without any.
        // As on a device, all-files access is not granted until the user allows it.
        ShadowEnvironment.addExternalDir("emulated");
        // On a device the public folders such as Downloads lie in shared storage; Robolectric keeps them apart
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
        // Providers that the manifest declares are not started by Robolectric
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selnerel.megascores.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Runs the main looper, while requests are answered on other threads, until the condition holds.
     * Its clock moves on as real time does, so screens are laid out and drawn.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /** Waits until the activity starts this screen, passing over other intents that it starts first. */
    protected static Intent nextStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(screen.getName())) next[0] = started;
            return next[0] != null;
        });
        return next[0];
    }

    protected static UserSessionManager session() {
        return new UserSessionManager(RuntimeEnvironment.getApplication());
    }

    /** Signs a new user with this mobile number in, in the backend and in the app's session. */
    protected String signIn(String mobile) {
        String token = backend.login(AccountEndpoints.newUser(backend, mobile, "", "").get("id").getAsString());
        session().createUserLoginSession(token);
        return token;
    }

    /** Home, started for the signed-in user, once its header shows the user's mobile number (userFullDetails has come). */
    protected static HomeActivity home(String mobile) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> mobile.contentEquals(((TextView) home.findViewById(R.id.mobileNumber)).getText()));
        return home;
    }

    /** Home for the signed-in user with this mobile, the game's tab, and the lobby of the match in the row (its Contests tab). */
    protected static ChallengesActivity lobby(String mobile, int game, int row) throws InterruptedException {
        HomeActivity home = home(mobile);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() == 4);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(game);
        idleUntil(() -> rows(home, game) != null && rows(home, game).findViewHolderForAdapterPosition(row) != null);
        rows(home, game).findViewHolderForAdapterPosition(row).itemView.performClick();
        return Robolectric.buildActivity(ChallengesActivity.class, nextStarted(home, ChallengesActivity.class)).setup().get();
    }

    /** The match list of the game's tab on Home. */
    private static RecyclerView rows(HomeActivity home, int game) {
        String name = ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(game).getText().toString();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && name.equals(f.getArguments().getString("game_type"))) return f.getView().findViewById(R.id.matches);
        }
        return null;
    }

    /** The first row of a state's list (0 upcoming, 1 live, 2 completed) in My Matches, once it has loaded. */
    protected static View joinedMatch(ViewPager states, int state) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            Fragment page = (Fragment) states.getAdapter().instantiateItem(states, state);
            list[0] = page.getView() == null ? null : page.getView().findViewById(R.id.matches);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0].findViewHolderForAdapterPosition(0).itemView;
    }

    /** The activity's fragment of this type that has a view. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's row at the position, once it has rows. */
    protected static View item(RecyclerView list, int position) throws InterruptedException {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user has made this team for the match and entered it into this contest. */
    protected void joined(String userId, String matchKey, String contestId, String teamId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userid", userId);
        entry.addProperty("matchkey", matchKey);
        entry.addProperty("jointeamid", teamId);
        backend.data.getAsJsonArray("jointeams").add(entry.deepCopy());
        entry.addProperty("matchchallengeid", contestId);
        backend.data.getAsJsonArray("joinedleagues").add(entry);
    }

    /** The text of the TextView with this id in the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the last toast, which the app shows with its custom_toast layout. */
    protected static String toastText() {
        return text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    /** Whether a shown view of the activity (such as a Flashbar) has this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
