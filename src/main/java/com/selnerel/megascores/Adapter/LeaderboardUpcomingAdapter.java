/*
 * Binds leaderboard entries for an upcoming match into rows that show a user photo, a team name
 * and a "T<n>" team label. Only the row whose team name matches the signed-in session's team can
 * be acted on: tapping it previews that team, and its switch icon starts a team switch. The
 * preview goes either straight to the over-fantasy preview screen or through ViewTeam, a Volley
 * GET whose parsed players and position rules open PreviewActivity. The switch goes through
 * MyTeams, a Retrofit call whose team list opens ChooseTeamActivity in switch mode. Both calls
 * read match and challenge ids from the shared GlobalVariables, send the session's auth value, and
 * on an auth rejection log out to the login screen; other failures offer a retry that calls the
 * same method again.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.ChooseTeamActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.OverFantasy.PreviewOverTeamActivity;
import com.selnerel.megascores.Activity.PreviewActivity;
import com.selnerel.megascores.Pojo.LeaderboardGetSet;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LeaderboardUpcomingAdapter extends RecyclerView.Adapter<LeaderboardUpcomingAdapter.LeaderboardViewHolder> {

    /**
     * Tag passed to AppUtils.showLog for every log line written by this adapter.
     */
    String TAG = "LeaderboardUpcomingAdapter";
    Context context;
    /**
     * Backing rows; the adapter reads this list but never adds to or removes from it, so the row
     * count is whatever the caller last put in it.
     */
    ArrayList<LeaderboardGetSet> list;
    UserSessionManager session;
    ConnectionDetector cd;
    /**
     * One dialog shared by ViewTeam and MyTeams; ViewTeam shows it before its request, and every
     * response, failure and parse-error path dismisses it.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    GlobalVariables gv;

    /**
     * The context is cast to Activity on the logout paths, so it must be an Activity there, and
     * its application object must be a GlobalVariables or the constructor's cast fails.
     */
    public LeaderboardUpcomingAdapter(Context context, ArrayList<LeaderboardGetSet> list) {
        this.context = context;
        this.list = list;
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        // A Volley queue owned by this adapter instance, used only by ViewTeam; MyTeams goes
        // through Retrofit instead.
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_single, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        // The position is read once here and captured by both click listeners below, so they act
        // on the row as it was bound.
        int pos = holder.getAdapterPosition();
        // Rows whose image string is empty skip the Picasso load and show the default photo.
        if (!list.get(pos).getImage().equals(""))
            Picasso.get().load(list.get(pos).getImage()).into(holder.userImage);
        else Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.userImage);

        holder.teamName.setText(list.get(pos).getTeam());
        // The team number is prefixed with "T", so team number 3 shows as "T3".
        holder.teamNumber.setText("T" + (list.get(pos).getTeamnumber()));

        // The switch icon is hidden on every row except those whose team name equals the session's
        // stored team name.
        if (list.get(pos).getTeam().equals(session.getTeamName()))
            holder.switchTeam.setVisibility(View.VISIBLE);
        else holder.switchTeam.setVisibility(View.GONE);

        // Offline, the error bar's action retries MyTeams directly without checking the connection
        // again.
        holder.switchTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Passes 1 as the team limit together with the row's league id, so the chooser
                    // is opened for swapping the single team joined in that league.
                    MyTeams(gv.getChallenge_id(), 1, list.get(pos).getJoinleaugeid());
                } else {
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            MyTeams(gv.getChallenge_id(), 1, list.get(pos).getJoinleaugeid());
                        }
                    });
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other user's row only shows a message, because other teams are hidden until
                // the match is live.
                if (list.get(pos).getTeam().equals(session.getTeamName())) {
                    if (cd.isConnectingToInternet()) {
                        // Over-fantasy teams open their own preview screen with just the team id
                        // and "upcoming"; every other fantasy type first fetches the team through
                        // ViewTeam.
                        if(gv.getFantasy_type().equalsIgnoreCase("overfantasy"))
                            context.startActivity(new Intent(context, PreviewOverTeamActivity.class)
                                    .putExtra("teamid", list.get(pos).getJointeamid())
                                    .putExtra("type", "upcoming"));
                        else
                            ViewTeam(list.get(pos).getJointeamid(), list.get(pos).getTeamnumber());
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is tapped again, so an over-fantasy team opens its own preview.
                                v.performClick();
                            }
                        });
                    }
                } else
                    AppUtils.showError(context, "You can view other user team only after the match is live");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views of one leaderboard_single row, looked up once when the row view is
     * created.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImage;
        TextView teamName, teamNumber;
        ImageView switchTeam;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.userImage);
            teamName = itemView.findViewById(R.id.teamName);
            teamNumber = itemView.findViewById(R.id.teamNumber);
            switchTeam = itemView.findViewById(R.id.switchTeam);
        }
    }

    /**
     * Fetches one joined team and opens PreviewActivity with it. The query carries the global
     * match key, the team id and number, so team "5" number 2 asks for jointeamid=5&teamnumber=2
     * in that match.
     */
    void ViewTeam(String teamID, int teamNumber) {
        progressDialog.show();
        final String url = Constant.base_url + Constant.viewTeam + "?matchkey=" + gv.getMatch_key() +
                "&jointeamid=" + teamID + "&teamnumber=" + teamNumber;
        AppUtils.showLog(TAG, url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any missing key or wrong type in the JSON throws into the catch below, which
                // dismisses the dialog and offers to run the same request again.
                try {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);
                    JSONObject object = new JSONObject(response);

                    JSONArray jsonArray = object.getJSONArray("data");
                    // This local list of players shadows the adapter's row list inside the
                    // response handler.
                    ArrayList<PlayersGetSet> list = new ArrayList<>();
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        PlayersGetSet playersGetSet = new PlayersGetSet();

                        playersGetSet.setTeam(jsonObject.getString("team"));
                        playersGetSet.setPoints(jsonObject.getDouble("points"));
                        playersGetSet.setPosition_new(jsonObject.getString("role"));
                        playersGetSet.setRole(jsonObject.getString("role"));
                        playersGetSet.setCredit(jsonObject.getDouble("credit"));

                        // Both player id fields get the same "id" value from the response.
                        playersGetSet.setP_id(jsonObject.getString("id"));

                        playersGetSet.setPlayerid(jsonObject.getString("id"));
                        playersGetSet.setName(jsonObject.getString("name"));
                        playersGetSet.setPlayingstatus(jsonObject.getInt("playingstatus"));
                        playersGetSet.setImage(jsonObject.getString("image"));

                        // Captain, vice-captain and star player are true only when the flag is
                        // exactly 1; any other number gives false.
                        if (jsonObject.getInt("captain") == 1)
                            playersGetSet.setCaptain(true);
                        else playersGetSet.setCaptain(false);

                        if (jsonObject.getInt("vicecaptain") == 1)
                            playersGetSet.setVicecaptain(true);
                        else playersGetSet.setVicecaptain(false);
                        if (jsonObject.getInt("starplayer") == 1)
                            playersGetSet.setStarPlayer(true);
                        else playersGetSet.setStarPlayer(false);

                        playersGetSet.setPoints(jsonObject.getDouble("points"));

                        list.add(playersGetSet);
                    }

                    // The sport_category block supplies the position rules plus max_players and
                    // max_credits, which PreviewActivity receives as totalPlayers and maxCredit.
                    JSONObject sport_category = object.getJSONObject("sport_category");
                    JSONArray player_positions = sport_category.getJSONArray("player_positions");
                    ArrayList<PlayerPosition> positions = new ArrayList<>();
                    for (int i = 0; i < player_positions.length(); i++) {
                        PlayerPosition position = new PlayerPosition();
                        JSONObject positionObject = player_positions.getJSONObject(i);
                        position.setCode(positionObject.getString("code"));
                        position.setName(positionObject.getString("name"));
                        position.setFull_name(positionObject.getString("full_name"));
                        position.setMin_players_per_team(positionObject.getInt("min_players_per_team"));
                        position.setMax_players_per_team(positionObject.getInt("max_players_per_team"));
                        positions.add(position);
                    }
                    // Nothing is started until every player and position has parsed, so a partly
                    // broken response opens no preview.
                    context.startActivity(new Intent(context, PreviewActivity.class)
                            .putParcelableArrayListExtra("selectedPlayers", list)
                            .putParcelableArrayListExtra("player_position", positions)
                            .putExtra("teamNumber", teamNumber)
                            .putExtra("totalPlayers", sport_category.getInt("max_players"))
                            .putExtra("maxCredit", sport_category.getInt("max_credits")));

                } catch (Exception e) {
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
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                // Timeouts and connection errors carry no network response
                if (error.networkResponse != null
                        && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                    // A 401 or 403 reply with a JSON body shows the server's message, clears the
                    // session and goes to login, with finishAffinity closing the other activities
                    // in this task; if the body cannot be decoded or parsed the error is only
                    // logged.
                    if (error.networkResponse.data != null) {
                        try {
                            String responseBody = new String(error.networkResponse.data, "UTF-8");
                            AppUtils.showLog(TAG, responseBody);
                            JSONObject data = new JSONObject(responseBody);
                            AppUtils.customToast(context, data.getString("message"));
                            session.LogOut();
                            context.startActivity(new Intent(context, LoginActivity.class));
                            ((Activity) context).finishAffinity();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    }
                } else {
                    // Every other failure, including timeouts without a network response, offers a
                    // retry that repeats the request with the same team id and number.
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
                // The Authorization header is read from the session each time Volley asks for
                // headers, so each retry sends the value stored at that moment.
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", session.getUserAuth());
                AppUtils.showLog(TAG, "" + headers.keySet());
                return headers;
            }
        };
        // Caching is off so each preview fetch goes to the server and not to a stored reply.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1, DefaultRetryPolicy.DEFAULT_TIMEOUT_MS));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the user's teams for a challenge and opens the team chooser in switch mode. The
     * over-fantasy type calls the overs endpoint; every other type calls the regular one, both
     * with the session auth and the global match key.
     */
    void MyTeams(final String challenge_id, final int max_teams, final String leagueID) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call;
        if(gv.getFantasy_type().equalsIgnoreCase("overfantasy"))
            call = apiInterface.getMyTeams_overs(session.getUserAuth(),gv.getMatch_key(), challenge_id);
        else
            call = apiInterface.getMyTeams(session.getUserAuth(),gv.getMatch_key(), challenge_id);
        // Retrofit runs the call off the main thread and delivers onResponse or onFailure back to
        // the caller.
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, retrofit2.Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try {
                    // Only status 200 opens the chooser; 401 logs out, and every other status
                    // offers a retry with the same arguments.
                    if (response.code() == 200) {
                        // If reading the body throws, for example when the body is absent, the
                        // catch below offers the same retry as a bad status.
                        ArrayList<TeamsGetSet> list = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();
                        // The chooser gets the team list, the sport data, the team limit, the
                        // league id and a switchTeam flag set to true.
                        context.startActivity(new Intent(context, ChooseTeamActivity.class)
                                .putExtra("challenge_id", challenge_id)
                                .putParcelableArrayListExtra("teams", list)
                                .putExtra("sportsData", sportsData)
                                .putExtra("maxTeams", max_teams)
                                .putExtra("leagueID", leagueID)
                                .putExtra("switchTeam", true));
                    } else if (response.code() == 401) {
                        // Unlike the Volley path, a 401 here shows a fixed message instead of one
                        // read from the response.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams, leagueID);
                            }
                        });
                    }
                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyTeams(challenge_id, max_teams, leagueID);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                // Network or conversion failures dismiss the dialog, log the throwable and offer
                // to repeat the call with the same challenge, limit and league.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyTeams(challenge_id, max_teams, leagueID);
                    }
                });
            }
        });
    }
}
