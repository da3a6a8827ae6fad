/*
 * Binds live leaderboard rows into a RecyclerView and turns a tap on a row into one of three
 * screens: an over-based team preview, one team's player preview fetched from the server, or a
 * side-by-side comparison of two teams. Each row shows the image, team name and number, points,
 * rank, and either the amount won or a winning-zone note decided against the winner count passed
 * in. In compare mode the adapter keeps the first picked team in its own fields until a different
 * team is tapped. It then calls CompareTeam, whose response callback reads those stored names,
 * images and points. ViewTeam and CompareTeam share one progress dialog, one Volley queue and the
 * same error handling: a 401 or 403 with a body logs the user out, while other failures and the
 * offline case offer a retry that repeats the same call.
 */
package com.selnerel.megascores.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Activity.CompareTeamActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.OverFantasy.PreviewOverTeamActivity;
import com.selnerel.megascores.Activity.PreviewActivity;
import com.selnerel.megascores.Fragment.LeaderboardLiveFragment;
import com.selnerel.megascores.Pojo.LiveLeaderboardGetSet;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.TeamCompare.comparePlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardLiveAdapter extends RecyclerView.Adapter<LeaderboardLiveAdapter.LeaderboardViewHolder> {
    /**
     * Used to start activities, show dialogs and build the session, queue and dialog. The 401/403
     * paths cast it to Activity, so it must be one.
     */
    Context context;
    /**
     * Held as given by the constructor, not copied, so binds and getItemCount read the caller's
     * list.
     */
    ArrayList<LiveLeaderboardGetSet> list;
    /**
     * One dialog shared by ViewTeam and CompareTeam; the response, parse-failure and error paths
     * of both dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Created in the constructor, so each adapter has its own Volley queue that both request
     * methods add to.
     */
    RequestQueue requestQueue;
    UserSessionManager session;

    ConnectionDetector cd;
    /**
     * Rank cutoff: a row with no winning amount whose rank is at or below this number is labelled
     * In Winning Zone.
     */
    int Totalwinners;
    /**
     * Compare-mode state. team1ID "0" means no first team is chosen yet. The user fields hold the
     * names, images and points sent to the compare screen; they are read when that response
     * arrives, after the ids have been reset.
     */
    String team1ID = "0", team2ID = "0", userName1 = "", userImage1 = "", userName2 = "", userImage2 = "", userPoints1 = "", userPoints2 = "";

    /**
     * Application object cast in the constructor, so the app's Application class must be
     * GlobalVariables; read at click and request time for the fantasy type and the match key.
     */
    GlobalVariables gv;
    String TAG = "LeaderboardLiveAdapter";

    /**
     * Session, connection check, dialog, queue and global object are built once here and reused by
     * every bind and request.
     */
    public LeaderboardLiveAdapter(Context context, ArrayList<LiveLeaderboardGetSet> list, int Totalwinners) {
        this.context = context;
        this.list = list;
        this.Totalwinners = Totalwinners;
        session = new UserSessionManager(context);

        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's own params apply.
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_leaderboard_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int pos) {
        // Taken from the holder and made final so the click listener below can use it.
        final int position = holder.getAdapterPosition();

        // An empty image string skips Picasso and shows the default photo instead.
        if (!list.get(position).getImage().equals("")) {
            Picasso.get().load(list.get(position).getImage()).into(holder.userImage);
        } else {
            // The String cast picks Picasso's String overload of load; with a null path the
            // placeholder stays in the view.
            Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.userImage);
        }

        holder.teamName.setText(list.get(position).getTeamname());
        // Team number gets a T prefix, for example 2 shows as T2.
        holder.teamNumber.setText("T" + list.get(position).getTeamnumber());
        holder.points.setText(list.get(position).getPoints() + " Pts");
        holder.rank.setText("#" + list.get(position).getGetcurrentrank());

        // The empty-string test runs first so parseDouble never sees an empty string; a value such
        // as "0" or "0.00" parses to 0.0 and falls through to the rank check.
        if (!list.get(position).getWiningamount().equals("") && Double.parseDouble(list.get(position).getWiningamount()) != 0.0) {
            holder.winningAmount.setVisibility(View.VISIBLE);
            holder.winningAmount.setText("Won " + "\u20B9" + list.get(position).getWiningamount());

        } else {
            // The rank string must be a plain integer for Integer.parseInt. Example with
            // Totalwinners 10: rank 4 shows In Winning Zone, while rank 11 hides the label.
            if (Integer.parseInt(list.get(position).getGetcurrentrank()) <= Totalwinners) {
                holder.winningAmount.setVisibility(View.VISIBLE);
                holder.winningAmount.setText("In Winning Zone");
            } else {
                // Hidden explicitly because a recycled row keeps the visibility it had for the
                // entry it showed before.
                holder.winningAmount.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fantasy type is read at click time, so the branch follows the current global
                // value rather than the one at bind time. Over fantasy always opens the over
                // preview in live mode and never enters compare mode.
                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                    context.startActivity(new Intent(context, PreviewOverTeamActivity.class).putExtra("teamid", list.get(position).getJointeamid()).putExtra("type", "live"));
                } else {
                    // Static flag on the fragment switches taps between picking teams to compare
                    // and viewing a single team.
                    if (LeaderboardLiveFragment.teamCompare) {
                        // First tap remembers one team, a tap on a different team starts the comparison
                        if (team1ID.equals("0")) {
                            // First pick: the team's id, name, image and points go into adapter
                            // fields, so the choice survives scrolling and rebinding until a
                            // second team is tapped.
                            team1ID = list.get(pos).getJointeamid();
                            userName1 = list.get(pos).getTeamname();
                            userImage1 = list.get(pos).getImage();
                            userPoints1 = list.get(pos).getPoints();

                            AppUtils.showError(context, "Please select another team to compare");
                        } else if (team1ID.equals(list.get(pos).getJointeamid())) {
                            // Same team tapped twice: the first pick is kept and the user is asked
                            // again.
                            AppUtils.showError(context, "Please select another team to compare");
                        } else {
                            // A different team: its details are stored as the second user and the
                            // comparison starts.
                            team2ID = list.get(pos).getJointeamid();
                            userName2 = list.get(pos).getTeamname();
                            userImage2 = list.get(pos).getImage();
                            userPoints2 = list.get(pos).getPoints();

                            CompareTeam(team1ID, team2ID);
                            // Ids go back to "0" right after the call so the next tap starts a new
                            // pair. CompareTeam received its own copies as arguments, and the user
                            // fields keep their values until they are overwritten.
                            team1ID = "0";
                            team2ID = "0";
                        }
                    } else {
                        // Normal mode fetches the tapped team's players and opens the preview.
                        ViewTeam(list.get(position).getJointeamid(), list.get(position).getTeamnumber());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind only sets text, images and
     * visibility.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView teamName, teamNumber, winningAmount, points, rank;

        public LeaderboardViewHolder(@NonNull View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.userImage);
            teamName = itemView.findViewById(R.id.teamName);
            teamNumber = itemView.findViewById(R.id.teamNumber);
            points = itemView.findViewById(R.id.points);
            rank = itemView.findViewById(R.id.rank);
            winningAmount = itemView.findViewById(R.id.winningAmount);
        }
    }

    /**
     * Fetches one team's players and the sport's position rules, then opens PreviewActivity. It
     * sends a request only when a connection is detected; otherwise it shows a retry that calls it
     * again with the same arguments.
     */
    void ViewTeam(String teamID, int teamNumber) {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            // Query parameters are the global match key, the joined team id and the team number,
            // appended as given.
            String URL = Constant.base_url + Constant.viewTeam + "?matchkey=" + gv.getMatch_key() + "&jointeamid=" + teamID + "&teamnumber=" + teamNumber;

            AppUtils.showLog(TAG, URL);
            // GET request whose listener parses the body and whose error listener handles session
            // expiry and retries.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissed before parsing so the dialog closes on success as well as when
                        // the parse below throws.
                        progressDialog.dismiss();

                        AppUtils.showLog(TAG, response);

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // This local list shadows the adapter's rows; it holds only the tapped
                        // team's players.
                        ArrayList<PlayersGetSet> list = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PlayersGetSet getSet = new PlayersGetSet();
                            getSet.setTeam(object.getString("team"));
                            getSet.setPoints(object.getDouble("points"));
                            // The role value fills both the position and the role of the player.
                            getSet.setPosition_new(object.getString("role"));
                            getSet.setRole(object.getString("role"));
                            getSet.setCredit(object.getDouble("credit"));
                            getSet.setPlayerid(object.getString("id"));
                            getSet.setName(object.getString("name"));
                            getSet.setPlayingstatus(object.getInt("playingstatus"));
                            getSet.setImage(object.getString("image"));
                            // Captain, vice-captain and star-player flags arrive as integers: 1
                            // sets the flag, any other value clears it.
                            if (object.getInt("captain") == 1) {
                                getSet.setCaptain(true);
                            } else {
                                getSet.setCaptain(false);
                            }
                            if (object.getInt("vicecaptain") == 1) {
                                getSet.setVicecaptain(true);
                            } else {
                                getSet.setVicecaptain(false);
                            }

                            if (object.getInt("starplayer") == 1) {
                                getSet.setStarPlayer(true);
                            } else {
                                getSet.setStarPlayer(false);
                            }

                            getSet.setPoints(object.getDouble("points"));
                            getSet.setPlayingstatus(object.getInt("playingstatus"));

                            list.add(getSet);
                        }

                        // sport_category supplies the position limits plus the team size and
                        // credit cap passed on to the preview.
                        JSONObject playerObj = jsonObject.getJSONObject("sport_category");
                        JSONArray jsonArray1 = playerObj.getJSONArray("player_positions");

                        ArrayList<PlayerPosition> positionList = new ArrayList<>();

                        for (int i = 0; i < jsonArray1.length(); i++) {
                            PlayerPosition playerPosition = new PlayerPosition();
                            JSONObject object = jsonArray1.getJSONObject(i);

                            playerPosition.setCode(object.getString("code"));
                            playerPosition.setName(object.getString("name"));
                            playerPosition.setFull_name(object.getString("full_name"));
                            playerPosition.setMin_players_per_team(object.getInt("min_players_per_team"));
                            playerPosition.setMax_players_per_team(object.getInt("max_players_per_team"));

                            positionList.add(playerPosition);
                        }

                        // teamNumber is sent as 0 here; totalPlayers comes from max_players and
                        // maxCredit from max_credits.
                        context.startActivity(new Intent(context, PreviewActivity.class)
                                .putParcelableArrayListExtra("selectedPlayers", list)
                                .putParcelableArrayListExtra("player_position", positionList)
                                .putExtra("teamNumber", 0).putExtra("totalPlayers", playerObj.getInt("max_players"))
                                .putExtra("maxCredit", playerObj.getInt("max_credits")));
                    } catch (Exception e) {
                        // Any failure while parsing or starting the activity, such as a missing
                        // key or wrong type, lands here and offers a retry of the same team.
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showLog(TAG, e.toString());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ViewTeam(teamID, teamNumber);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, volleyError.getMessage());
                    AppUtils.showLog(TAG, volleyError.toString());

                    // Only a 401 or 403 with a network response counts as an ended session; a
                    // timeout or lost connection has no networkResponse and goes to the retry
                    // branch.
                    if (volleyError.networkResponse != null && ((volleyError.networkResponse.statusCode == 401) || volleyError.networkResponse.statusCode == 403)) {
                        // With a 401 or 403 but no body, nothing happens beyond closing the dialog
                        // and logging.
                        if (volleyError.networkResponse.data != null) {
                            try {
                                String errorResponseJsonStr = new String(volleyError.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, errorResponseJsonStr);

                                JSONObject jsonObject = new JSONObject(errorResponseJsonStr);
                                // Shows the server's message, clears the session and opens login.
                                // finishAffinity then closes this activity and those below it in
                                // the task with the same affinity, so Back does not return to the
                                // leaderboard.
                                AppUtils.customToast(context, jsonObject.getString("message"));
                                session.LogOut();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                // Couldn't properly decode data to string
                                e.printStackTrace();
                            } catch (JSONException exception) {
                                // returned data is not JSONObject?
                                AppUtils.showLog(TAG, exception.getMessage());
                            }
                        }
                    } else {
                        // Every other error offers a retry of the same team.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ViewTeam(teamID, teamNumber);
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", session.getUserAuth());

                    // Only the header names are logged, not the token.
                    AppUtils.showLog(TAG, "" + params.keySet());
                    return params;
                }
            };

            // Caching is off so each tap fetches the current live data instead of a stored
            // response.
            stringRequest.setShouldCache(false);
            // The arguments are the initial timeout in milliseconds, the maximum retries and the
            // backoff multiplier: 0, 1 and 2500.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 2500.0F));
            requestQueue.add(stringRequest);
        } else {
            // Offline: nothing is sent, and the retry calls this method again, which checks the
            // connection anew.
            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ViewTeam(teamID, teamNumber);
                }
            });
        }
    }

    /**
     * Fetches the comparison of two teams and opens CompareTeamActivity. The parameters shadow the
     * adapter fields of the same names, so the retries here reuse the pair even after the click
     * handler has reset those fields to "0".
     */
    void CompareTeam(String team1ID, String team2ID) {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            // Both team ids and the global match key go into the query of the teamcompare path.
            String URL = Constant.base_url + "teamcompare?team1id=" + team1ID + "&team2id=" + team2ID + "&matchkey=" + gv.getMatch_key();

            AppUtils.showLog(TAG, URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);

                    try {
                        // data holds five player arrays parsed into the same type: starplayer,
                        // captain and vicecaptain carry player_name and fullname, while Common and
                        // unmatched carry one name key.
                        JSONObject object = new JSONObject(response).getJSONObject("data");
                        AppUtils.showLog(TAG, object.toString());
                        JSONArray jsonArray = object.getJSONArray("starplayer");
                        ArrayList<comparePlayersGetSet> starPlayerList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            comparePlayersGetSet getSet = new comparePlayersGetSet();

                            JSONObject playerObject = jsonArray.getJSONObject(i);
                            getSet.setId(playerObject.getString("_id"));
                            getSet.setPlayerName(playerObject.getString("player_name"));
                            getSet.setTeam(playerObject.getString("team"));
                            getSet.setPoints(playerObject.getDouble("points"));
                            getSet.setCredit(playerObject.getDouble("credit"));
                            getSet.setRole(playerObject.getString("role"));
                            getSet.setImage(playerObject.getString("image"));
                            getSet.setFullname(playerObject.getString("fullname"));
                            // teams is the integer each list is later sorted by.
                            getSet.setTeams(playerObject.getInt("teams"));

                            starPlayerList.add(getSet);
                        }

                        JSONArray captainArray = object.getJSONArray("captain");
                        ArrayList<comparePlayersGetSet> captainList = new ArrayList<>();
                        for (int i = 0; i < captainArray.length(); i++) {
                            comparePlayersGetSet getSet = new comparePlayersGetSet();

                            JSONObject playerObject = captainArray.getJSONObject(i);
                            getSet.setId(playerObject.getString("_id"));
                            getSet.setPlayerName(playerObject.getString("player_name"));
                            getSet.setTeam(playerObject.getString("team"));
                            getSet.setPoints(playerObject.getDouble("points"));
                            getSet.setCredit(playerObject.getDouble("credit"));
                            getSet.setRole(playerObject.getString("role"));
                            getSet.setImage(playerObject.getString("image"));
                            getSet.setFullname(playerObject.getString("fullname"));
                            getSet.setTeams(playerObject.getInt("teams"));

                            captainList.add(getSet);
                        }

                        JSONArray vicecaptainArray = object.getJSONArray("vicecaptain");
                        ArrayList<comparePlayersGetSet> vicecaptainList = new ArrayList<>();
                        for (int i = 0; i < vicecaptainArray.length(); i++) {
                            comparePlayersGetSet getSet = new comparePlayersGetSet();

                            JSONObject playerObject = vicecaptainArray.getJSONObject(i);
                            getSet.setId(playerObject.getString("_id"));
                            getSet.setPlayerName(playerObject.getString("player_name"));
                            getSet.setTeam(playerObject.getString("team"));
                            getSet.setPoints(playerObject.getDouble("points"));
                            getSet.setCredit(playerObject.getDouble("credit"));
                            getSet.setRole(playerObject.getString("role"));
                            getSet.setImage(playerObject.getString("image"));
                            getSet.setFullname(playerObject.getString("fullname"));
                            getSet.setTeams(playerObject.getInt("teams"));

                            vicecaptainList.add(getSet);
                        }

                        JSONArray commPlayerArray = object.getJSONArray("Common");
                        ArrayList<comparePlayersGetSet> commPlayeresList = new ArrayList<>();
                        for (int i = 0; i < commPlayerArray.length(); i++) {
                            comparePlayersGetSet getSet = new comparePlayersGetSet();

                            JSONObject playerObject = commPlayerArray.getJSONObject(i);
                            getSet.setId(playerObject.getString("_id"));
                            // name fills both the player name and the full name for common
                            // players, as it does for the unmatched list below.
                            getSet.setPlayerName(playerObject.getString("name"));
                            getSet.setTeam(playerObject.getString("team"));
                            getSet.setPoints(playerObject.getDouble("points"));
                            getSet.setCredit(playerObject.getDouble("credit"));
                            getSet.setRole(playerObject.getString("role"));
                            getSet.setImage(playerObject.getString("image"));
                            getSet.setFullname(playerObject.getString("name"));
                            getSet.setTeams(playerObject.getInt("teams"));

                            commPlayeresList.add(getSet);
                        }

                        JSONArray uniquePlayerArray = object.getJSONArray("unmatched");
                        ArrayList<comparePlayersGetSet> uniquePlayeresList = new ArrayList<>();
                        for (int i = 0; i < uniquePlayerArray.length(); i++) {
                            comparePlayersGetSet getSet = new comparePlayersGetSet();

                            JSONObject playerObject = uniquePlayerArray.getJSONObject(i);
                            getSet.setId(playerObject.getString("_id"));
                            getSet.setPlayerName(playerObject.getString("name"));
                            getSet.setTeam(playerObject.getString("team"));
                            getSet.setPoints(playerObject.getDouble("points"));
                            getSet.setCredit(playerObject.getDouble("credit"));
                            getSet.setRole(playerObject.getString("role"));
                            getSet.setImage(playerObject.getString("image"));
                            getSet.setFullname(playerObject.getString("name"));
                            getSet.setTeams(playerObject.getInt("teams"));

                            uniquePlayeresList.add(getSet);
                        }

                        // Each of the five lists is sorted ascending by teams. For example, values
                        // 2, 1, 2 come out as 1, 2, 2, and because List.sort is stable, equal
                        // values keep the server's order.
                        starPlayerList.sort(new Comparator<comparePlayersGetSet>() {
                            @Override
                            public int compare(comparePlayersGetSet o1, comparePlayersGetSet o2) {
                                return o1.getTeams() - o2.getTeams();
                            }
                        });
                        captainList.sort(new Comparator<comparePlayersGetSet>() {
                            @Override
                            public int compare(comparePlayersGetSet o1, comparePlayersGetSet o2) {
                                return o1.getTeams() - o2.getTeams();
                            }
                        });
                        vicecaptainList.sort(new Comparator<comparePlayersGetSet>() {
                            @Override
                            public int compare(comparePlayersGetSet o1, comparePlayersGetSet o2) {
                                return o1.getTeams() - o2.getTeams();
                            }
                        });

                        uniquePlayeresList.sort(new Comparator<comparePlayersGetSet>() {
                            @Override
                            public int compare(comparePlayersGetSet o1, comparePlayersGetSet o2) {
                                return o1.getTeams() - o2.getTeams();
                            }
                        });

                        commPlayeresList.sort(new Comparator<comparePlayersGetSet>() {
                            @Override
                            public int compare(comparePlayersGetSet o1, comparePlayersGetSet o2) {
                                return o1.getTeams() - o2.getTeams();
                            }
                        });

                        // Names, images and points come from the adapter fields set on the two
                        // taps and are read now, when the response arrives; the five lists go as
                        // parcelable extras.
                        context.startActivity(new Intent(context, CompareTeamActivity.class)
                                .putExtra("user1", userName1)
                                .putExtra("user1image", userImage1)
                                .putExtra("userPoints1", userPoints1)
                                .putExtra("user2", userName2)
                                .putExtra("user2image", userImage2)
                                .putExtra("userPoints2", userPoints2)
                                .putParcelableArrayListExtra("starPlayer", starPlayerList)
                                .putParcelableArrayListExtra("captain", captainList)
                                .putParcelableArrayListExtra("viceCaptain", vicecaptainList)
                                .putParcelableArrayListExtra("commonPlayers", commPlayeresList)
                                .putParcelableArrayListExtra("unique_players", uniquePlayeresList));
                    } catch (Exception e) {
                        // A parse failure offers a retry with the same pair of ids.
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showLog(TAG, e.toString());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CompareTeam(team1ID, team2ID);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, volleyError.getMessage());
                    AppUtils.showLog(TAG, volleyError.toString());

                    // Same session handling as ViewTeam: a 401 or 403 with a body shows the
                    // message, logs out and returns to login.
                    if (volleyError.networkResponse != null && ((volleyError.networkResponse.statusCode == 401) || volleyError.networkResponse.statusCode == 403)) {
                        if (volleyError.networkResponse.data != null) {
                            try {
                                String errorResponseJsonStr = new String(volleyError.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, errorResponseJsonStr);

                                JSONObject jsonObject = new JSONObject(errorResponseJsonStr);
                                AppUtils.customToast(context, jsonObject.getString("message"));
                                session.LogOut();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                // Couldn't properly decode data to string
                                e.printStackTrace();
                            } catch (JSONException exception) {
                                // returned data is not JSONObject?
                                AppUtils.showLog(TAG, exception.getMessage());
                            }
                        }
                    } else {
                        // Every other error offers a retry of the same comparison.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CompareTeam(team1ID, team2ID);
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The token is read from the session each time Volley builds the headers.
                    params.put("Authorization", session.getUserAuth());

                    AppUtils.showLog(TAG, "" + params.keySet());
                    return params;
                }
            };

            // No caching and the same retry settings as ViewTeam: a 0 ms initial timeout, one
            // retry and a 2500 backoff multiplier.
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 2500.0F));
            requestQueue.add(stringRequest);
        } else {
            // Offline: no request is queued, and the retry repeats the call with the same pair.
            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CompareTeam(team1ID, team2ID);
                }
            });
        }
    }
}
