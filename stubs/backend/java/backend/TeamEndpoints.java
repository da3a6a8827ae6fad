// Stand-in for the app's backend (tests and local runs only): a match's players and the teams that
// users make, classic and over fantasy.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * data.sportcategories hold each game's team rules, data.squads each real team's players as
 * [name, role, credit, points] (player id "team-n"), keyed by the team's short name in lower case.
 * A match's players are its two squads, as "team1" and "team2". The teams that users save are in
 * data.jointeams, one per (user, match, team number): classic ones with players, captain,
 * vicecaptain and starplayer; over-fantasy ones with overs. The selection percentages are the
 * shares of the match's saved teams that picked the player, or made them C, VC or star.
 */
final class TeamEndpoints {
    private TeamEndpoints() {
    }

    static void register(Backend b) {
        // CreateTeamActivity: the match's players with their selection, and the game's rules.
        b.get("getallplayers/{matchkey}", r -> {
            r.user();
            JsonObject match = match(b, r.required("matchkey"));
            List<JsonObject> teams = teams(b, null, match, "players");
            JsonArray players = new JsonArray();
            for (JsonObject p : players(b, match).values()) {
                JsonObject o = p.deepCopy();
                String id = p.get("playerid").getAsString();
                o.addProperty("player_selection_percentage", picked(teams, id));
                o.addProperty("captain_selection_percentage", share(teams, t -> t.get("captain").getAsString().equals(id)));
                o.addProperty("vice_captain_selection_percentage", share(teams, t -> t.get("vicecaptain").getAsString().equals(id)));
                o.addProperty("star_player_selection_percentage", share(teams, t -> t.get("starplayer").getAsString().equals(id)));
                players.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("status", true);
            out.addProperty("message", "Players");
            out.add("data", players);
            out.add("sport_category", category(b, match));
            return new Backend.Reply(200, out);
        });

        // CaptainActivity: the team under the game's rules, kept by (user, match, team number).
        b.post("createmyteam", r -> {
            JsonObject user = r.user();
            JsonObject match = upcoming(b, r.required("matchkey"));
            JsonObject rules = category(b, match);
            Map<String, JsonObject> pool = players(b, match);
            List<String> ids = List.of(r.required("players").split(","));
            Set<String> distinct = new HashSet<>(ids);
            if (ids.size() != rules.get("max_players").getAsInt() || distinct.size() != ids.size() || !pool.keySet().containsAll(distinct)) {
                return Backend.Reply.fail(200, "Please select " + rules.get("max_players").getAsInt() + " different players of this match");
            }
            double credits = 0;
            Map<String, Integer> perRole = new HashMap<>();
            Map<String, Integer> perTeam = new HashMap<>();
            for (String id : ids) {
                JsonObject p = pool.get(id);
                credits += p.get("credit").getAsDouble();
                perRole.merge(p.get("role").getAsString(), 1, Integer::sum);
                perTeam.merge(p.get("team").getAsString(), 1, Integer::sum);
            }
            if (credits > rules.get("max_credits").getAsInt()) return Backend.Reply.fail(200, "The team costs more than the credits you have");
            for (JsonElement e : rules.getAsJsonArray("player_positions")) {
                JsonObject pos = e.getAsJsonObject();
                int n = perRole.getOrDefault(pos.get("code").getAsString(), 0);
                if (n < pos.get("min_players_per_team").getAsInt() || n > pos.get("max_players_per_team").getAsInt()) {
                    return Backend.Reply.fail(200, "Pick " + pos.get("min_players_per_team").getAsInt() + "-"
                            + pos.get("max_players_per_team").getAsInt() + " " + pos.get("full_name").getAsString());
                }
            }
            int perTeamMax = rules.get("max_players").getAsInt() - rules.get("min_players_per_team").getAsInt();
            if (perTeam.values().stream().anyMatch(n -> n > perTeamMax)) {
                return Backend.Reply.fail(200, "You can select maximum " + perTeamMax + " players from a team");
            }
            String c = r.required("captain");
            String vc = r.required("vicecaptain");
            String star = r.required("starplayer");
            if (!ids.containsAll(List.of(c, vc, star)) || c.equals(vc) || c.equals(star) || vc.equals(star)) {
                return Backend.Reply.fail(200, "Choose a different captain, vice-captain and star player from your team");
            }
            JsonObject team = team(b, user, match, teamNumber(r));
            JsonArray players = new JsonArray();
            ids.forEach(players::add);
            team.add("players", players);
            team.addProperty("captain", c);
            team.addProperty("vicecaptain", vc);
            team.addProperty("starplayer", star);
            return saved(team, "teamid");
        });

        // MyTeamsFragment and the join flows: the user's classic teams, isSelected when already in
        // the contest given.
        b.get("getMyTeams", r -> {
            String userId = r.user().get("id").getAsString();
            JsonObject match = match(b, r.required("matchkey"));
            Map<String, JsonObject> pool = players(b, match);
            JsonArray list = new JsonArray();
            for (JsonObject t : teams(b, userId, match, "players")) {
                JsonObject o = summary(b, t, r.param("matchchallengeid"));
                o.addProperty("captain_id", t.get("captain").getAsString());
                o.addProperty("vicecaptain_id", t.get("vicecaptain").getAsString());
                o.addProperty("team1Id", match.get("team1name").getAsString());
                o.addProperty("team2Id", match.get("team2name").getAsString());
                o.addProperty("userid", userId);
                o.add("substitutePlayerData", JsonNull.INSTANCE);
                JsonArray players = new JsonArray();
                for (JsonElement id : t.getAsJsonArray("players")) {
                    JsonObject p = pool.get(id.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id.getAsString());
                    for (String k : new String[]{"name", "role", "team", "credit", "playingstatus"}) row.add(k, p.get(k));
                    row.addProperty("playerimg", "");
                    row.addProperty("image1", "");
                    row.addProperty("captain", id.getAsString().equals(t.get("captain").getAsString()) ? 1 : 0);
                    row.addProperty("vicecaptain", id.getAsString().equals(t.get("vicecaptain").getAsString()) ? 1 : 0);
                    row.addProperty("starplayer", id.getAsString().equals(t.get("starplayer").getAsString()) ? 1 : 0);
                    players.add(row);
                }
                o.add("player", players);
                list.add(o);
            }
            return teamList(list, category(b, match));
        });

        // CreateTeamOversActivity: the runs predicted for every block of overs.
        b.post("overfantasy/createTeam", r -> {
            JsonObject user = r.user();
            JsonObject match = upcoming(b, r.required("matchkey"));
            JsonArray overs = r.json.has("overs") ? r.json.getAsJsonArray("overs") : new JsonArray();
            if (overs.isEmpty()) return Backend.Reply.fail(200, "Please predict the runs of every over");
            JsonArray kept = new JsonArray();
            for (JsonElement e : overs) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("runs") || !o.get("runs").getAsString().matches("[0-9]{1,3}")) {
                    return Backend.Reply.fail(200, "Runs must be a whole number for every over");
                }
                JsonObject block = new JsonObject();
                for (String k : new String[]{"over_min", "over_max", "runs"}) block.addProperty(k, o.get(k).getAsString());
                block.addProperty("_id", UUID.randomUUID().toString());
                kept.add(block);
            }
            JsonObject team = team(b, user, match, teamNumber(r));
            team.add("overs", kept);
            return saved(team, "_id");
        });

