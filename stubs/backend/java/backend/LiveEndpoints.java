// Stand-in for the app's backend (tests and local runs only): live and completed matches, their
// score and scorecard, the players' fantasy points, the contests' live ranks, comparing two teams,
// the mega team and a player's matches.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A started match's "innings" give each innings in order: the batting side ("team1" or "team2"),
 * "extras" as [wides, noballs, byes, legbyes, penalty], "batting" rows [playerid, runs, balls,
 * fours, sixes, dismissal] and "bowling" rows [playerid, balls, maidens, runs conceded]. A dismissal
 * is null (not out), "b X", "lbw b X", "c F b X", "st F b X" or "run out F", with player ids.
 * Fantasy points come from these under the points system of the match's format (data.pointsystem);
 * a team scores its players' points, the captain's twice, the vice-captain's 1.5 times and the star
 * player's three times. An over-fantasy team scores its blocks' points. Ranks are shared by equal
 * points; a completed match pays each entry the prize of its rank.
 */
final class LiveEndpoints {
    static final double CAPTAIN = 2, VICE_CAPTAIN = 1.5, STAR_PLAYER = 3;
    private static final String[] EXTRAS = {"wides", "noballs", "byes", "legbyes", "penalty"};

    private LiveEndpoints() {
    }

    static void register(Backend b) {
        // LiveChallengeActivity's header: both sides' totals by innings, and the result.
        b.get("getlivescores", r -> {
            r.user();
            JsonObject match = TeamEndpoints.match(b, r.required("matchkey"));
            List<JsonObject> innings = innings(b, match);
            JsonObject data = new JsonObject();
            for (String side : new String[]{"team1", "team2"}) {
                String prefix = side.substring(0, 1).toUpperCase() + side.substring(1) + "_Total";
                int n = 0;
                for (JsonObject i : innings) {
                    if (!i.get("side").getAsString().equals(side) || ++n > 2) continue;
                    JsonObject e = i.getAsJsonObject("equations");
                    data.addProperty(prefix + "runs" + n, e.get("runs").getAsString());
                    data.addProperty(prefix + "wickets" + n, e.get("wickets").getAsString());
                    data.addProperty(prefix + "overs" + n, e.get("overs").getAsString());
                }
                for (n++; n <= 2; n++) {
                    for (String k : new String[]{"runs", "wickets", "overs"}) data.addProperty(prefix + k + n, "0");
                }
            }
            data.addProperty("Winning_Status", result(match, innings));
            return Backend.Reply.ok("Live score", data);
        });

        // ScorecardFragment: every innings with its batsmen, bowlers and extras.
        b.get("matchlivescore", r -> {
            r.user();
            JsonArray list = new JsonArray();
            innings(b, TeamEndpoints.match(b, r.required("matchkey"))).forEach(list::add);
            return Backend.Reply.ok("Scorecard", list);
        });

        // PlayerStatsFragment: every player's fantasy points, part by part.
        b.get("fantasyscorecards", r -> {
            r.user();
            JsonObject match = TeamEndpoints.match(b, r.required("matchkey"));
            Map<String, JsonObject> points = fantasy(b, match);
            List<JsonObject> teams = TeamEndpoints.teams(b, null, match, "players");
            JsonArray list = new JsonArray();
            for (JsonObject p : TeamEndpoints.players(b, match).values()) {
                String id = p.get("playerid").getAsString();
                JsonObject o = points.get(id).deepCopy();
                o.addProperty("playerid", id);
                o.add("playername", p.get("name"));
                o.addProperty("playerimage", r.image(p.get("team_short_name").getAsString().toLowerCase() + ".png"));
                o.addProperty("selectper", TeamEndpoints.picked(teams, id));
                list.add(o);
            }
            return Backend.Reply.ok("Player points", list);
        });

        // LiveChallengeActivity's Mega Team: the valid team with the most points; its three best
        // players are captain, vice-captain and star player.
        b.get("dreamTeam/{matchkey}", r -> {
            r.user();
            JsonObject match = TeamEndpoints.match(b, r.required("matchkey"));
            Map<String, JsonObject> points = fantasy(b, match);
            List<JsonObject> pool = new ArrayList<>(TeamEndpoints.players(b, match).values());
            pool.sort(Comparator.comparingDouble(p -> -total(points, p)));
            JsonObject rules = TeamEndpoints.category(b, match);
            List<JsonObject> best = new Best(rules, points).search(pool);
            if (best == null) throw new Backend.HttpError(404, "No team can be made for this match");
            JsonArray list = new JsonArray();
            for (int i = 0; i < best.size(); i++) {
                JsonObject p = best.get(i);
                JsonObject o = new JsonObject();
                o.add("_id", p.get("playerid"));
                for (String k : new String[]{"playerid", "name", "role", "credit", "playingstatus", "image"}) o.add(k, p.get(k));
                o.addProperty("points", total(points, p));
                o.addProperty("captainSelected", i == 0 ? 1 : 0);
                o.addProperty("vicecaptainSelected", i == 1 ? 1 : 0);
                o.addProperty("starPlayerSelected", i == 2 ? 1 : 0);
                o.add("team", p.get("team_short_name"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", list);
            out.add("sport_category", rules);
            return new Backend.Reply(200, out);
        });

        // LeaderboardLiveFragment: the contest's teams by rank, a page at a time.
        b.get("liveRanksLeaderboard", r -> {
            r.user();
            JsonObject contest = ContestEndpoints.contest(b, r.required("matchchallengeid"));
            List<JsonObject> ranked = ranked(b, contest);
            JsonArray rows = new JsonArray();
            for (JsonObject e : ContestEndpoints.page(r, ranked)) {
                JsonObject owner = b.users.get(e.get("userid").getAsString());
                JsonObject row = new JsonObject();
                for (String k : new String[]{"jointeamid", "joinleaugeid", "userid", "teamnumber"}) row.add(k, e.get(k));
                row.add("teamname", owner.get("team"));
                row.addProperty("image", AccountEndpoints.imageUrl(r, owner));
                row.addProperty("points", number(e.get("points").getAsDouble()));
                row.addProperty("getcurrentrank", e.get("rank").getAsString());
                row.addProperty("winingamount", number(e.get("winning").getAsDouble()));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("jointeams", rows);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("status", true);
            out.addProperty("total_joined_teams", ranked.size());
            out.add("data", data);
            return new Backend.Reply(200, out);
        });

        // The live leaderboard's compare mode: the two teams' star players, captains and
        // vice-captains with the points they bring, then their common and different players.
        b.get("teamcompare", r -> {
            r.user();
            JsonObject match = TeamEndpoints.match(b, r.required("matchkey"));
            JsonObject[] teams = {classic(b, r.required("team1id")), classic(b, r.required("team2id"))};
            Map<String, JsonObject> pool = TeamEndpoints.players(b, match);
            Map<String, JsonObject> points = fantasy(b, match);
            JsonObject data = new JsonObject();
            for (String role : new String[]{"starplayer", "captain", "vicecaptain"}) {
                JsonArray list = new JsonArray();
                for (int t = 0; t < 2; t++) {
                    String id = teams[t].get(role).getAsString();
                    JsonObject o = compared(pool.get(id), points, t + 1, multiplier(teams[t], id));
                    o.add("player_name", o.remove("name"));
                    o.add("fullname", o.get("player_name"));
                    list.add(o);
                }
                data.add(role, list);
            }
            JsonArray common = new JsonArray();
            JsonArray unmatched = new JsonArray();
            for (int t = 0; t < 2; t++) {
                for (JsonElement id : teams[t].getAsJsonArray("players")) {
                    boolean shared = TeamEndpoints.contains(teams[1 - t].getAsJsonArray("players"), id.getAsString());
                    if (!shared) unmatched.add(compared(pool.get(id.getAsString()), points, t + 1, 1));
                    else if (t == 0) common.add(compared(pool.get(id.getAsString()), points, 1, 1));
                }
            }
            data.add("Common", common);
            data.add("unmatched", unmatched);
            return Backend.Reply.ok("Compare", data);
        });

        // PlayerDetailsActivity: the player, and the points and picks in every started match of
        // their side, latest first.
        b.get("matchPlayerData", r -> {
            r.user();
            JsonObject match = TeamEndpoints.match(b, r.required("matchkey"));
            JsonObject p = TeamEndpoints.players(b, match).get(r.required("playerid"));
            if (p == null) throw new Backend.HttpError(404, "No such player in this match");
            String id = p.get("playerid").getAsString();
            String side = p.get("team_short_name").getAsString();
            JsonArray matches = new JsonArray();
            List<JsonObject> played = new ArrayList<>();
            for (JsonElement e : b.data.getAsJsonArray("matches")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("status").getAsString().equals("upcoming")
                        && (m.get("team1name").getAsString().equals(side) || m.get("team2name").getAsString().equals(side))) played.add(m);
            }
            played.sort(Comparator.comparing(m -> m.get("time_start").getAsString(), Comparator.reverseOrder()));
            for (JsonObject m : played) {
                List<JsonObject> teams = TeamEndpoints.teams(b, null, m, "players");
                JsonObject o = new JsonObject();
                o.addProperty("shortname", m.get("team1name").getAsString() + " vs " + m.get("team2name").getAsString());
                o.addProperty("matchdate", m.get("time_start").getAsString().substring(0, 10));
                o.addProperty("total_points", number(fantasy(b, m).get(id).get("total").getAsDouble()));
                o.addProperty("selectper", TeamEndpoints.picked(teams, id) + "%");
                matches.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("playername", p.get("name"));
            data.addProperty("playerimage", r.image(side.toLowerCase() + ".png"));
            data.add("playerrole", p.get("role"));
            data.add("team", match.get(p.get("team").getAsString().equals("team1") ? "teamfullname1" : "teamfullname2"));
            data.add("playercredit", p.get("credit"));
            data.add("playerpoints", p.get("points"));
            data.add("matches", matches);
            return Backend.Reply.ok("Player", data);
        });
    }

    /** The match's innings as the scorecard shows them, with "side" (team1 or team2) added. */
    static List<JsonObject> innings(Backend b, JsonObject match) {
        Map<String, JsonObject> pool = TeamEndpoints.players(b, match);
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = match.has("innings") ? match.getAsJsonArray("innings") : new JsonArray();
        for (JsonElement e : all) {
            JsonObject in = e.getAsJsonObject();
            String side = in.get("team").getAsString();
            JsonObject extras = new JsonObject();
            int extraRuns = 0;
            for (int i = 0; i < EXTRAS.length; i++) {
                int n = in.getAsJsonArray("extras").get(i).getAsInt();
                extras.addProperty(EXTRAS[i], n);
                extraRuns += n;
            }
            extras.addProperty("total", extraRuns);
            int runs = extraRuns, wickets = 0, balls = 0;
            List<String> batted = new ArrayList<>();
            JsonArray batsmen = new JsonArray();
            for (JsonElement row : in.getAsJsonArray("batting")) {
                JsonArray a = row.getAsJsonArray();
                batted.add(a.get(0).getAsString());
                runs += a.get(1).getAsInt();
                wickets += a.get(5).isJsonNull() ? 0 : 1;
                JsonObject o = new JsonObject();
                o.add("name", pool.get(a.get(0).getAsString()).get("name"));
                o.addProperty("howOut", a.get(5).isJsonNull() ? "Not out" : named(pool, a.get(5).getAsString()));
                o.addProperty("runs", a.get(1).getAsString());
                o.addProperty("balls", a.get(2).getAsString());
                o.addProperty("fours", a.get(3).getAsString());
                o.addProperty("sixes", a.get(4).getAsString());
                o.addProperty("strikeRate", String.format("%.2f", a.get(2).getAsInt() == 0 ? 0 : a.get(1).getAsInt() * 100.0 / a.get(2).getAsInt()));
                batsmen.add(o);
            }
            JsonArray bowlers = new JsonArray();
            for (JsonElement row : in.getAsJsonArray("bowling")) {
                JsonArray a = row.getAsJsonArray();
                String id = a.get(0).getAsString();
                balls += a.get(1).getAsInt();
                JsonObject o = new JsonObject();
                o.add("name", pool.get(id).get("name"));
                o.addProperty("overs", overs(a.get(1).getAsInt()));
                o.addProperty("maidens", a.get(2).getAsString());
                o.addProperty("runs", a.get(3).getAsString());
                o.addProperty("wickets", String.valueOf(wickets(in, id)));
                o.addProperty("economyRate", String.format("%.2f", a.get(1).getAsInt() == 0 ? 0 : a.get(3).getAsInt() * 6.0 / a.get(1).getAsInt()));
                bowlers.add(o);
            }
            List<String> rest = new ArrayList<>();
            for (JsonObject p : pool.values()) {
                if (p.get("team").getAsString().equals(side) && !batted.contains(p.get("playerid").getAsString())) rest.add(p.get("name").getAsString());
            }
            JsonObject equations = new JsonObject();
            equations.addProperty("runs", runs);
            equations.addProperty("wickets", wickets);
            equations.addProperty("overs", overs(balls));
            JsonObject o = new JsonObject();
            o.addProperty("side", side);
            o.add("name", match.get(side.equals("team1") ? "teamfullname1" : "teamfullname2"));
            o.addProperty("scores", runs + "/" + wickets + " (" + overs(balls) + ")");
            o.addProperty("didNotBat", String.join(", ", rest));
            o.add("extraRuns", extras);
            o.add("equations", equations);
            o.add("batsmen", batsmen);
            o.add("bowlers", bowlers);
            out.add(o);
        }
        return out;
    }

    /** The result line of a completed match of two innings, else "". */
    private static String result(JsonObject match, List<JsonObject> innings) {
        if (!match.get("status").getAsString().equals("completed") || innings.size() != 2) return "";
        JsonObject first = innings.get(0).getAsJsonObject("equations");
        JsonObject second = innings.get(1).getAsJsonObject("equations");
        int difference = first.get("runs").getAsInt() - second.get("runs").getAsInt();
        if (difference > 0) return innings.get(0).get("name").getAsString() + " won by " + difference + " runs";
        if (difference < 0) return innings.get(1).get("name").getAsString() + " won by " + (10 - second.get("wickets").getAsInt()) + " wickets";
        return "Match tied";
    }

    /** Every player's points of the match by part, with "total", by player id. */
    static Map<String, JsonObject> fantasy(Backend b, JsonObject match) {
        Map<String, int[]> counts = new HashMap<>();
        Map<String, JsonObject> pool = TeamEndpoints.players(b, match);
        for (String id : pool.keySet()) counts.put(id, new int[10]);
        // counts: runs, fours, sixes, ducks, wickets, maidens, catches, stumpings, run outs, hundreds
        JsonArray all = match.has("innings") ? match.getAsJsonArray("innings") : new JsonArray();
        for (JsonElement e : all) {
            for (JsonElement row : e.getAsJsonObject().getAsJsonArray("batting")) {
                JsonArray a = row.getAsJsonArray();
                int[] c = counts.get(a.get(0).getAsString());
                c[0] += a.get(1).getAsInt();
                c[1] += a.get(3).getAsInt();
                c[2] += a.get(4).getAsInt();
                c[9] += a.get(1).getAsInt() >= 100 ? 1 : 0;
                if (a.get(5).isJsonNull()) continue;
                String[] how = a.get(5).getAsString().split(" ");
                String role = pool.get(a.get(0).getAsString()).get("role").getAsString();
                if (a.get(1).getAsInt() == 0 && !role.equals("BOWL")) c[3]++;
                String bowler = bowler(how);
                if (bowler != null) counts.get(bowler)[4]++;
                if (how[0].equals("c")) counts.get(how[1])[6]++;
                if (how[0].equals("st")) counts.get(how[1])[7]++;
                if (how[0].equals("run")) counts.get(how[2])[8]++;
            }
            for (JsonElement row : e.getAsJsonObject().getAsJsonArray("bowling")) {
                counts.get(row.getAsJsonArray().get(0).getAsString())[5] += row.getAsJsonArray().get(2).getAsInt();
            }
        }
        String[] fields = {"runs", "fours", "sixs", "negative", "wicketbonuspoint", "maidens", "catchpoints", "stumping", "thrower", "century"};
        String[] rules = {"Run", "Boundary bonus", "Six bonus", "Duck", "Wicket", "Maiden over", "Catch", "Stumping", "Run out", "Century bonus"};
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            JsonObject o = new JsonObject();
            int total = 0;
            for (String zero : new String[]{"startingpoints", "strike_rate", "economy_rate", "thirtypoints", "halfcentury", "hitter"}) {
                o.addProperty(zero, "0");
            }
            for (int i = 0; i < fields.length; i++) {
                int value = c.getValue()[i] * rule(b, match, rules[i]);
                o.addProperty(fields[i], String.valueOf(value));
                total += value;
            }
            o.addProperty("total", String.valueOf(total));
            out.put(c.getKey(), o);
        }
        return out;
    }

    /** The points of an action under the points system of the match's format, 0 if it has none. */
    private static int rule(Backend b, JsonObject match, String type) {
        String format = Map.of("t20", "T20", "one-day", "ODI").getOrDefault(match.get("format").getAsString(), "Test");
        for (JsonElement f : b.data.getAsJsonArray("pointsystem")) {
            if (!f.getAsJsonObject().get("formatName").getAsString().equals(format)) continue;
            for (JsonElement role : f.getAsJsonObject().getAsJsonArray("format")) {
                for (JsonElement a : role.getAsJsonObject().getAsJsonArray("actions")) {
                    if (a.getAsJsonObject().get("type").getAsString().equals(type)) {
                        return Integer.parseInt(a.getAsJsonObject().get("value").getAsString().replace("+", ""));
                    }
                }
            }
        }
        return 0;
    }

    /** The contest's entries with their team's "teamnumber", "points", "rank" and "winning", by rank. */
    static List<JsonObject> ranked(Backend b, JsonObject contest) {
        JsonObject match = TeamEndpoints.match(b, contest.get("matchkey").getAsString());
        Map<String, JsonObject> points = fantasy(b, match);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : ContestEndpoints.entries(b, contest, null)) {
            JsonObject team = b.find("jointeams", "jointeamid", e.get("jointeamid").getAsString());
            JsonObject o = e.deepCopy();
            o.add("teamnumber", team.get("teamnumber"));
            o.addProperty("points", points(match, team, points));
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> -o.get("points").getAsDouble()));
        for (int i = 0; i < out.size(); i++) {
            JsonObject o = out.get(i);
            boolean tie = i > 0 && out.get(i - 1).get("points").getAsDouble() == o.get("points").getAsDouble();
            int rank = tie ? out.get(i - 1).get("rank").getAsInt() : i + 1;
            o.addProperty("rank", rank);
            double winning = 0;
            if (match.get("status").getAsString().equals("completed")) {
                for (JsonElement p : contest.getAsJsonArray("prizes")) {
                    JsonArray prize = p.getAsJsonArray();
                    if (rank > prize.get(0).getAsInt() && rank <= prize.get(1).getAsInt()) winning = prize.get(2).getAsDouble();
                }
            }
            o.addProperty("winning", winning);
        }
        return out;
    }

    /** A team's points: its players' with the captain's, vice-captain's and star's multipliers, or its blocks'. */
    private static double points(JsonObject match, JsonObject team, Map<String, JsonObject> points) {
        double sum = 0;
        if (team.has("overs")) {
            for (JsonElement block : team.getAsJsonArray("overs")) sum += TeamEndpoints.blockPoints(match, block.getAsJsonObject());
            return sum;
        }
        for (JsonElement id : team.getAsJsonArray("players")) {
            sum += points.get(id.getAsString()).get("total").getAsDouble() * multiplier(team, id.getAsString());
        }
        return sum;
    }

    private static double multiplier(JsonObject team, String id) {
        if (team.get("captain").getAsString().equals(id)) return CAPTAIN;
        if (team.get("vicecaptain").getAsString().equals(id)) return VICE_CAPTAIN;
        return team.get("starplayer").getAsString().equals(id) ? STAR_PLAYER : 1;
    }

    private static JsonObject classic(Backend b, String teamId) {
        JsonObject team = b.find("jointeams", "jointeamid", teamId);
        if (team == null || !team.has("players")) throw new Backend.HttpError(404, "No such team");
        return team;
    }

    /** A player as the compare screen reads them: the points that they bring to team "teams". */
    private static JsonObject compared(JsonObject p, Map<String, JsonObject> points, int teams, double multiplier) {
        JsonObject o = new JsonObject();
        o.add("_id", p.get("playerid"));
        o.add("name", p.get("name"));
        o.add("team", p.get("team_short_name"));
        o.addProperty("points", total(points, p) * multiplier);
        for (String k : new String[]{"credit", "role", "image"}) o.add(k, p.get(k));
        o.addProperty("teams", teams);
        return o;
    }

    private static double total(Map<String, JsonObject> points, JsonObject p) {
        return points.get(p.get("playerid").getAsString()).get("total").getAsDouble();
    }

    /** The dismissal with player ids replaced by names, e.g. "c Tom Walker b Josh Hill". */
    private static String named(Map<String, JsonObject> pool, String how) {
        StringBuilder out = new StringBuilder();
        for (String word : how.split(" ")) {
            out.append(out.length() == 0 ? "" : " ").append(pool.containsKey(word) ? pool.get(word).get("name").getAsString() : word);
        }
        return out.toString();
    }

    /** The bowler credited with a dismissal (its words), or null for a run out. */
    private static String bowler(String[] how) {
        return how[0].equals("run") ? null : how[how.length - 1];
    }

    /** The wickets that the bowler took in the innings. */
    private static int wickets(JsonObject innings, String bowlerId) {
        int n = 0;
        for (JsonElement row : innings.getAsJsonArray("batting")) {
            JsonElement how = row.getAsJsonArray().get(5);
            n += !how.isJsonNull() && bowlerId.equals(bowler(how.getAsString().split(" "))) ? 1 : 0;
        }
        return n;
    }

    /** Balls as overs: 75 is "12.3", 120 is "20". */
    private static String overs(int balls) {
        return balls % 6 == 0 ? String.valueOf(balls / 6) : balls / 6 + "." + balls % 6;
    }

    /** 215.0 as "215", 215.5 as "215.5". */
    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The team with the most points under the game's rules, best player first. */
    private static final class Best {
        final JsonObject rules;
        final Map<String, JsonObject> points;
        final int size;
        final Map<String, Integer> roleMax = new HashMap<>();
        List<JsonObject> best;
        double bestPoints = -1;

        Best(JsonObject rules, Map<String, JsonObject> points) {
            this.rules = rules;
            this.points = points;
            this.size = rules.get("max_players").getAsInt();
            for (JsonElement e : rules.getAsJsonArray("player_positions")) {
                roleMax.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("max_players_per_team").getAsInt());
            }
        }

        /** pool is sorted by points, most first, so a pick keeps that order. */
        List<JsonObject> search(List<JsonObject> pool) {
            pick(pool, 0, new ArrayList<>(), 0, 0);
            return best;
        }

        private void pick(List<JsonObject> pool, int from, List<JsonObject> team, double credits, double sum) {
            if (team.size() == size) {
                if (sum > bestPoints && valid(team)) {
                    bestPoints = sum;
                    best = new ArrayList<>(team);
                }
                return;
            }
            for (int i = from; i <= pool.size() - (size - team.size()); i++) {
                JsonObject p = pool.get(i);
                // No later player has more points, so no later pick can beat the best team.
                if (sum + total(points, p) * (size - team.size()) <= bestPoints) return;
                double credit = credits + p.get("credit").getAsDouble();
                String role = p.get("role").getAsString();
                if (credit > rules.get("max_credits").getAsDouble()
                        || team.stream().filter(t -> t.get("role").getAsString().equals(role)).count() >= roleMax.getOrDefault(role, size)) continue;
                team.add(p);
                pick(pool, i + 1, team, credit, sum + total(points, p));
                team.remove(team.size() - 1);
            }
        }

        private boolean valid(List<JsonObject> team) {
            int perSide = size - rules.get("min_players_per_team").getAsInt();
            for (String side : new String[]{"team1", "team2"}) {
                if (team.stream().filter(p -> p.get("team").getAsString().equals(side)).count() > perSide) return false;
            }
            for (JsonElement e : rules.getAsJsonArray("player_positions")) {
                String code = e.getAsJsonObject().get("code").getAsString();
                if (team.stream().filter(p -> p.get("role").getAsString().equals(code)).count()
                        < e.getAsJsonObject().get("min_players_per_team").getAsInt()) return false;
            }
            return true;
        }
    }
}
