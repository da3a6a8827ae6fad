// Stand-in for the app's backend (tests and local runs only): the socket.io server (netty-socketio).
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * "joining msg" (match key) puts the client in the room of that key; "score" (match key) answers
 * that client with "score": the live match's score list (newest first), or [] if no live match
 * has that key. broadcastScore sends the same to everyone in the room.
 */
final class LiveScores {
    private static final ObjectMapper JSON = new ObjectMapper();
    final int port;
    private final Backend backend;
    private final SocketIOServer server;

    LiveScores(Backend backend, int port) {
        this.backend = backend;
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        // Tests start a server on the app's fixed socket port again and again
        c.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(c);
        server.addEventListener("joining msg", Object.class,
                (client, key, ack) -> client.joinRoom(String.valueOf(key)));
        server.addEventListener("score", Object.class,
                (client, key, ack) -> client.sendEvent("score", scoreOf(String.valueOf(key))));
        server.start();
    }

    /** The score payload for a match key, as a Jackson tree so netty-socketio sends it as JSON. */
    JsonNode scoreOf(String matchKey) {
        synchronized (backend) {
            JsonObject m = backend.find("matches", "matchkey", matchKey);
            JsonArray score = m != null && "live".equals(m.get("status").getAsString()) && m.has("score")
                    ? m.getAsJsonArray("score") : new JsonArray();
            try {
                return JSON.readTree(score.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sends the current score of a match to every client in its room. */
    void broadcastScore(String matchKey) {
        server.getRoomOperations(matchKey).sendEvent("score", scoreOf(matchKey));
    }

    /** Clients currently in a match's room (handy for tests). */
    int roomSize(String matchKey) {
        return server.getRoomOperations(matchKey).getClients().size();
    }

    void stop() {
        server.stop();
    }
}
