// Stand-in for the app's backend (tests and local runs only): the matches of each game, and the ones
// that the user joined.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * data.matches hold each match once; "starts_in_hours" sets its time_start from the time the server
 * starts. data.jointeams hold the teams that users made (userid, matchkey, jointeamid, ...), and
 * data.joinedleagues one entry per team that a user entered into a contest (userid, matchkey,
 * matchchallengeid, jointeamid).
 */
final class MatchEndpoints {
    private MatchEndpoints() {
    }

    static void register(Backend b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        for (JsonElement e : b.data.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            long start = System.currentTimeMillis() + (long) (m.get("starts_in_hours").getAsDouble() * 3600_000);
            m.addProperty("time_start", format.format(new Date(start)));
        }

        // SportUpcomingFragment: the game's upcoming matches, soonest first.
        b.get("getmatchlist", r -> {
            String userId = r.user().get("id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject m : matches(b, r.required("fantasy_type"), "upcoming")) {
                JsonObject o = m.deepCopy();
                o.remove("score");
                o.addProperty("id", m.get("matchkey").getAsString());
                o.addProperty("team1logo", r.image(m.get("team1logo").getAsString()));
                o.addProperty("team2logo", r.image(m.get("team2logo").getAsString()));
                o.addProperty("teamcount", String.valueOf(teams(b, userId, m)));
                o.addProperty("joinContestCount", String.valueOf(joined(b, userId, m).size()));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("upcomingMatches", list);
            return Backend.Reply.ok("Upcoming matches", data);
        });

        // JoinedMatchFragment: the game's matches in one state in which the user joined a contest.
        joinedMatches(b, "newjoinedmatches", "upcoming");
        joinedMatches(b, "livematches", "live");
        joinedMatches(b, "all-completed-matches", "completed");
    }

    private static void joinedMatches(Backend b, String path, String status) {
        b.get(path, r -> {
            String userId = r.user().get("id").getAsString();
            List<JsonObject> found = matches(b, r.required("fantasy_type"), status);
            // Live and completed matches come latest first
            if (!status.equals("upcoming")) Collections.reverse(found);
            JsonArray list = new JsonArray();
            for (JsonObject m : found) {
                Set<String> contests = joined(b, userId, m);
                if (contests.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("matchkey", m.get("matchkey").getAsString());
                o.addProperty("series_id", m.get("series").getAsString());
                o.addProperty("series_name", m.get("seriesname").getAsString());
                o.addProperty("team1ShortName", m.get("team1name").getAsString());
                o.addProperty("team2ShortName", m.get("team2name").getAsString());
                o.addProperty("team1fullname", m.get("teamfullname1").getAsString());
                o.addProperty("team2fullname", m.get("teamfullname2").getAsString());
                o.addProperty("team1logo", r.image(m.get("team1logo").getAsString()));
                o.addProperty("team2logo", r.image(m.get("team2logo").getAsString()));
                for (String key : new String[]{"team1color", "team2color", "format", "status", "launch_status", "playing11_status"}) {
                    o.add(key, m.get(key));
                }
                o.addProperty("start_date", m.get("time_start").getAsString());
                o.addProperty("total_teams", teams(b, userId, m));
                o.addProperty("joinedcontest", contests.size());
                list.add(o);
            }
            return Backend.Reply.ok(list.size() + " matches", list);
        });
    }

    /** The matches of a game in a state, soonest first. */
    static List<JsonObject> matches(Backend b, String fantasyType, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("fantasy_type").getAsString().equals(fantasyType) && m.get("status").getAsString().equals(status)) out.add(m);
        }
        out.sort(Comparator.comparing(m -> m.get("time_start").getAsString()));
        return out;
    }

    /** How many teams the user made for the match. */
    static int teams(Backend b, String userId, JsonObject match) {
        return ofUser(b, "jointeams", userId, match, "jointeamid").size();
    }

    /** The contests that the user joined in the match. */
    static Set<String> joined(Backend b, String userId, JsonObject match) {
        return ofUser(b, "joinedleagues", userId, match, "matchchallengeid");
    }

    /** The distinct values of key in data[arrayName]'s entries of the user for the match. */
    private static Set<String> ofUser(Backend b, String arrayName, String userId, JsonObject match, String key) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : b.data.getAsJsonArray(arrayName)) {
            JsonObject j = e.getAsJsonObject();
            if (j.get("userid").getAsString().equals(userId)
                    && j.get("matchkey").getAsString().equals(match.get("matchkey").getAsString())) {
                out.add(j.get(key).getAsString());
            }
        }
        return out;
    }
}
