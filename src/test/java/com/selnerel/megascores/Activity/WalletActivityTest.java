/*
 * Exercises the wallet screens against the backend stub. Balances are shown first from the session
 * that Home filled and then from the server. Add Cash is covered with its Aadhaar gate, its
 * minimum, offer codes and a Razorpay checkout whose outcome PaidCheckout decides. The tests also
 * cover withdrawal limits, the transaction list grouped by day, and the series and referral
 * leaderboards. A local home helper seeds the user's balances and Aadhaar state on the backend
 * before Home loads. The tests then change backend data directly to set up matches, entries,
 * transactions and referred users.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.razorpay.PaidCheckout;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;
import com.selnerel.megascores.paymentGateway.RozorPayPayMentGateWay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.AccountEndpoints;

public class WalletActivityTest extends BackendTest {

    /**
     * The backend record of the user signed in by the last home call; later helpers read its id,
     * and tests read balances from it.
     */
    private JsonObject user;

    @After
    public void unpaid() {
        // PaidCheckout is a static switch, so a test that sets it to true would otherwise leave
        // later tests' checkouts paid.
        PaidCheckout.set(false);
    }

    /** Signs in with these balances and loads Home, which keeps them in the session. */
    private HomeActivity home(String mobile, Number deposit, Number winnings, int aadhaar) throws Exception {
        user = backend.userFor(signIn(mobile));
        user.addProperty("totalbalance", deposit);
        user.addProperty("totalwon", winnings);
        user.addProperty("AadharVerified", aadhaar);
        // The values must be on the backend before Home loads, since Home is what copies them into
        // the session.
        return home(mobile);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Builds and sets up the screen from the intent that the from activity started for that
        // class.
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    /** The session's balances first, then userFullDetails' figures and verification states. */
    @Test
    public void balancesFromTheSessionThenTheServer() throws Exception {
        HomeActivity home = home("9876500051", 300, 250.5, -1);
        // Changed after Home has stored the old values, so the session and the server now
        // disagree: winnings of 250.5 against 400.
        user.addProperty("totalwon", 400);
        user.addProperty("AadharVerified", 1);
        home.findViewById(R.id.wallet).performClick();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, nextStarted(home, WalletActivity.class));
        // The first assertion below runs before any idling, so its figures can only come from the
        // session.
        WalletActivity wallet = controller.create().start().get();
        controller.resume();
        View screen = wallet.getWindow().getDecorView();
        // The total is the sum of the three: 300 + 250.5 + 50 = 600.5; the bonus of 50 is not set
        // by this test.
        assertEquals("\u20B9300 \u20B9250.5 \u20B950 \u20B9600.5", text(screen, R.id.depositBalance) + " " + text(screen, R.id.winningBalance)
                + " " + text(screen, R.id.bonusBalance) + " " + text(screen, R.id.totalBalance));
        idleUntil(() -> "\u20B9400".equals(text(screen, R.id.winningBalance)));
        // Once the server's winnings arrive, the total is recomputed: 300 + 400 + 50 = 750.
        assertEquals("\u20B9750", text(screen, R.id.totalBalance));
        assertEquals(1, session().getAadharVerified());
        assertEquals("Minimum amount to add : \u20B910", text(screen, R.id.minAmountAdd));
    }

    /** Add cash: an ended session goes to login; it waits for Aadhaar, checks the minimum, and sends a typed offer code; the unpaid checkout adds nothing. */
    @Test
    public void addCashNeedsAadhaarAndFailsUnpaid() throws Exception {
        // An ended session: the offers request is refused, with the backend's message shown on the way to login
        session().createUserLoginSession("ended-session");
        nextStarted(Robolectric.buildActivity(AddCashActivity.class).setup().get(), LoginActivity.class);
        assertEquals("Unauthenticated.", toastText());

        home("9876500052", 0, 0, -1);
        AddCashActivity refused = Robolectric.buildActivity(AddCashActivity.class).setup().get();
        refused.findViewById(R.id.btnAddCash).performClick();
        // Aadhaar at -1 refuses adding cash with a toast and sends the user to the KYC screen.
        assertEquals("Please verify your address first", toastText());
        nextStarted(refused, VerifyActivity.class);

        HomeActivity home = home("9876500053", 0, 0, 1);
        home.findViewById(R.id.addCashTV).performClick();
        AddCashActivity add = next(home, AddCashActivity.class);
        EditText amount = add.findViewById(R.id.amount);
        amount.setText("5");
        add.findViewById(R.id.btnAddCash).performClick();
        // 5 is under the minimum of 10 shown on the wallet, so the field gets an error instead of
        // an order.
        assertEquals("Please enter amount greater than \u20B910", amount.getError().toString());

        add.findViewById(R.id.add200).performClick();
        ((EditText) add.findViewById(R.id.promoCode)).setText("FIRST50");
        // Waiting for both offers to load before the click lets the typed FIRST50 reach the order
        // as offer-first.
        idleUntil(() -> backend.data.getAsJsonArray("offers") != null && add.offersList.size() == 2);
        add.findViewById(R.id.btnAddCash).performClick();
        Intent pay = nextStarted(add, RozorPayPayMentGateWay.class);
        JsonObject order = backend.data.getAsJsonArray("payments").get(0).getAsJsonObject();
        // The add200 button set the amount to 200, and the order is read as element 0, so the
        // refused 5 made no order.
        assertEquals("200 offer-first", order.get("amount").getAsString() + " " + order.get("offerid").getAsString());
        // The order id created on the backend is handed to the checkout screen in the razorpayid
        // extra.
        assertEquals(order.get("Order_id").getAsString(), pay.getStringExtra("razorpayid"));

        RozorPayPayMentGateWay payment = Robolectric.buildActivity(RozorPayPayMentGateWay.class, pay).setup().get();
        idleUntil(() -> shows(payment, "Payment failed. No money was added."));
        assertEquals(0, user.get("totalbalance").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());
    }

    /** Offers lists the running ones; Apply hands the code back; paid, the deposit and the offer's bonus are credited. */
    @Test
    public void offerAppliedAndPaidDeposit() throws Exception {
        home("9876500054", 0, 0, 1);
        AddCashActivity add = Robolectric.buildActivity(AddCashActivity.class).setup().get();
        idleUntil(() -> add.offersList.size() == 2);
        add.findViewById(R.id.allPromoCodes).performClick();
        // Offers is opened for a result, so the request intent is kept to hand the result back
        // below.
        ShadowActivity.IntentForResult toOffers = shadowOf(add).getNextStartedActivityForResult();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, toOffers.intent).setup().get();
        RecyclerView list = offers.findViewById(R.id.offers);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The expected validity is now plus 30 days of 86,400,000 ms each, formatted the way the
        // row shows it.
        String end = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 30L * 86_400_000));
        assertEquals("First deposit bonus | Get 50% of your deposit as cash bonus, up to 100 | FIRST50 | Valid till : " + end,
                text(first, R.id.title) + " | " + text(first, R.id.subtitle) + " | " + text(first, R.id.offerCode) + " | " + text(first, R.id.expireDate));
        first.findViewById(R.id.buttonApply).performClick();
        // Robolectric does not pass results between separately built activities, so the Offers
        // result is delivered to AddCash by hand.
        shadowOf(add).receiveResult(toOffers.intent, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        assertEquals("FIRST50", ((EditText) add.findViewById(R.id.promoCode)).getText().toString());
        // An applied code locks the promo field against editing.
        assertFalse(add.findViewById(R.id.promoCode).isEnabled());

        PaidCheckout.set(true);
        ((EditText) add.findViewById(R.id.amount)).setText("250");
        add.findViewById(R.id.btnAddCash).performClick();
        RozorPayPayMentGateWay payment = next(add, RozorPayPayMentGateWay.class);
        idleUntil(() -> shows(payment, "\u20B9250 added to your wallet"));
        // The deposit is 250. The bonus of 150 is 50% of 250 = 125, capped at the offer's 100,
        // plus the 50 bonus that a new user shows in the first test.
        assertEquals("250 150", user.get("totalbalance").getAsString() + " " + user.get("totalbonus").getAsString());
    }

    /** Withdraw: the limits and the winnings are checked; the request takes the amount off the winnings. */
    @Test
    public void withdrawWithinTheLimits() throws Exception {
        HomeActivity home = home("9876500055", 0, 500, 1);
        home.findViewById(R.id.wallet).performClick();
        WalletActivity wallet = next(home, WalletActivity.class);
        wallet.findViewById(R.id.btnWithdraw).performClick();
        WithdrawCashActivity withdraw = next(wallet, WithdrawCashActivity.class);
        assertEquals("\u20B9500", text(withdraw.getWindow().getDecorView(), R.id.availableBalance));
        EditText amount = withdraw.findViewById(R.id.amount);
        // Each pair is an amount and the error it must produce: under the 200 minimum, over the
        // 10000 maximum, above the 500 winnings, and a fractional amount.
        String[][] refused = {{"150", "Please enter amount greater than \u20B9200"}, {"20000", "Please enter amount less than \u20B910000"},
                {"600", "Insufficient Balance"}, {"250.5", "Please enter a valid amount"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            withdraw.findViewById(R.id.btnWithdraw).performClick();
            assertEquals(r[1], amount.getError().toString());
        }
        amount.setText("300");
        withdraw.findViewById(R.id.btnWithdraw).performClick();
        idleUntil(() -> shows(withdraw, "Your withdrawal of \u20B9300 has been requested"));
        // The request takes 300 off the winnings at once: 500 - 300 = 200.
        assertEquals(200, user.get("totalwon").getAsInt());
    }

    /** Transactions: what the backend recorded, by day, latest first. */
    @Test
    public void transactionsByDay() throws Exception {
        HomeActivity home = home("9876500056", 0, 500, 1);
        long day = 86_400_000L;
        // Yesterday's Add Cash and today's Withdraw give two day groups, with today first.
        transaction("Add Cash", "ADD1", "100", System.currentTimeMillis() - day);
        transaction("Withdraw", "WD2", "1250.5", System.currentTimeMillis());
        home.findViewById(R.id.wallet).performClick();
        WalletActivity wallet = next(home, WalletActivity.class);
        wallet.findViewById(R.id.btnTransactions).performClick();
        RecyclerView days = next(wallet, TransactionActivity.class).findViewById(R.id.transactions);
        idleUntil(() -> days.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, days.getAdapter().getItemCount());
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), text(today, R.id.date));
        RecyclerView rows = today.findViewById(R.id.transactionRV);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The amount, stored as the text 1250.5, comes back grouped with a comma as 1,250.5.
        assertEquals("Withdraw WD2 \u20B9 1,250.5", text(row, R.id.type) + " " + text(row, R.id.transactionID) + " " + text(row, R.id.amount));
        // The row's time uses the default locale, while the day header above uses English.
        assertEquals(new SimpleDateFormat("MMMM dd, hh:mm a", Locale.getDefault()).format(new Date()), text(row, R.id.date_time));
    }

    /**
     * Appends a transaction for the current user straight to the backend's list; the time is in
     * epoch milliseconds.
     */
    private void transaction(String type, String txnid, String amount, long time) {
        JsonObject t = new JsonObject();
        t.addProperty("userid", user.get("id").getAsString());
        t.addProperty("type", type);
        t.addProperty("txnid", txnid);
        t.addProperty("amount", amount);
        t.addProperty("time", time);
        backend.data.getAsJsonArray("transactions").add(t);
    }

    /** A user with this team name, and what they scored in a contest of a match. */
    private JsonObject player(String mobile, String team, String referCode) {
        // Creates the account on the backend directly, without signing in; a referCode taken from
        // another user counts the new user as brought by that user.
        JsonObject p = AccountEndpoints.newUser(backend, mobile, "", referCode);
        p.addProperty("team", team);
        return p;
    }

    private void scored(JsonObject p, String matchKey, double points, double winning) {
        // Each player gets its own team id, and every entry is in contest-1 of the given match.
        joined(p.get("id").getAsString(), matchKey, "contest-1", "team-" + p.get("id").getAsString());
        JsonArray entries = backend.data.getAsJsonArray("joinedleagues");
        // The entry is taken as the last one, so this relies on joined appending to joinedleagues.
        JsonObject entry = entries.get(entries.size() - 1).getAsJsonObject();
        entry.addProperty("points", points);
        entry.addProperty("winning", winning);
    }

    /** The podium's three places: name and figure, and the rank label of the second and third. */
    private static String podium(View screen) {
        // Places 2 and 3 add a rank label and place 1 has none; an empty place yields only its
        // separators and spaces, as in the Strikers case.
        return text(screen, R.id.userName_rank1) + " " + text(screen, R.id.userPoints_rank1) + " | " + text(screen, R.id.userName_rank2)
                + " " + text(screen, R.id.userPoints_rank2) + " " + text(screen, R.id.rank2) + " | " + text(screen, R.id.userName_rank3)
                + " " + text(screen, R.id.userPoints_rank3) + " " + text(screen, R.id.rank3);
    }

    /** The series board: points over the series' started matches; a tie for third stays in the list; a series with fewer teams leaves the other places empty. */
    @Test
    public void seriesLeaderboardRanksThePoints() throws Exception {
        HomeActivity home = home("9876500057", 0, 0, 1);
        String[] teams = {"Chargers", "Blasters", "Titans", "Royals", "Kings"};
        // Chargers also score 50 in eng-aus-t20-0 and Kings 500 in aus-eng-t20-2. The expected
        // board counts only the first, giving Chargers 70 + 50 = 120 and leaving Kings on 40.
        double[] points = {70, 95, 80, 80, 40};
        for (int i = 0; i < teams.length; i++) {
            JsonObject p = player("90000000" + (10 + i), teams[i], "");
            // Blasters' winning of 500 does not change the order, which goes by points.
            scored(p, "ind-aus-t20-1", points[i], i == 1 ? 500 : 0);
            if (i == 0) scored(p, "eng-aus-t20-0", 50, 0);
            if (i == 4) scored(p, "aus-eng-t20-2", 500, 0);
        }
        home.findViewById(R.id.seriesLeaderboard).performClick();
        MonthlyLeaderboardActivity board = next(home, MonthlyLeaderboardActivity.class);
        RecyclerView list = board.findViewById(R.id.leaderboardRV);
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        View screen = board.getWindow().getDecorView();
        assertEquals("Chargers 120 pts | Blasters 95 pts 2 | Titans 80 pts 3", podium(screen));
        // The podium takes the top three, so the list holds the other two. The tie at 80 gives
        // Titans and Royals both #3 and Kings #5, not #4.
        assertEquals(2, list.getAdapter().getItemCount());
        View tied = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Royals 80 Pts #3", text(tied, R.id.teamName) + " " + text(tied, R.id.points) + " " + text(tied, R.id.rank));
        assertEquals("Kings #5", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.teamName) + " "
                + text(list.findViewHolderForAdapterPosition(1).itemView, R.id.rank));
        // a series with one team: no place keeps the first series' team
        backend.find("matches", "matchkey", "mci-liv-1").addProperty("status", "live");
        scored(player("9000000020", "Strikers", ""), "mci-liv-1", 30, 0);
        ((Spinner) board.findViewById(R.id.seriesSpinner)).setSelection(2);
        // Position 2 selects the series holding mci-liv-1, whose board then has a single team, so
        // the podium is polled until Strikers leads.
        idleUntil(() -> podium(screen).startsWith("Strikers"));
        assertEquals("Strikers 30 pts |    |   ", podium(screen));
    }

    /** The referral board: users by the sign-ups that their code brought; a tie for third stays in the list. */
    @Test
    public void referralLeaderboardCountsSignUps() throws Exception {
        HomeActivity home = home("9876500058", 0, 0, 1);
        String[] teams = {"Chargers", "Blasters", "Titans", "Royals"};
        int[] brought = {3, 2, 1, 1};
        // Mobile numbers run from 9000009100 upward, one per created user, so every account is
        // distinct.
        int mobile = 9100;
        for (int i = 0; i < teams.length; i++) {
            String code = player("900000" + (mobile++), teams[i], "").get("refer_code").getAsString();
            // Each friend signs up with the team owner's code; the friends bring no one
            // themselves.
            for (int j = 0; j < brought[i]; j++) player("900000" + (mobile++), "Friend" + mobile, code);
        }
        home.findViewById(R.id.referralLeaderboard).performClick();
        ReferralLeaderboardActivity board = next(home, ReferralLeaderboardActivity.class);
        RecyclerView list = board.findViewById(R.id.leaderboardRV);
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        View screen = board.getWindow().getDecorView();
        assertEquals("Chargers 3 users | Blasters 2 users 2 | Titans 1 users 3", podium(screen));
        // Only Royals fills the list: the podium takes three, and users whose code brought nobody,
        // such as the friends and the signed-in user, are not listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View tied = list.findViewHolderForAdapterPosition(0).itemView;
        // Royals ties Titans on one sign-up, so it shares rank #3.
        assertEquals("Royals 1 Users #3", text(tied, R.id.teamName) + " " + text(tied, R.id.points) + " " + text(tied, R.id.rank));
    }
}
