// Stand-in for the app's backend (tests and local runs only): offers, add cash and its payment,
// withdrawals, transactions and the series and referral leaderboards.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A user's money is in userFullDetails' keys: totalbalance (deposits), totalwon (winnings) and
 * totalbonus. data.offers give a bonus of bonus_percent of a deposit, up to max_bonus, from
 * min_amount on, until ends_in_days after the server starts. data.payments hold the add-cash orders
 * (txnid, Order_id, amount, offerid, userid, paid), data.transactions what moved the user's money.
 * A series' leaderboard adds up the "points" and "winning" of the users' entries in data.joinedleagues
 * for its matches that have started; its referral board counts the users that each user brought in
 * between the series' first and last match.
 */
final class WalletEndpoints {
    private WalletEndpoints() {
    }

    static void register(Backend b) {
        SimpleDateFormat offerEnd = new SimpleDateFormat("yyyy/MM/dd hh:mm", Locale.ENGLISH);
        for (JsonElement e : b.data.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            long end = System.currentTimeMillis() + (long) (o.get("ends_in_days").getAsDouble() * 86_400_000);
            o.addProperty("end_time", end);
            o.addProperty("enddate", offerEnd.format(new Date(end)));
        }

        // AddCashActivity: the offers that have not ended.
        b.get("getoffers", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("offers")) {
                if (e.getAsJsonObject().get("end_time").getAsLong() > System.currentTimeMillis()) list.add(e);
            }
            return Backend.Reply.ok("Offers", list);
        });

        // AddCashActivity: an order for the amount, paid next through the payment service.
        b.post("requestaddcash", r -> {
            JsonObject user = r.user();
            int amount = wholeAmount(r);
            int min = b.data.getAsJsonObject("app").get("minadd").getAsInt();
            if (amount < min) return Backend.Reply.fail(200, "Please add at least \u20B9" + min);
            String offerId = r.param("offerid") == null ? "" : r.param("offerid");
            if (!offerId.isEmpty()) {
                JsonObject offer = b.find("offers", "_id", offerId);
                if (offer == null || offer.get("end_time").getAsLong() <= System.currentTimeMillis()) {
                    return Backend.Reply.fail(200, "This offer is not available");
                }
                if (amount < offer.get("min_amount").getAsInt()) {
                    return Backend.Reply.fail(200, "This offer needs at least \u20B9" + offer.get("min_amount").getAsInt());
                }
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("txnid", "ADD" + Long.toString(System.nanoTime(), 36).toUpperCase());
            payment.addProperty("Order_id", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            payment.addProperty("amount", String.valueOf(amount));
            payment.addProperty("offerid", offerId);
            payment.addProperty("userid", user.get("id").getAsString());
            payment.addProperty("paid", false);
            b.data.getAsJsonArray("payments").add(payment);
            return Backend.Reply.ok("Order created", payment);
        });

        // RozorPayPayMentGateWay, once the payment service has taken the payment: the deposit and
        // the offer's bonus are credited.
        b.post("verifypayment", r -> {
            JsonObject user = r.user();
            JsonObject payment = b.find("payments", "txnid", r.required("txnid"));
            if (payment == null || !payment.get("userid").getAsString().equals(user.get("id").getAsString())
                    || !payment.get("Order_id").getAsString().equals(r.param("order_id"))) {
                return Backend.Reply.fail(200, "No such payment");
            }
            if (payment.get("paid").getAsBoolean()) return Backend.Reply.fail(200, "This payment has already been added");
            r.required("payment_id");
            payment.addProperty("paid", true);
            double amount = payment.get("amount").getAsDouble();
            credit(b, user, "totalbalance", amount, "Add Cash", payment.get("txnid").getAsString());
            JsonObject offer = b.find("offers", "_id", payment.get("offerid").getAsString());
            if (offer != null) {
                double bonus = Math.min(amount * offer.get("bonus_percent").getAsDouble() / 100, offer.get("max_bonus").getAsDouble());
                credit(b, user, "totalbonus", bonus, "Offer Bonus", payment.get("txnid").getAsString() + "B");
            }
            return Backend.Reply.ok("\u20B9" + payment.get("amount").getAsString() + " added to your wallet", null);
        });

        // WithdrawCashActivity: a whole amount within the limits, taken off the winnings.
        b.post("withdrawrequest", r -> {
            JsonObject user = r.user();
            int amount = wholeAmount(r);
            JsonObject app = b.data.getAsJsonObject("app");
            if (amount < app.get("minwithdraw").getAsInt() || amount > app.get("maxwithdraw").getAsInt()) {
                return Backend.Reply.fail(200, "You can withdraw \u20B9" + app.get("minwithdraw").getAsInt()
                        + " to \u20B9" + app.get("maxwithdraw").getAsInt());
            }
            if (amount > user.get("totalwon").getAsDouble()) return Backend.Reply.fail(200, "Insufficient winnings");
            credit(b, user, "totalwon", -amount, "Withdraw", "WD" + Long.toString(System.nanoTime(), 36).toUpperCase());
            return Backend.Reply.ok("Your withdrawal of \u20B9" + amount + " has been requested", null);
        });

        // TransactionActivity: the user's transactions by day, latest first ("All", or one type).
        b.get("mytransactions", r -> {
            String userId = r.user().get("id").getAsString();
            String type = r.param("type") == null ? "All" : r.param("type");
            SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            SimpleDateFormat time = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
            Map<String, JsonArray> days = new LinkedHashMap<>();
            JsonArray all = b.data.getAsJsonArray("transactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                if (!t.get("userid").getAsString().equals(userId)
                        || !(type.equals("All") || type.equalsIgnoreCase(t.get("type").getAsString()))) continue;
                Date at = new Date(t.get("time").getAsLong());
                JsonObject row = new JsonObject();
                row.add("type", t.get("type"));
                row.add("txnid", t.get("txnid"));
                row.addProperty("dateTime", time.format(at));
                row.add("amount", t.get("amount"));
                days.computeIfAbsent(day.format(at), k -> new JsonArray()).add(row);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("date", e.getKey());
                group.add("data", e.getValue());
                list.add(group);
            }
            return Backend.Reply.ok("Transactions", list);
        });

        // Both leaderboards: each series with its first and last match's start.
        b.get("getSeriesForLeaderboard", r -> {
            r.user();
            JsonArray list = new JsonArray();
            series(b).values().forEach(list::add);
            return Backend.Reply.ok("Series", list);
        });

        // MonthlyLeaderboardActivity: users by their points in the series' started matches.
        b.get("liveRanksLeaderboardbyseriesId", r -> {
            r.user();
            String seriesId = r.required("dateSeriesId");
            Map<String, double[]> totals = new LinkedHashMap<>();
            for (JsonElement e : b.data.getAsJsonArray("joinedleagues")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject match = b.find("matches", "matchkey", entry.get("matchkey").getAsString());
                if (match == null || !match.get("series").getAsString().equals(seriesId)
                        || match.get("status").getAsString().equals("upcoming")) continue;
                double[] t = totals.computeIfAbsent(entry.get("userid").getAsString(), k -> new double[2]);
                t[0] += entry.has("points") ? entry.get("points").getAsDouble() : 0;
                t[1] += entry.has("winning") ? entry.get("winning").getAsDouble() : 0;
            }
            List<Map.Entry<String, double[]>> ranked = new ArrayList<>(totals.entrySet());
            ranked.sort((x, y) -> Double.compare(y.getValue()[0], x.getValue()[0]));
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject user = b.users.get(ranked.get(i).getKey());
                double[] t = ranked.get(i).getValue();
                JsonObject row = new JsonObject();
                row.addProperty("userid", ranked.get(i).getKey());
                row.addProperty("teamname", user.get("team").getAsString());
                row.addProperty("image", AccountEndpoints.imageUrl(r, user));
                row.addProperty("points", money(t[0]).getAsString());
                // Equal points share the rank of the first of them: 1, 2, 2, 4
                boolean tie = i > 0 && ranked.get(i - 1).getValue()[0] == t[0];
                row.addProperty("getcurrentrank", tie ? list.get(i - 1).getAsJsonObject().get("getcurrentrank").getAsString() : String.valueOf(i + 1));
                row.addProperty("winingamount", money(t[1]).getAsString());
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("jointeams", list);
            return Backend.Reply.ok("Leaderboard", data);
        });

        // ReferralLeaderboardActivity: users by how many users they brought in during the series.
        b.get("getTnfluencerData", r -> {
            r.user();
            String seriesId = r.required("dateSeriesId");
            JsonObject series = series(b).get(seriesId);
            if (series == null) return Backend.Reply.ok("Referral leaderboard", new JsonArray());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            long from = format.parse(series.get("start_date").getAsString()).getTime();
            long to = format.parse(series.get("end_date").getAsString()).getTime();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject u : b.users.values()) {
                long joined = u.get("created_at").getAsLong();
                if (u.has("referred_by") && joined >= from && joined <= to) counts.merge(u.get("referred_by").getAsString(), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            // Equal counts in sign-up order: ids are "user-" and a number that grows
            ranked.sort(Comparator.comparing((Map.Entry<String, Integer> e) -> -e.getValue())
                    .thenComparing(e -> e.getKey().length()).thenComparing(Map.Entry::getKey));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : ranked) {
                JsonObject user = b.users.get(e.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("team", user.get("team").getAsString());
                row.addProperty("image", AccountEndpoints.imageUrl(r, user));
                row.addProperty("totalCount", e.getValue());
                list.add(row);
            }
            return Backend.Reply.ok("Referral leaderboard", list);
        });
    }

    /** Each series by id: {_id, start_date, end_date} from the start of its first and last match. */
    private static Map<String, JsonObject> series(Backend b) {
        Map<String, JsonObject> series = new LinkedHashMap<>();
        for (JsonElement e : b.data.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            String start = m.get("time_start").getAsString();
            JsonObject s = series.computeIfAbsent(m.get("series").getAsString(), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("_id", id);
                o.addProperty("start_date", start);
                o.addProperty("end_date", start);
                return o;
            });
            if (start.compareTo(s.get("start_date").getAsString()) < 0) s.addProperty("start_date", start);
            if (start.compareTo(s.get("end_date").getAsString()) > 0) s.addProperty("end_date", start);
        }
        return series;
    }

    /** The request's "amount" as a whole number; anything else answers 400. */
    private static int wholeAmount(Request r) {
        try {
            return Integer.parseInt(r.required("amount"));
        } catch (NumberFormatException e) {
            throw new Backend.HttpError(400, "amount must be a whole number");
        }
    }

    /** Adds the amount (negative to take it off) to the user's balance key and records the transaction. */
    static void credit(Backend b, JsonObject user, String key, double amount, String type, String txnid) {
        user.add(key, money(user.get(key).getAsDouble() + amount));
        JsonObject t = new JsonObject();
        t.addProperty("userid", user.get("id").getAsString());
        t.addProperty("type", type);
        t.addProperty("txnid", txnid);
        t.addProperty("amount", money(Math.abs(amount)).getAsString());
        t.addProperty("time", System.currentTimeMillis());
        b.data.getAsJsonArray("transactions").add(t);
    }

    /** An amount rounded to paise, without decimals when it is whole. */
    static JsonPrimitive money(double amount) {
        double rounded = Math.round(amount * 100) / 100.0;
        return rounded == Math.rint(rounded) ? new JsonPrimitive((long) rounded) : new JsonPrimitive(rounded);
    }

}
