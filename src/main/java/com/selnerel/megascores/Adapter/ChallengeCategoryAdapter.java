/*
 * Binds a mixed list of challenge categories and contests to a RecyclerView. getItemViewType picks
 * a layout per item, onCreateViewHolder builds the matching holder subclass, and onBindViewHolder
 * casts the holder back to fill it in. Contest rows derive their prize, spot and winner-percentage
 * text from the item. Tapping a contest row stores its challenge id in GlobalVariables and opens
 * the details screen. Tapping the entry-fee button either shares the contest code or runs MyTeams,
 * which fetches the user's teams for the current match and then routes to team creation, a direct
 * join through CommonFunctions.CheckBalance, or a team chooser. The constructor builds the
 * session, connection check, progress dialog and Volley queue that these steps share.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeCategoryAdapter extends RecyclerView.Adapter<ChallengeCategoryAdapter.CategoryViewHolder> {
  String TAG = "ChallengeCategoryAdapter";
  /**
   * These view-type codes link getItemViewType to onCreateViewHolder and onBindViewHolder.
   */
  int TYPE_CATEGORY = 0, TYPE_CONTEST = 1;
  Context context;
  ArrayList<ChallengesGetSet> list;
  GlobalVariables gv;
  UserSessionManager session;
  ConnectionDetector cd;
  ProgressDialog progressDialog;
  /**
   * The adapter makes no Volley requests of its own; this queue is only passed on to
   * CommonFunctions.CheckBalance.
   */
  RequestQueue requestQueue;

  public ChallengeCategoryAdapter(Context context, ArrayList<ChallengesGetSet> list) {
    this.context = context;
    this.list = list;
    gv = (GlobalVariables) context.getApplicationContext();
    session = new UserSessionManager(context);
    cd = new ConnectionDetector(context);
    progressDialog = AppUtils.getProgressDialog(context);
    requestQueue = Volley.newRequestQueue(context);
  }

  @Override
  public int getItemViewType(int position) {
    // The comparison is case-sensitive, so any type other than exactly "category" is rendered as a
    // contest, and a null type throws.
    if (list.get(position).getType().equals("category")) {
      return TYPE_CATEGORY;
    } else {
      return TYPE_CONTEST;
    }
  }

  @NonNull
  @Override
  public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == TYPE_CATEGORY) {
      return new CategoryViewHolder_category(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_category, parent, false));

    } else {
      return new CategoryViewHolder_contest(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder built this holder subclass for the same view type.
    if (holder.getItemViewType() == TYPE_CATEGORY) {
      CategoryViewHolder_category categoryViewHolder_category = (CategoryViewHolder_category) holder;
      categoryViewHolder_category.title.setText(list.get(position).getCatname());
      categoryViewHolder_category.subTitle.setText(list.get(position).getSub_title());
      AppUtils.showLog(TAG, "Image : " + list.get(position).getImage());
      Picasso.get().load(list.get(position).getImage()).into(categoryViewHolder_category.icon);
    } else {
      CategoryViewHolder_contest categoryViewHolder_contest = (CategoryViewHolder_contest) holder;

      // Holders are recycled, so the else branch must hide the bonus label again. For example,
      // is_bonus 1 with percentage 10 shows "10% Bonus".
      if (list.get(position).getIs_bonus() == 1) {
        categoryViewHolder_contest.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
        categoryViewHolder_contest.bonus.setVisibility(View.VISIBLE);
      } else {
        categoryViewHolder_contest.bonus.setVisibility(View.GONE);
      }
      // A multi_entry of 0 shows "Single Entry". Any other value shows the team limit, e.g. "6
      // Entries".
      if (list.get(position).getMulti_entry() == 0) {
        categoryViewHolder_contest.entries.setText("Single Entry");
      } else {
        categoryViewHolder_contest.entries.setText(list.get(position).getTeam_limit() + " Entries");
      }
      // The first prize is the price of the first prize card, and it falls back to the total win
      // amount when there are no cards.
      if (list.get(position).getMatchpricecards().size() > 0) {
        categoryViewHolder_contest.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
      } else {
        categoryViewHolder_contest.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
      }
      // "Amount" contests have a fixed capacity. For example, maximum_user 100, joined 40 and 25
      // winners give "60 Spots left", "Total 100 Spots" and 25*100/100 = "25% Winners". Integer
      // division truncates, so 7 winners out of 30 shows 23%.
      if (list.get(position).getContest_type().equals("Amount")) {
        categoryViewHolder_contest.teamEnteredPB.setMax(list.get(position).getMaximum_user());
        categoryViewHolder_contest.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
        categoryViewHolder_contest.teamsLeft.setText(list.get(position).getMaximum_user() - list.get(position).getJoinedusers() + " Spots left");
        categoryViewHolder_contest.totalTeams.setText("Total " + list.get(position).getMaximum_user() + " Spots");
        int winnerPercent = ((list.get(position).getTotalwinners() * 100) / list.get(position).getMaximum_user());
        categoryViewHolder_contest.percentageWinner.setText(winnerPercent + "% Winners");
      } else {
        categoryViewHolder_contest.teamEnteredPB.setMax(list.get(position).getJoinedusers());
        categoryViewHolder_contest.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
        categoryViewHolder_contest.teamsLeft.setText(list.get(position).getJoinedusers() + " Spots joined");
        categoryViewHolder_contest.totalTeams.setText("Unlimited Spots");
        categoryViewHolder_contest.percentageWinner.setText(list.get(position).getWinning_percentage() + "% Winners");
      }
      // The same isselected flag also decides, in the click listener below, whether the button
      // shares the code or starts joining.
      if (list.get(position).isIsselected()) {
        categoryViewHolder_contest.entryFee.setText("Invite");
      } else {
        categoryViewHolder_contest.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
      }
      // Only the exact string "0" is labelled as practice; any other win amount is formatted as
      // rupees.
      if (list.get(position).getWin_amount().equals("0")) {
        categoryViewHolder_contest.prizeAmount.setText("Net Practice");
      } else {
        categoryViewHolder_contest.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
      }
      AppUtils.showLog(TAG, String.valueOf(list.get(position).getTotalwinners()));
      AppUtils.showLog(TAG, String.valueOf(list.get(position).getMaximum_user()));
      // The listener is set again on every bind and reads the list entry at this position when the
      // button is clicked.
      categoryViewHolder_contest.entryFee.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (list.get(position).isIsselected()) {
            CommonFunctions.shareContestCode(context, list.get(position).getRefercode());
          } else {
            MyTeams(list.get(position).getMatchchallengeid(), list.get(position).getTeam_limit());
          }
        }
      });
      categoryViewHolder_contest.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          gv.setChallenge_id(list.get(position).getMatchchallengeid());
          // The whole item goes to the details screen as the "datum" extra, and the challenge id
          // is also kept in gv.
          context.startActivity(new Intent(context, ChallengeDetailsActivity.class).putExtra("datum", list.get(position)));
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  /**
   * This common base lets one adapter type hold both row kinds.
   */
  class CategoryViewHolder extends RecyclerView.ViewHolder {
    public CategoryViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  class CategoryViewHolder_category extends CategoryViewHolder {
    TextView title, subTitle;
    ImageView icon;

    public CategoryViewHolder_category(@NonNull View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.icon);
      title = itemView.findViewById(R.id.title);
      subTitle = itemView.findViewById(R.id.subTitle);
    }


  }

  class CategoryViewHolder_contest extends CategoryViewHolder {
    TextView prizeAmount, bonus, entryFee, teamsLeft, totalTeams, firstprize, percentageWinner, confirmed, entries;
    ProgressBar teamEnteredPB;

    public CategoryViewHolder_contest(@NonNull View itemView) {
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
   * max_teams is the contest's team limit, and it is used to work out how many more teams may
   * join.
   */
  void MyTeams(String challenge_id, int max_teams) {
    if (cd.isConnectingToInternet()) {
      ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
      Call<TeamsGetSet> call;
      // The fantasy type, compared ignoring case, selects the overs endpoint or the regular one.
      // Both send the auth token, the match key from gv and the challenge id.
      if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
        call = apiInterface.getMyTeams_overs(
          session.getUserAuth(),
          gv.getMatch_key(),
          challenge_id);
      } else {
        call = apiInterface.getMyTeams(
          session.getUserAuth(),
          gv.getMatch_key(),
          challenge_id);
      }

      call.enqueue(new Callback<TeamsGetSet>() {
        @Override
        public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
          progressDialog.dismiss();
          try {
            if (response.code() == 200) {
              ArrayList<TeamsGetSet> list = response.body().getData();
              SportsData sportsData = response.body().getSport_category();
              // isSelected marks a team already entered in this contest. not_joined_teamid ends up
              // holding the id of the last unentered team in list order.
              int joined = 0, not_joined = 0;
              String not_joined_teamid = "";
              for (TeamsGetSet data : list
              ) {
                if (!data.isSelected()) {
                  not_joined++;
                  not_joined_teamid = String.valueOf(data.getJointeamid());
                } else {
                  joined++;
                }
              }
              // The remaining entry slots go to the chooser as "maxTeams". For example, a limit of
              // 6 with 2 teams joined leaves 4.
              int canJoin = max_teams - joined;
              AppUtils.showLog("ChallengeAdapter", "Max Teams : " + max_teams);
              AppUtils.showLog("ChallengeAdapter", "joined : " + joined);
              AppUtils.showLog("ChallengeAdapter", "Can Join : " + canJoin);
              // With no free team a new one must be built. teamNumber is the next index, e.g. 3
              // existing teams give team 4, and the fantasy type picks which create screen opens.
              if (not_joined == 0) {
                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                  context.startActivity(new Intent(context, CreateTeamOversActivity.class).putExtra("teamNumber", list.size() + 1).putExtra("challenge_id", challenge_id));
                } else {
                  context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("teamNumber", list.size() + 1).putExtra("challenge_id", challenge_id));
                }


              } else if (not_joined == 1) {
                // With exactly one free team the chooser is skipped, and that team goes straight
                // to the balance check and join.
                CommonFunctions.CheckBalance(context, challenge_id, not_joined_teamid, 1, requestQueue, session, "ChallengeAdapter", false, gv.getMatch_key());
              } else {
                // With two or more free teams the chooser gets the full list, the sport data and
                // the remaining slot count.
                context.startActivity(new Intent(context, ChooseTeamActivity.class).putExtra("challenge_id", challenge_id).putParcelableArrayListExtra("teams", list).putExtra("sportsData", sportsData).putExtra("maxTeams", canJoin));
              }
            } else if (response.code() == 401) {
              AppUtils.customToast(context, "Session timeout...");
              session.LogOut();
              context.startActivity(new Intent(context, LoginActivity.class));
              ((Activity) context).finishAffinity();
            } else {
              AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  MyTeams(challenge_id, max_teams);
                }
              });
            }

          } catch (Exception e) {
            AppUtils.showLog("ChallengeAdapter", e.getMessage());
            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                MyTeams(challenge_id, max_teams);
              }
            });
          }
        }

        @Override
        public void onFailure(Call<TeamsGetSet> call, Throwable t) {
          progressDialog.dismiss();
          AppUtils.showLog("ChallengeAdapter", t.getMessage());
          AppUtils.showLog("ChallengeAdapter", t.toString());
          AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              MyTeams(challenge_id, max_teams);
            }
          });
        }
      });

    } else {
      // When offline, the Flashbar action runs MyTeams again with the same challenge and limit.
      AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
        @Override
        public void onActionTapped(Flashbar flashbar) {
          MyTeams(challenge_id, max_teams);
        }
      });
    }
  }
}
