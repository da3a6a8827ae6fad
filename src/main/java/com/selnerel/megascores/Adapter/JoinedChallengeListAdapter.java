/*
 * Fills each row of the challenge_single layout with one joined contest's summary: bonus, entry
 * mode, first prize, spots and winner share. Each row has two tap targets. A tap on the row stores
 * the contest id in the app-wide GlobalVariables and opens the details screen. A tap on the fee
 * button either shares the contest's refer code or calls MyTeams. MyTeams fetches the session
 * user's teams for the current match key and counts the teams not marked selected; by that count
 * it opens team creation, runs a balance check with the one free team, or opens team selection.
 * Errors, non-200 replies and lost connectivity all offer a retry that re-runs MyTeams with the
 * same arguments.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.ChallengeDetailsActivity;
import com.selnerel.megascores.Activity.ChooseTeamActivity;
import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinedChallengeListAdapter extends RecyclerView.Adapter<JoinedChallengeListAdapter.challengesViewHolder> {
    String TAG = "JoinedChallengeListAdapter";

    Context context;
    ArrayList<ChallengesGetSet> list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * The application context is cast to GlobalVariables, so the app's Application class must be
     * that type. Each adapter builds its own Volley queue here, and MyTeams hands that queue on to
     * CheckBalance.
     */
    public JoinedChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;
        gv = (GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    @NonNull
    @Override
    public challengesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new challengesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull challengesViewHolder holder, final int position) {
        // Only the value 1 shows the bonus badge. The else branch hides it again because
        // RecyclerView reuses holders, and a recycled row would otherwise keep a badge from an
        // earlier contest.
        if (list.get(position).getIs_bonus() == 1) {
            holder.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        } else {
            holder.bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user. Any other value shows the team limit, e.g. a
        // limit of 5 gives "5 Entries".
        if (list.get(position).getMulti_entry() == 0) {
            holder.entries.setText("Single Entry");
        } else {
            holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
        }

        // The first price card supplies the top prize. With no cards, the whole win amount is
        // shown as the first prize.
        if (list.get(position).getMatchpricecards().size() > 0) {
            holder.firstprize.setText(("\u20B9" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice())));
        } else {
            holder.firstprize.setText(("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount())));
        }
        // "Amount" contests have a fixed capacity. For example, with maximum_user 100 and 40
        // joined, the bar shows 40 of 100 and the text reads "60 Spots left".
        if(list.get(position).getContest_type().equals("Amount")) {
            holder.teamEnteredPB.setMax(list.get(position).getMaximum_user());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText((list.get(position).getMaximum_user() - list.get(position).getJoinedusers()) + " Spots left");
            holder.totalTeams.setText("Total " + list.get(position).getMaximum_user() + " Spots");

            //Percentage Winners Calculation
            int win_percentage = list.get(position).getTotalwinners() * 100 / list.get(position).getMaximum_user();
            // The share is computed in int arithmetic, so it truncates: 15 winners over 40 spots
            // gives 1500 / 40 = 37, shown as "37% Winners". A maximum_user of 0 makes that
            // division throw an ArithmeticException.
            holder.percentageWinner.setText(win_percentage+"% Winners");
        }else{
            // For other contest types the bar's max equals the joined count, so the bar always
            // shows full. The winner share comes ready-made from the server instead of being
            // computed.
            holder.teamEnteredPB.setMax(list.get(position).getJoinedusers());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText((list.get(position).getJoinedusers()) + " Spots joined");
            holder.totalTeams.setText("Unlimited Spots");
            holder.percentageWinner.setText( list.get(position).getWinning_percentage()+"% Winners");
        }

        // A selected contest turns the fee button into "Invite", and the click listener below then
        // shares the refer code instead of joining.
        if (list.get(position).isIsselected()) {
            holder.entryFee.setText("Invite");
        } else {
            holder.entryFee.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
        }

        // The win amount is compared as the exact string "0", which marks a practice contest with
        // no prize.
        if (list.get(position).getWin_amount().equals("0")) {
            holder.prizeAmount.setText("Net Practice");
        } else {
            holder.prizeAmount.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }

        // The listener reads the list at the position captured when the row was bound. If the list
        // changes without a rebind, a tap could act on a different item.
        holder.entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((list.get(position).isIsselected()))
                    CommonFunctions.shareContestCode(context, list.get(position).getRefercode());
                else{
                    // Passes the contest's team limit, which MyTeams uses to work out how many
                    // more teams may still join.
                    MyTeams(list.get(position).getMatchchallengeid(), list.get(position).getTeam_limit());
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contest id goes into the shared globals before the details screen starts, so
                // it is already set when that screen runs. The whole ChallengesGetSet travels as
                // the "datum" extra.
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context, ChallengeDetailsActivity.class).putExtra("datum", list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class challengesViewHolder extends RecyclerView.ViewHolder {
        TextView
                prizeAmount, bonus, entryFee, teamsLeft, totalTeams
                ,firstprize, percentageWinner,confirmed,entries;
        ProgressBar teamEnteredPB;

        public challengesViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeAmount = itemView.findViewById(R.id.prizeAmount);
            bonus = itemView.findViewById(R.id.bonus);
            entryFee = itemView.findViewById(R.id.entryFee);
            teamsLeft = itemView.findViewById(R.id.teamsLeft);
            totalTeams = itemView.findViewById(R.id.totalTeams);
            firstprize = itemView.findViewById(R.id.firstprize);
            percentageWinner = itemView.findViewById(R.id.percentageWinner);
            teamEnteredPB = itemView.findViewById(R.id.teamEnteredPB);
            confirmed = itemView.findViewById(R.id.confirmed);
            entries = itemView.findViewById(R.id.entries);
        }
    }

    /**
     * Runs asynchronously, and its result depends on gv's fantasy type and match key at call time.
     * Every retry path calls back into this method with the same challenge_id and max_team.
     */
    void MyTeams(String challenge_id, int max_team) {
        // When offline, no request is made. The Flashbar action calls this method again.
        if (cd.isConnectingToInternet()) {
            ApiInterface anInterface = ApiClient.getClient().create(ApiInterface.class);
            // The "overfantasy" match is case-insensitive and selects the overs endpoint. Any
            // other type uses the standard team endpoint. Both send the session auth, match key
            // and contest id.
            Call<TeamsGetSet> teamsGetSetCall = gv.getFantasy_type().equalsIgnoreCase("overfantasy")
                    ? anInterface.getMyTeams_overs(session.getUserAuth(), gv.getMatch_key(), challenge_id)
                    : anInterface.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
            teamsGetSetCall.enqueue(new Callback<TeamsGetSet>() {
                @Override
                public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                    // The dialog is dismissed first in both callbacks, whatever the outcome.
                    progressDialog.dismiss();
                    try {
                        // Only HTTP 200 is read as success. A null body or null data list throws
                        // inside this try, and the catch below turns that into a retry prompt.
                        if (response.code() == 200) {
                            ArrayList<TeamsGetSet> teams = response.body().getData();
                            SportsData sportsData = response.body().getSport_category();
                            String team_id = "";
                            int count = 0, joined_count=0;
                            // Teams not marked selected are free to join this contest. team_id
                            // ends up holding the last free team seen. For example, T1 selected
                            // with T2 and T3 free gives count 2 and joined_count 1.
                            for (TeamsGetSet datum : teams) {
                                if (!datum.isSelected()) {
                                    team_id = String.valueOf(datum.getJointeamid());
                                    count++;
                                }else
                                    joined_count++;
                            }

                            // This is the remaining allowance. A team limit of 6 with 1 team
                            // already joined passes 5 as maxTeams to the chooser.
                            int restricted_team = max_team - joined_count;
                            // With no free team the user must create one. The new team number is
                            // one past the existing total, e.g. 3 teams gives teamNumber 4.
                            if (count == 0) {
                                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")){
                                    context.startActivity(
                                            new Intent(context, CreateTeamOversActivity.class)
                                                    .putExtra("teamNumber", (teams.size() + 1))
                                                    .putExtra("challenge_id", challenge_id)
                                    );
                                }else{
                                    context.startActivity(
                                            new Intent(context, CreateTeamActivity.class)
                                                    .putExtra("teamNumber", (teams.size() + 1))
                                                    .putExtra("challenge_id", challenge_id)
                                    );
                                }

                            } else if (count == 1) {
                                // Exactly one free team skips the chooser. Its id goes straight to
                                // the balance check together with the team count 1 and the current
                                // match key.
                                CommonFunctions.CheckBalance(
                                        context, challenge_id,
                                        team_id, 1,
                                        requestQueue, session
                                        , "ChallengeAdapter"
                                        , false
                                        , gv.getMatch_key()
                                );
                            } else {
                                // Two or more free teams open the chooser. It receives the full
                                // team list, including teams already joined, plus the sport data
                                // and the cap computed above.
                                context.startActivity(
                                        new Intent(context, ChooseTeamActivity.class)
                                                .putExtra("challenge_id", challenge_id)
                                                .putParcelableArrayListExtra("teams", teams)
                                                .putExtra("sportsData", sportsData)
                                                .putExtra("maxTeams", restricted_team)
                                );
                            }
                        } else {
                            // A 401 logs the user out and sends them to login. finishAffinity
                            // clears the task's activities, which requires the adapter's context
                            // to be an Activity.
                            if (response.code() == 401) {
                                AppUtils.customToast(context, "Session timeout...");
                                session.LogOut();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } else {
                                // Every other non-200 code offers a retry dialog that repeats the
                                // same request.
                                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MyTeams(challenge_id, max_team);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is logged and ends in the same
                        // retry dialog, e.g. a missing body or a failed cast.
                        AppUtils.showLog("ChallengeAdapter", e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyTeams(challenge_id, max_team);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                    // Transport failures, such as no response or a parse error, log both the
                    // message and the throwable before offering a retry.
                    progressDialog.dismiss();
                    AppUtils.showLog("ChallengeAdapter", t.getMessage());
                    AppUtils.showLog("ChallengeAdapter", t.toString());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MyTeams(challenge_id, max_team);
                        }
                    });
                }
            });
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    MyTeams(challenge_id, max_team);
                }
            });
        }
    }
}
