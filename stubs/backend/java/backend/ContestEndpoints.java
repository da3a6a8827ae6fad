// Stand-in for the app's backend (tests and local runs only): a match's contests, joining them with
// teams against the user's balance, their leaderboards, switching teams, private contests and invite
// codes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * data.contests hold every contest: public ones under a data.contestcategories id, private ones
 * (is_private 1) reached only by their refercode. "prizes" are [min_position (exclusive),
 * max_position, price]. A contest's entries are data.joinedleagues, one per team: joinedusers counts
 * them. isselected is true once the user has entered as many teams as team_limit allows. The fee is
 * paid from the bonus (up to bonus_percentage of it when is_bonus is 1), then deposits, then
 * winnings.
 */
final class ContestEndpoints {
    private ContestEndpoints() {
    }

    static void register(Backend b) {
        // ChallengesFragment: each category's contests of the match after its header.
        b.get("getAllNewContests", r -> {
            String userId = r.user().get("id").getAsString();
            String matchKey = r.required("matchkey");
            JsonArray list = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("contestcategories")) {
                JsonObject category = e.getAsJsonObject();
                boolean first = true;
                for (JsonObject c : contests(b, matchKey)) {
                    if (!category.get("id").getAsString().equals(c.has("category") ? c.get("category").getAsString() : "")) continue;
                    if (first) {
                        JsonObject header = category.deepCopy();
                        header.addProperty("type", "category");
                        header.addProperty("image", r.image(category.get("image").getAsString()));
                        list.add(header);
                        first = false;
                    }
                    list.add(card(b, c, userId));
                }
            }
            return Backend.Reply.ok("Contests", list);
        });

        // My Contests: the contests of the match that the user entered, with the user's best-ranked
        // team, its points and rank, and what all their teams won.
        b.get("myjoinedcontests", r -> {
            String userId = r.user().get("id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject c : contests(b, r.required("matchkey"))) {
                if (entries(b, c, userId).isEmpty()) continue;
                JsonObject o = card(b, c, userId);
                double won = 0;
                for (JsonObject e : LiveEndpoints.ranked(b, c)) {
                    if (!e.get("userid").getAsString().equals(userId)) continue;
                    if (!o.has("userrank")) {
                        o.add("userteamnumber", e.get("teamnumber"));
                        o.add("userpoints", e.get("points"));
                        o.add("userrank", e.get("rank"));
                    }
                    won += e.get("winning").getAsDouble();
                }
                o.addProperty("totalwinning", won);
                list.add(o);
            }
            return Backend.Reply.ok("Joined contests", list);
        });

        // CommonFunctions.CheckBalance: the fee for the teams, the bonus that may pay part of it, and
        // what the user can spend on it.
        b.get("getusablebalance", r -> {
            JsonObject user = r.user();
            JsonObject contest = contest(b, r.required("matchchallengeid"));
            double fee = fee(contest, Integer.parseInt(r.required("total_team_count")));
            double bonus = usableBonus(user, contest, fee);
            JsonObject data = new JsonObject();
            data.add("entryfee", WalletEndpoints.money(fee));
            data.add("bonus", WalletEndpoints.money(bonus));
            data.add("usablebalance", WalletEndpoints.money(cash(user) + bonus));
            return Backend.Reply.ok("Usable balance", data);
        });

