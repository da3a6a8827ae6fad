/*
 * Static helpers that run contest and account requests on a caller-supplied or newly built Volley
 * queue and turn each reply into UI: dialogs, toasts, activity launches or finishing the calling
 * screen. Every request sends an Accept header and the session's Authorization value, skips
 * Volley's cache and uses the same retry policy. Failures follow one pattern: an HTTP 401 (or
 * 401/403 in the logout and share calls) clears the session and restarts at LoginActivity, and
 * anything else offers a retry that calls the same method again with the same arguments. Contest
 * joining is chained: CheckBalance shows a confirmation dialog that leads to JoinContest, and that
 * may go on to shareContestCode.
 */
package com.selnerel.megascores.Utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.WalletActivity;
import com.selnerel.megascores.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunctions {

    /**
     * Log tag used by Logout and shareContestCode; the other methods take their own TAG parameter,
     * which hides this field inside them.
     */
    static String TAG = "CommonFunctions";

    /**
     * Precondition: context must be an Activity, because the 401 path casts it to call
     * finishAffinity. The request is a GET with the challenge id and team count in the query
     * string, and the reply's data object fills a join dialog whose button goes on to JoinContest
     * or to the wallet.
     */
    public static void CheckBalance(final Context context, final String challenge_id, final String teamId, int teamCount, final RequestQueue requestQueue, final UserSessionManager session, String TAG, boolean toFinish, String matchkey) {
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.getUsableBalance + "?matchchallengeid=" + challenge_id + "&total_team_count=" + teamCount;
        AppUtils.showLog(TAG, url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.showLog(TAG, response);
                progressDialog.dismiss();
                try {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_contest_join);

                    // Any failure from here on, such as a missing key or a non-JSON body, falls to
                    // the catch below, so the dialog built above is never shown and a retry is
                    // offered instead.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    ((TextView) dialog.findViewById(R.id.entryFee)).setText("\u20B9 " + data.getString("entryfee"));
                    ((TextView) dialog.findViewById(R.id.cashBonus)).setText("\u20B9 " + data.getString("bonus"));

                    // Shown amount is entry fee minus bonus, for example 50 - 10 = 40, displayed
                    // as "₹ 40.0" because it is a double.
                    double toPay = data.getDouble("entryfee") - data.getDouble("bonus");
                    // Decides join versus top-up, and is based on the full entry fee rather than
                    // toPay: usable balance 30 with entry fee 50 gives -20, which sends the user
                    // to WalletActivity.
                    double differencePayment = data.getDouble("usablebalance") - data.getDouble("entryfee");

                    dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.toPay)).setText("\u20B9 " + toPay);

                    ((Button) dialog.findViewById(R.id.btnJoinContest)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Zero counts as enough, so a balance exactly equal to the entry fee
                            // joins directly.
                            if (differencePayment >= 0)
                                JoinContest(context, teamId, challenge_id, requestQueue, session, TAG, toFinish, matchkey);
                            else
                                context.startActivity(new Intent(context, WalletActivity.class));

                        }
                    });

                    // Not cancelable, so back or an outside touch can't close it; only the close
                    // button or the join button dismisses it.
                    dialog.setCancelable(false);
                    // The transparent window background and full-width layout let the dialog
                    // layout's own background and margins show as drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
                    dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showLog(TAG, e.toString());

                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance(context, challenge_id, teamId, teamCount, requestQueue, session, TAG, toFinish, matchkey);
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

                // networkResponse is null for errors with no HTTP reply, such as no connection, so
                // the null check sends those to the retry branch.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    // Session is cleared before LoginActivity starts, and finishAffinity then
                    // closes every activity of this task under the calling screen.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance(context, challenge_id, teamId, teamCount, requestQueue, session, TAG, toFinish, matchkey);
                        }
                    });
                }
            }
        }) {
            // Headers are built on each send, so a retry picks up the session's current
            // Authorization value.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", session.getUserAuth());
                AppUtils.showLog("header", headers.keySet().toString());
                return headers;
            }
        };
        // Caching is off so a retried or repeated call always reaches the server instead of
        // reusing a stored reply.
        stringRequest.setShouldCache(false);
        // Initial timeout is 0 ms, with Volley's default retry count and backoff multiplier; with
        // an HttpURLConnection-based stack a zero timeout means no time limit.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends one switch entry moving the join identified by joinID onto team teamID for match_key,
     * and on success finishes the calling Activity, which must therefore be an Activity.
     */
    public static void switchTeam(String match_key, final Context context, String teamID, String joinID, String challenge_id, RequestQueue requestQueue, UserSessionManager session, String TAG) {

        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.switchTeam;
        AppUtils.showLog(TAG, url);
        // Body shape: {"matchkey": match_key, "switchteam": [{"joinleaugeid": joinID,
        // "newjointeamid": teamID}]}, an array with exactly one element.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("joinleaugeid", joinID);
            jsonObject.put("newjointeamid", teamID);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("matchkey", match_key);
            jsonParams.put("switchteam", jsonArray);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        AppUtils.showLog("Params", jsonParams.toString());

        // Volley's JsonObjectRequest constructor without a method argument sends POST when the
        // body is non-null, as it always is here.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, "response : " + response.toString());
                try {

                    // The server's message is shown either way: as a toast before finishing on
                    // success, or as an error dialog while staying on screen on failure.
                    if (response.getBoolean("success")) {
                        AppUtils.customToast(context, response.getString("message"));
                        ((Activity) context).finish();
                    } else {

                        AppUtils.showError(context, response.getString("message"));
                    }

                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showLog(TAG, e.toString());

                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTeam(match_key, context, teamID, joinID, challenge_id, requestQueue, session, TAG);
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

                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTeam(match_key, context, teamID, joinID, challenge_id, requestQueue, session, TAG);
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", session.getUserAuth());
                AppUtils.showLog("header", headers.keySet().toString());
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * POSTs the join as form fields and, when the reply says the contest is private, starts a
     * share flow for its code. selectedTeams goes straight into the jointeamid field, so its
     * format is whatever the server expects.
     */
    public static void JoinContest(Context context, String selectedTeams, String challenge_id, RequestQueue requestQueue, UserSessionManager session, String TAG, boolean toFinish, String matchkey) {
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        // Precondition: the application object must be GlobalVariables, since the fantasy type
        // sent below is read from it when the params are built.
        GlobalVariables gv = (GlobalVariables) context.getApplicationContext();
        String url = Constant.base_url + Constant.joinContest;
        AppUtils.showLog(TAG, url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, "response : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {

                        JSONObject jsonObject=object.getJSONObject("data");
                        // Only is_private equal to 1 triggers sharing; other values skip it.
                        if(jsonObject.getInt("is_private")==1)
                            shareContestCode(context,jsonObject.getString("referCode"));

                        // Finishing is left to the caller's flag; shareContestCode has already
                        // queued its own request by then, so its reply arrives after this screen
                        // may have finished.
                        if (toFinish)
                            ((Activity) context).finish();
                    } else {
                        AppUtils.showError(context, object.getString("message"));
                    }
                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showLog(TAG, e.toString());

                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest(context, selectedTeams, challenge_id, requestQueue, session, TAG, toFinish, matchkey);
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

                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest(context, selectedTeams, challenge_id, requestQueue, session, TAG, toFinish, matchkey);
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", session.getUserAuth());
                AppUtils.showLog("header", headers.keySet().toString());
                return headers;
            }

            // StringRequest sends these pairs as a URL-encoded POST body, read when the request is
            // sent, so gv's fantasy type is taken at send time, not when JoinContest was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("matchchallengeid", challenge_id);
                jsonParams.put("jointeamid", selectedTeams);
                jsonParams.put("fantasy_type", gv.getFantasy_type());
                AppUtils.showLog("Params", jsonParams.toString());
                return jsonParams;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Offers three choices: the positive button logs out with type "device", the negative one with
     * type "all", and the neutral one just closes the dialog.
     */
    public static void Logout_options(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Log Out");

        builder.setPositiveButton("Logout from this device", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Logout("device", context);
            }
        });
        builder.setNegativeButton("Logout from all devices", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Logout("all", context);
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Builds its own session, connectivity checker and a new request queue on each call, so it
     * needs only a context, which must be an Activity for finishAffinity.
     */
    static void Logout(final String type, final Context context) {
        final ConnectionDetector cd = new ConnectionDetector(context);
        final UserSessionManager session = new UserSessionManager(context);
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The offline branch sends nothing and shows a notice whose action tap runs Logout again
        // with the same type.
        if (cd.isConnectingToInternet()) {
            String url = (Constant.base_url + Constant.logOut);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    // Any successful reply clears the session and returns to login; the body is
                    // logged but not checked.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());

                    // 401 and 403 both count as an ended session here, but the session is cleared
                    // only when the error body parses as JSON with a message; otherwise the error
                    // is just logged.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null)
                            try {
                                String body;
                                body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);

                                JSONObject object = new JSONObject(body);
                                AppUtils.customToast(context, object.getString("message"));
                                session.LogOut();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                    } else {

                        // Errors other than 401/403, including ones with no HTTP reply, offer a
                        // retry that repeats the whole call, connectivity check included.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logout(type, context);
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", type);
                    // The device's notification token goes with the type so the server can tell
                    // which device is logging out.
                    params.put("device_token", session.getNotificationToken());
                    AppUtils.showLog(TAG, "Params : " + params.toString());
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    Logout(type, context);
                }
            });
        }
    }

    /**
     * Fetches a share URL for an invite code and opens the system share chooser with the filled-in
     * message. It reads the team name from the session and both team names from GlobalVariables,
     * so those must already be set.
     */
    public static void shareContestCode(Context context,String code) {
        final ConnectionDetector cd = new ConnectionDetector(context);
        final UserSessionManager session = new UserSessionManager(context);
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        GlobalVariables gv=(GlobalVariables) context.getApplicationContext();
        if (cd.isConnectingToInternet()) {
            // The code goes into the query string unencoded, so it is sent exactly as given.
            String url = (Constant.base_url + Constant.sendLinkUrl+"?code="+code);
            AppUtils.showLog(TAG,"Url : "+url);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getBoolean("success")) {

                            JSONObject jsonObject=object.getJSONObject("data");

                            // Each placeholder in Constant.contestShareMessage is replaced in
                            // turn; replace swaps every occurrence, and a placeholder missing from
                            // the template is just skipped.
                            String shareMessage=Constant.contestShareMessage.replace("%TeamName%",session.getTeamName())
                                    .replace("%Team1%",gv.getTeam1_name())
                                    .replace("%Team2%",gv.getTeam2_name())
                                    .replace("%AppName%",context.getString(R.string.app_name))
                                    .replace("%url_share%",jsonObject.getString("url"))
                                    .replace("%inviteCode%",code);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            // createChooser always shows the app picker, even when the user has
                            // set a default app for text/plain shares.
                            context.startActivity(Intent.createChooser(intent, "Share via"));

                        } else {
                            AppUtils.showError(context, object.getString("message"));
                        }
                    }catch (JSONException e)
                    {
                        // A malformed success reply is rethrown as an unchecked exception from the
                        // listener rather than shown as a retry like the other failures.
                        throw new RuntimeException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());

                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null)
                            try {
                                String body;
                                body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);

                                JSONObject object = new JSONObject(body);
                                AppUtils.customToast(context, object.getString("message"));
                                session.LogOut();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                    } else {

                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareContestCode(context,code);
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    shareContestCode(context,code);
                }
            });
        }
    }

}
