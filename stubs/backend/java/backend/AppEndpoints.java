// Stand-in for the app's backend (tests and local runs only): app-wide settings endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Endpoints that need no sign-in. Each is one b.get/b.post call with a lambda. */
final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(Backend b) {
        // Read by HomeActivity and SettingsActivity: data.app settings plus games and banners.
        b.get("getversion", r -> {
            JsonObject out = b.data.getAsJsonObject("app").deepCopy();
            out.addProperty("androidappurl", r.url(out.get("androidappurl").getAsString()));
            out.add("games", withImageUrls(r, b.data.getAsJsonArray("games")));
            out.add("bannerData", withImageUrls(r, b.data.getAsJsonArray("banners")));
            return Backend.Reply.ok("App data", out);
        });
    }

    /** Copies of the objects with "image" turned into a URL under this server's /images/. */
    static JsonArray withImageUrls(Request r, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("image", r.image(o.get("image").getAsString()));
            out.add(o);
        }
        return out;
    }
}