        // CommonFunctions.JoinContest: enters the user's teams (comma-separated ids) and takes the fee.
        b.post("joinContest", r -> {
            JsonObject user = r.user();
            String userId = user.get("id").getAsString();
            JsonObject contest = contest(b, r.required("matchchallengeid"));
            JsonObject match = TeamEndpoints.upcoming(b, contest.get("matchkey").getAsString());
            String[] teamIds = r.required("jointeamid").split(",");
            List<JsonObject> mine = entries(b, contest, userId);
            for (String id : teamIds) {
                JsonObject team = b.find("jointeams", "jointeamid", id);
                if (team == null || !team.get("userid").getAsString().equals(userId)
                        || !team.get("matchkey").getAsString().equals(match.get("matchkey").getAsString())) {
                    return Backend.Reply.fail(200, "Choose your own teams of this match");
                }
                for (JsonObject entry : mine) {
                    if (entry.get("jointeamid").getAsString().equals(id)) return Backend.Reply.fail(200, "This team has already joined the contest");
                }
            }
            int limit = contest.get("team_limit").getAsInt();
            if (mine.size() + teamIds.length > limit) {
                return Backend.Reply.fail(200, "You can join this contest with " + limit + (limit == 1 ? " team" : " teams") + " only");
            }
            if (full(b, contest, teamIds.length)) return Backend.Reply.fail(200, "This contest is full");
            double fee = fee(contest, teamIds.length);
            double bonus = usableBonus(user, contest, fee);
            if (cash(user) + bonus < fee) return Backend.Reply.fail(200, "Insufficient balance, please add cash");
            // The profile's contests played and amount invested
            if (mine.isEmpty()) user.addProperty("totalchallenges", user.get("totalchallenges").getAsInt() + 1);
            user.add("totalinvestment", WalletEndpoints.money(user.get("totalinvestment").getAsDouble() + fee));
            double rest = WalletEndpoints.money(fee - bonus).getAsDouble();
            double fromDeposit = Math.min(rest, user.get("totalbalance").getAsDouble());
            String txnid = "join-" + UUID.randomUUID();
            if (bonus > 0) WalletEndpoints.credit(b, user, "totalbonus", -bonus, "Contest Joined", txnid + "B");
            if (fromDeposit > 0) WalletEndpoints.credit(b, user, "totalbalance", -fromDeposit, "Contest Joined", txnid);
            if (rest - fromDeposit > 0) WalletEndpoints.credit(b, user, "totalwon", -(rest - fromDeposit), "Contest Joined", txnid + "W");
            for (String id : teamIds) {
                JsonObject entry = new JsonObject();
                entry.addProperty("joinleaugeid", "league-" + UUID.randomUUID());
                entry.addProperty("userid", userId);
                entry.add("matchkey", match.get("matchkey"));
                entry.add("matchchallengeid", contest.get("matchchallengeid"));
                entry.addProperty("jointeamid", id);
                b.data.getAsJsonArray("joinedleagues").add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("is_private", contest.get("is_private"));
            data.add("referCode", contest.get("refercode"));
            return Backend.Reply.ok("Contest joined", data);
        });

        // CommonFunctions.shareContestCode: the invite link of a contest code.
        b.get("fairbase/sendlinkurl", r -> {
            r.user();
            JsonObject contest = byCode(b, r.required("code"));
            if (contest == null) return Backend.Reply.fail(200, "Invalid contest code");
            JsonObject data = new JsonObject();
            data.addProperty("url", b.data.getAsJsonObject("app").get("contestlink").getAsString() + contest.get("refercode").getAsString());
            return Backend.Reply.ok("Link", data);
        });

        // LeaderboardUpcomingFragment: the contest's teams, the user's own first, page by page.
        b.get("myleaderboard", r -> {
            String userId = r.user().get("id").getAsString();
            JsonObject contest = contest(b, r.required("matchchallengeid"));
            List<JsonObject> all = entries(b, contest, null);
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject e : all) if (e.get("userid").getAsString().equals(userId)) ordered.add(e);
            for (JsonObject e : all) if (!e.get("userid").getAsString().equals(userId)) ordered.add(e);
            JsonArray list = new JsonArray();
            for (JsonObject e : page(r, ordered)) {
                JsonObject owner = b.users.get(e.get("userid").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("image", AccountEndpoints.imageUrl(r, owner));
                row.add("team", owner.get("team"));
                row.add("teamnumber", b.find("jointeams", "jointeamid", e.get("jointeamid").getAsString()).get("teamnumber"));
                row.add("jointeamid", e.get("jointeamid"));
                row.add("joinleaugeid", e.get("joinleaugeid"));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", list);
            out.addProperty("total_joined_teams", all.size());
            return new Backend.Reply(200, out);
        });

        // The leaderboards' team preview: the players with their roles and points, and the game's
        // rules. Other users' teams are shown once the match has started.
        b.get("viewteam", r -> {
            String userId = r.user().get("id").getAsString();
            JsonObject team = b.find("jointeams", "jointeamid", r.required("jointeamid"));
            if (team == null || !team.has("players")) throw new Backend.HttpError(404, "No such team");
            JsonObject match = TeamEndpoints.match(b, team.get("matchkey").getAsString());
            if (!team.get("userid").getAsString().equals(userId) && match.get("status").getAsString().equals("upcoming")) {
                throw new Backend.HttpError(400, "You can view other user team only after the match is live");
            }
            Map<String, JsonObject> pool = TeamEndpoints.players(b, match);
            // Once the match has started, a player's points are those of this match.
            Map<String, JsonObject> played = match.get("status").getAsString().equals("upcoming") ? null : LiveEndpoints.fantasy(b, match);
            JsonArray players = new JsonArray();
            for (JsonElement id : team.getAsJsonArray("players")) {
                JsonObject p = pool.get(id.getAsString());
                JsonObject row = new JsonObject();
                row.add("id", id);
                for (String k : new String[]{"name", "role", "team", "points", "credit", "playingstatus", "image"}) row.add(k, p.get(k));
                if (played != null) row.add("points", played.get(id.getAsString()).get("total"));
                row.addProperty("captain", id.equals(team.get("captain")) ? 1 : 0);
                row.addProperty("vicecaptain", id.equals(team.get("vicecaptain")) ? 1 : 0);
                row.addProperty("starplayer", id.equals(team.get("starplayer")) ? 1 : 0);
                players.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", players);
            out.add("sport_category", TeamEndpoints.category(b, match));
            return new Backend.Reply(200, out);
        });

        // ChooseTeamActivity in switch mode: an entry of the user's moves to another of their teams.
        b.post("switchteams", r -> {
            String userId = r.user().get("id").getAsString();
            for (JsonElement e : r.json.getAsJsonArray("switchteam")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject entry = b.find("joinedleagues", "joinleaugeid", s.get("joinleaugeid").getAsString());
                JsonObject team = b.find("jointeams", "jointeamid", s.get("newjointeamid").getAsString());
                if (entry == null || team == null || !entry.get("userid").getAsString().equals(userId)
                        || !team.get("userid").getAsString().equals(userId) || !team.get("matchkey").equals(entry.get("matchkey"))) {
                    return Backend.Reply.fail(200, "Choose one of your teams of this match");
                }
                JsonObject contest = contest(b, entry.get("matchchallengeid").getAsString());
                TeamEndpoints.upcoming(b, contest.get("matchkey").getAsString());
                for (JsonObject other : entries(b, contest, userId)) {
                    if (other.get("jointeamid").equals(team.get("jointeamid"))) return Backend.Reply.fail(200, "This team has already joined the contest");
                }
                entry.add("jointeamid", team.get("jointeamid"));
            }
            return Backend.Reply.ok("Team switched successfully", null);
        });

        // MakeContestActivity: a private contest with one winner; its fee is the winnings and 15% shared by the spots.
        b.post("create-private-contest", r -> {
            r.user();
            JsonObject match = TeamEndpoints.upcoming(b, r.required("matchkey"));
            String name = r.required("contestName").trim();
            int win = Integer.parseInt(r.required("win_amount"));
            int size = Integer.parseInt(r.required("maximum_user"));
            if (win < 0 || win > 10000) return Backend.Reply.fail(200, "The winnings can be up to 10000");
            if (size < 2 || size > 100) return Backend.Reply.fail(200, "A contest has 2 to 100 spots");
            boolean multi = "1".equals(r.param("multi_entry"));
            JsonObject c = new JsonObject();
            c.addProperty("matchchallengeid", "contest-" + UUID.randomUUID());
            c.add("matchkey", match.get("matchkey"));
            c.addProperty("name", name);
            c.addProperty("entryfee", WalletEndpoints.money(win * 1.15 / size).getAsString());
            c.addProperty("win_amount", String.valueOf(win));
            c.addProperty("contest_type", "Amount");
            c.addProperty("maximum_user", size);
            c.addProperty("totalwinners", 1);
            c.add("winning_percentage", WalletEndpoints.money(100.0 / size));
            c.addProperty("team_limit", multi ? 11 : 1);
            c.addProperty("multi_entry", multi ? 1 : 0);
            c.addProperty("is_bonus", 0);
            c.addProperty("bonus_percentage", "0");
            c.addProperty("is_private", 1);
            c.addProperty("refercode", newCode(b));
            JsonArray prize = new JsonArray();
            prize.add(0);
            prize.add(1);
            prize.add(win);
            JsonArray prizes = new JsonArray();
            prizes.add(prize);
            c.add("prizes", prizes);
            b.data.getAsJsonArray("contests").add(c);
            JsonObject data = new JsonObject();
            data.add("matchchallengeid", c.get("matchchallengeid"));
            return Backend.Reply.ok("Contest created", data);
        });

        // JoinByCodeActivity: the contest of an invite code, in the match on screen.
        b.post("joinContestByCode", r -> {
            r.user();
            JsonObject contest = byCode(b, r.required("getcode"));
            if (contest == null) return Backend.Reply.fail(200, "Invalid contest code");
            if (!contest.get("matchkey").getAsString().equals(r.required("matchkey"))) return Backend.Reply.fail(200, "This code is for a contest of another match");
            TeamEndpoints.upcoming(b, contest.get("matchkey").getAsString());
            if (full(b, contest, 1)) return Backend.Reply.fail(200, "This contest is full");
            JsonObject data = new JsonObject();
            data.add("matchchallengeid", contest.get("matchchallengeid"));
            data.add("team_limit", contest.get("team_limit"));
            return Backend.Reply.ok("Contest found", data);
        });

        // JoinByCodeActivity from an invite link: the match of the code's contest.
        b.post("overfantasy/matchdetailsbycode", r -> {
            r.user();
            JsonObject contest = byCode(b, r.required("code"));
            if (contest == null) return Backend.Reply.fail(200, "Invalid contest code");
            JsonObject m = TeamEndpoints.match(b, contest.get("matchkey").getAsString());
            JsonObject o = new JsonObject();
            for (String k : new String[]{"matchkey", "team1name", "team2name", "team1color", "team2color", "format", "fantasy_type"}) o.add(k, m.get(k));
            o.addProperty("team1image", r.image(m.get("team1logo").getAsString()));
            o.addProperty("team2image", r.image(m.get("team2logo").getAsString()));
            o.add("startdate", m.get("time_start"));
            o.add("seriesid", m.get("series"));
            o.add("series", m.get("seriesname"));
            JsonArray data = new JsonArray();
            data.add(o);
            return Backend.Reply.ok("Match", data);
        });
    }

    /** The match's contests in data order. */
    private static List<JsonObject> contests(Backend b, String matchKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data.getAsJsonArray("contests")) {
            if (e.getAsJsonObject().get("matchkey").getAsString().equals(matchKey)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject contest(Backend b, String id) {
        JsonObject c = b.find("contests", "matchchallengeid", id);
        if (c == null) throw new Backend.HttpError(404, "No such contest");
        return c;
    }

    /** The contest's entries in join order: the user's, or everyone's when userId is null. */
    static List<JsonObject> entries(Backend b, JsonObject contest, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data.getAsJsonArray("joinedleagues")) {
            JsonObject j = e.getAsJsonObject();
            if (j.get("matchchallengeid").equals(contest.get("matchchallengeid"))
                    && (userId == null || j.get("userid").getAsString().equals(userId))) out.add(j);
        }
        return out;
    }

    /** The request's page of the list: "limit" items from the "skip"th on. */
    static List<JsonObject> page(Request r, List<JsonObject> all) {
        int skip = Integer.parseInt(r.required("skip"));
        int limit = Integer.parseInt(r.required("limit"));
        return all.subList(Math.min(skip, all.size()), Math.min(all.size(), skip + limit));
    }

    /** Whether n more teams would go past a fixed-size contest's spots. */
    private static boolean full(Backend b, JsonObject contest, int n) {
        return contest.get("contest_type").getAsString().equals("Amount")
                && entries(b, contest, null).size() + n > contest.get("maximum_user").getAsInt();
    }

    private static JsonObject byCode(Backend b, String code) {
        for (JsonElement e : b.data.getAsJsonArray("contests")) {
            if (e.getAsJsonObject().get("refercode").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A six-letter code that no contest has. */
    private static String newCode(Backend b) {
        Random random = new Random();
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append((char) ('A' + random.nextInt(26)));
            if (byCode(b, code.toString()) == null) return code.toString();
        }
    }

    private static double fee(JsonObject contest, int teams) {
        return contest.get("entryfee").getAsDouble() * teams;
    }

    /** Deposits and winnings. */
    private static double cash(JsonObject user) {
        return user.get("totalbalance").getAsDouble() + user.get("totalwon").getAsDouble();
    }

    /** The part of the fee that the user's bonus may pay. */
    private static double usableBonus(JsonObject user, JsonObject contest, double fee) {
        if (contest.get("is_bonus").getAsInt() != 1) return 0;
        double share = Math.round(fee * contest.get("bonus_percentage").getAsDouble()) / 100.0;
        return Math.min(share, user.get("totalbonus").getAsDouble());
    }

    /** The contest as the lists and the details screen read it. */
    private static JsonObject card(Backend b, JsonObject c, String userId) {
        JsonObject o = c.deepCopy();
        o.remove("prizes");
        o.addProperty("type", "contest");
        o.addProperty("joinedusers", entries(b, c, null).size());
        o.addProperty("isselected", entries(b, c, userId).size() >= c.get("team_limit").getAsInt());
        JsonArray cards = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("prizes")) {
            JsonArray p = e.getAsJsonArray();
            JsonObject card = new JsonObject();
            card.addProperty("min_position", p.get(0).getAsInt());
            card.addProperty("max_position", p.get(1).getAsInt());
            card.addProperty("price", p.get(2).getAsString());
            cards.add(card);
        }
        o.add("matchpricecards", cards);
        return o;
    }
}
