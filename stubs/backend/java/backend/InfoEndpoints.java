// Stand-in for the app's backend (tests and local runs only): notifications, support tickets and the
// fantasy points system.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * data.notifications hold {title, createdAt} with an optional "userid": one without it goes to every
 * user. data.tickets keep the support tickets sent, data.pointsystem is the points system per format.
 */
final class InfoEndpoints {
    private InfoEndpoints() {
    }

    static void register(Backend b) {
        // NotificationActivity: the user's notifications, latest first.
        b.get("getnotification", r -> {
            String userId = r.user().get("id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (!n.has("userid") || n.get("userid").getAsString().equals(userId)) list.add(n);
            }
            JsonArray latestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) latestFirst.add(list.get(i));
            return Backend.Reply.ok("Notifications", latestFirst);
        });

        // SupportActivity: a ticket with the issue, message, email and mobile.
        b.post("helpdeskmail", r -> {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("userid", r.user().get("id").getAsString());
            for (String field : new String[]{"issue", "message", "email", "mobile"}) {
                ticket.addProperty(field, r.required(field));
            }
            ticket.addProperty("createdAt", Instant.now().toString());
            b.data.getAsJsonArray("tickets").add(ticket);
            return Backend.Reply.ok("Your ticket has been sent. Our team will reply by email.", null);
        });

        // FantasyPointsSystemFragment: the points per format and role.
        b.get("pointSystemData", r -> {
            r.user();
            return Backend.Reply.ok("Points system", b.data.getAsJsonArray("pointsystem"));
        });
    }
}