        // MyTeamsFragment and the join flows for over fantasy.
        b.get("overfantasy/getmyteams", r -> {
            String userId = r.user().get("id").getAsString();
            JsonObject match = match(b, r.required("matchkey"));
            JsonArray list = new JsonArray();
            for (JsonObject t : teams(b, userId, match, "overs")) {
                JsonObject o = summary(b, t, r.param("matchchallengeid"));
                o.add("overs", t.get("overs"));
                list.add(o);
            }
            return teamList(list, JsonNull.INSTANCE);
        });

        // PreviewOverTeamActivity: a team's predictions; the runs scored in a block come from the
        // match's "overruns" (runs per over, in order) once it is played, 0 before.
        b.get("overfantasy/teamview", r -> {
            r.user();
            JsonObject team = b.find("jointeams", "jointeamid", r.required("jointeamid"));
            if (team == null || !team.has("overs")) throw new Backend.HttpError(404, "No such team");
            JsonObject match = match(b, team.get("matchkey").getAsString());
            JsonArray overs = new JsonArray();
            for (JsonElement e : team.getAsJsonArray("overs")) {
                JsonObject block = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[]{"over_min", "over_max", "runs"}) o.add(k, block.get(k));
                o.addProperty("actualrun", String.valueOf(blockRuns(match, block)));
                o.addProperty("points", String.valueOf(blockPoints(match, block)));
                overs.add(o);
            }
            JsonObject view = new JsonObject();
            view.add("overs", overs);
            JsonArray data = new JsonArray();
            data.add(view);
            return Backend.Reply.ok("Team", data);
        });
    }

    /** A played block scores 10 for the exact runs, less one for each run off, never below 0. */
    static int overPoints(int predicted, int actual, boolean played) {
        return played ? Math.max(0, 10 - Math.abs(predicted - actual)) : 0;
    }

    /** The runs scored so far in a block of overs. */
    static int blockRuns(JsonObject match, JsonObject block) {
        int actual = 0;
        JsonArray played = match.has("overruns") ? match.getAsJsonArray("overruns") : new JsonArray();
        for (int over = block.get("over_min").getAsInt(); over <= block.get("over_max").getAsInt() && over <= played.size(); over++) {
            actual += played.get(over - 1).getAsInt();
        }
        return actual;
    }

    /** A block's points once all its overs are played. */
    static int blockPoints(JsonObject match, JsonObject block) {
        int played = match.has("overruns") ? match.getAsJsonArray("overruns").size() : 0;
        return overPoints(block.get("runs").getAsInt(), blockRuns(match, block), played >= block.get("over_max").getAsInt());
    }

    private interface Test {
        boolean test(JsonObject team);
    }

    /** The percentage of the teams that pass the test, to two decimals; 0 without teams. */
    private static double share(List<JsonObject> teams, Test test) {
        if (teams.isEmpty()) return 0;
        long n = teams.stream().filter(test::test).count();
        return Math.round(n * 10000.0 / teams.size()) / 100.0;
    }

    /** The percentage of the teams that picked the player. */
    static double picked(List<JsonObject> teams, String playerId) {
        return share(teams, t -> contains(t.getAsJsonArray("players"), playerId));
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static JsonObject match(Backend b, String matchKey) {
        JsonObject match = b.find("matches", "matchkey", matchKey);
        if (match == null) throw new Backend.HttpError(404, "No match " + matchKey);
        return match;
    }

    /** The match, which must not have started: teams are made before it. */
    static JsonObject upcoming(Backend b, String matchKey) {
        JsonObject match = match(b, matchKey);
        if (!match.get("status").getAsString().equals("upcoming")) throw new Backend.HttpError(200, "The match has already started");
        return match;
    }

    /** The team rules of the match's game. */
    static JsonObject category(Backend b, JsonObject match) {
        JsonObject all = b.data.getAsJsonObject("sportcategories");
        String game = match.get("fantasy_type").getAsString();
        return all.has(game) ? all.getAsJsonObject(game) : all.getAsJsonObject("Cricket");
    }

    /** The players of both teams of the match by player id, as getallplayers gives them. */
    static Map<String, JsonObject> players(Backend b, JsonObject match) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (String side : new String[]{"team1", "team2"}) {
            String shortName = match.get(side + "name").getAsString();
            JsonArray squad = b.data.getAsJsonObject("squads").getAsJsonArray(shortName.toLowerCase());
            if (squad == null) continue;
            for (int i = 0; i < squad.size(); i++) {
                JsonArray row = squad.get(i).getAsJsonArray();
                JsonObject p = new JsonObject();
                p.addProperty("playerid", shortName.toLowerCase() + "-" + (i + 1));
                p.add("name", row.get(0));
                p.add("role", row.get(1));
                p.add("credit", row.get(2));
                p.add("points", row.get(3));
                p.addProperty("image", "");
                p.addProperty("team", side);
                p.addProperty("team_short_name", shortName);
                p.addProperty("playingstatus", match.get("playing11_status").getAsInt() != 0 && i < 11 ? 1 : 0);
                out.put(p.get("playerid").getAsString(), p);
            }
        }
        return out;
    }

    /** The match's teams that have the key (players or overs), by team number: the user's, or everyone's when userId is null. */
    static List<JsonObject> teams(Backend b, String userId, JsonObject match, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data.getAsJsonArray("jointeams")) {
            JsonObject t = e.getAsJsonObject();
            if ((userId == null || t.get("userid").getAsString().equals(userId)) && t.has(key)
                    && t.get("matchkey").getAsString().equals(match.get("matchkey").getAsString())) out.add(t);
        }
        out.sort((x, y) -> x.get("teamnumber").getAsInt() - y.get("teamnumber").getAsInt());
        return out;
    }

    /** The request's team number: 1 or more. */
    private static int teamNumber(Request r) {
        try {
            int n = Integer.parseInt(r.required("teamnumber"));
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Backend.HttpError(400, "teamnumber must be 1 or more");
    }

    /** The user's team with this number for the match, added to data.jointeams when new. */
    private static JsonObject team(Backend b, JsonObject user, JsonObject match, int number) {
        String userId = user.get("id").getAsString();
        for (JsonElement e : b.data.getAsJsonArray("jointeams")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userid").getAsString().equals(userId) && t.has("teamnumber") && t.get("teamnumber").getAsInt() == number
                    && t.get("matchkey").getAsString().equals(match.get("matchkey").getAsString())) return t;
        }
        JsonObject t = new JsonObject();
        t.addProperty("jointeamid", "team-" + UUID.randomUUID());
        t.addProperty("userid", userId);
        t.addProperty("matchkey", match.get("matchkey").getAsString());
        t.addProperty("teamnumber", number);
        b.data.getAsJsonArray("jointeams").add(t);
        return t;
    }

    /** "Team saved" with the team's id under the key that the screen reads. */
    private static Backend.Reply saved(JsonObject team, String key) {
        JsonObject data = new JsonObject();
        data.addProperty(key, team.get("jointeamid").getAsString());
        return Backend.Reply.ok("Team saved", data);
    }

    /** jointeamid, teamnumber and whether the team is already in the contest. */
    private static JsonObject summary(Backend b, JsonObject team, String contestId) {
        JsonObject o = new JsonObject();
        o.add("jointeamid", team.get("jointeamid"));
        o.add("teamnumber", team.get("teamnumber"));
        boolean in = false;
        for (JsonElement e : b.data.getAsJsonArray("joinedleagues")) {
            JsonObject j = e.getAsJsonObject();
            in |= j.get("jointeamid").getAsString().equals(team.get("jointeamid").getAsString())
                    && j.get("matchchallengeid").getAsString().equals(contestId);
        }
        o.addProperty("isSelected", in);
        return o;
    }

    private static Backend.Reply teamList(JsonArray list, JsonElement category) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Teams");
        out.add("data", list);
        out.add("sport_category", category);
        return new Backend.Reply(200, out);
    }
}
