/*
 * Shows a list of saved teams as cards, one per team, each card built from that team's player
 * list. A bind counts the players on each side, finds the flagged captain, vice captain and star
 * player, and tints their badges with the two team colours held in GlobalVariables. It also counts
 * players by position from the sport category. The card's buttons start CreateTeamActivity to edit
 * or clone the team, and a tap on the card starts PreviewActivity. The checkbox writes a picked
 * flag back into the list item. The type value "view" hides the checkbox, and the from value
 * "live" hides the edit and clone buttons and sends team number 0 to the preview.
 */
package com.selnerel.megascores.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Activity.PreviewActivity;
import com.selnerel.megascores.Pojo.MyTeamsPlayersGetSet;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyTeamsAdapter extends RecyclerView.Adapter<MyTeamsAdapter.TeamsViewHolder> {

    /**
     * Held by reference: the checkbox listener writes picked flags into these items, so the caller
     * sees the choices.
     */
    ArrayList<TeamsGetSet> list;
    Context context;
    /**
     * May be null. Then no position counts are drawn and a tap on the card does nothing.
     */
    SportsData sport_category;
    /**
     * Compared to the literals "view" and "live" on every bind, so neither may be null.
     */
    String type, from;
    UserSessionManager session;
    /**
     * Application object shared by every card: it supplies both team names and both team colours.
     */
    GlobalVariables gv;

    public MyTeamsAdapter(Context context, ArrayList<TeamsGetSet> list, SportsData sport_category, String type, String from) {
        this.context = context;
        this.list = list;
        this.sport_category = sport_category;
        this.type = type;
        this.from = from;
        session = new UserSessionManager(context);
        gv = (GlobalVariables) context.getApplicationContext();

    }

    @NonNull
    @Override
    public TeamsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeamsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_single, parent, false));
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull TeamsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // For team number 2 this shows the session's team name followed by "(2)".
        holder.teamName.setText(session.getTeamName() + "(" + list.get(position).getTeamnumber() + ")");
        holder.team1Name.setText(gv.getTeam1_name());
        holder.team2Name.setText(gv.getTeam2_name());

        if (type.equals("view")) {
            holder.switchTeamSelection.setVisibility(View.GONE);
        } else {
            holder.switchTeamSelection.setVisibility(View.VISIBLE);
        }

        // Filled by the loop below. An id stays empty when no player carries that flag, and the
        // empty string is then what the edit and clone intents send.
        int team1 = 0, team2 = 0;
        String captainId = "";
        String viceCaptainId = "";
        String starPlayerId = "";
        // A recycled card still shows the team that it was bound to before, so the star player,
        // whom a team may lack, and the three photos, which a player may lack, start as laid out.
        holder.starPlayerName.setText("");
        holder.starPlayerImage.setBorderColor(Color.WHITE);
        holder.starPlayerName.setBackgroundTintList(null);
        holder.starPlayer.setBackgroundTintList(null);
        holder.starPlayer.setTextColor(Color.WHITE);
        Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.starPlayerImage);
        Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.captainImage);
        Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.viceCaptainImage);
        ArrayList<MyTeamsPlayersGetSet> player = list.get(position).getPlayer();
        // Each player whose team field is the literal "team1" counts for the first side, and any
        // other value counts for the second. When several players carry the same flag, the last
        // one in the list overwrites the name, photo and id.
        for (int i = 0; i < player.size(); i++) {

            if (player.get(i).getTeam().equals("team1")) {
                team1 += 1;
            } else {
                team2 += 1;
            }

            // For Star player
            if (player.get(i).getStarplayer() == 1) {
                holder.starPlayerName.setText(player.get(i).getName());
                starPlayerId = player.get(i).getId();
                if (!player.get(i).getPlayerimg().equals("")) {
                    Picasso.get().load(player.get(i).getPlayerimg()).into(holder.starPlayerImage);
                }

                // A player is on the first side when its team field is "team1" or equals team 1's
                // name. Otherwise the second side's colour is used. Tinting happens only for a
                // non-empty colour string, which Color.parseColor reads as, for example,
                // "#RRGGBB". The badge text turns white when the colour's luminance is below 0.5
                // and text_color otherwise. For example, navy "#000080" gives about 0.016 and so
                // white text, while yellow "#FFFF00" gives about 0.93 and so text_color.
                if (player.get(i).getTeam().equals("team1") || player.get(i).getTeam().equals(gv.getTeam1_name())) {
                    if (!gv.getTeam1Color().equals("")) {
                        holder.starPlayerImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                        holder.starPlayerName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.starPlayerName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.starPlayerName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.starPlayer.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.starPlayer.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.starPlayer.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                } else {
                    if (!gv.getTeam2Color().equals("")) {
                        holder.starPlayerImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                        holder.starPlayerName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.starPlayerName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.starPlayerName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.starPlayer.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.starPlayer.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.starPlayer.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                }
            }

            // The captain follows the same side and colour rules as the star player above, applied
            // to the captain's photo border, name strip and badge.
            if (player.get(i).getCaptain() == 1) {
                holder.captainName.setText(player.get(i).getName());
                captainId = player.get(i).getId();
                if (!player.get(i).getPlayerimg().equals("")) {
                    Picasso.get().load(player.get(i).getPlayerimg()).into(holder.captainImage);
                }

                if (player.get(i).getTeam().equals("team1") || player.get(i).getTeam().equals(gv.getTeam1_name())) {
                    if (!gv.getTeam1Color().equals("")) {
                        holder.captainImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                        holder.captainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                } else {
                    if (!gv.getTeam2Color().equals("")) {
                        holder.captainImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                        holder.captainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                }

            }
            // The vice captain follows the same rules, only setting its border and name tint in
            // the other order for the second side.
            if (player.get(i).getVicecaptain() == 1) {
                viceCaptainId = player.get(i).getId();
                holder.viceCaptainName.setText(player.get(i).getName());
                if (!player.get(i).getPlayerimg().equals("")) {
                    Picasso.get().load(player.get(i).getPlayerimg()).into(holder.viceCaptainImage);
                }

                if (player.get(i).getTeam().equals("team1") || player.get(i).getTeam().equals(gv.getTeam1_name())) {
                    if (!gv.getTeam1Color().equals("")) {
                        holder.viceCaptainImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                        holder.viceCaptainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.viceCaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                } else {
                    if (!gv.getTeam2Color().equals("")) {
                        holder.viceCaptainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        holder.viceCaptainImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.viceCaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                    }
                }
            }
        }
        // For example, eleven players with six marked "team1" show 6 and 5.
        holder.team1Count.setText(String.valueOf(team1));
        holder.team2Count.setText(String.valueOf(team2));

        //For Team Role wise count
        holder.rolesLL.removeAllViews();
        // One row is drawn per position in the sport category. Each counts the players whose role
        // string equals that position's code, so a player whose role matches no code is counted in
        // no row. The container is emptied first, so a recycled card does not keep the previous
        // team's rows.
        if (sport_category != null) {
            ArrayList<PlayerPosition> posList = sport_category.getPlayer_positions();
            for (PlayerPosition pos : posList) {
                String code = pos.getCode();
                int size = 0;
                for (MyTeamsPlayersGetSet p : player) {
                    if (p.getRole().equals(code)) {
                        size += 1;
                    }
                }

                // The row is inflated with no parent, so it has no layout params of its own. The
                // params set below give it weight 1 and centre gravity, so every position row gets
                // an equal share of the container.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.teams_role_single, null);

                TextView roleName = v.findViewById(R.id.roleName);
                TextView roleSize = v.findViewById(R.id.roleSize);

                roleName.setText(pos.getName());
                roleSize.setText(String.valueOf(size));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                v.setLayoutParams(params);

                holder.rolesLL.addView(v);

            }
        }

        // Copies that never change after this point are needed because the anonymous listeners
        // below can capture only effectively final locals, and the loop reassigned the originals.
        String finalCaptainId = captainId;
        String finalViceCaptainId = viceCaptainId;
        String finalStarPlayerId = starPlayerId;
        // Opens CreateTeamActivity in edit mode with this team's number, the three flagged ids and
        // the team's own player list.
        holder.editTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("Edit", true).putExtra("teamNumber", list.get(position).getTeamnumber()).putExtra("captain_id", finalCaptainId).putExtra("vicecaptain_id", finalViceCaptainId)
                        .putExtra("starPlayerId", finalStarPlayerId).putParcelableArrayListExtra("PlayersFromTeam", player));
            }
        });

        // Sends the same players and ids as editing, but with list size plus one as the team
        // number. For example, with three cards listed it sends 4.
        holder.cloneTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("Edit", true).putExtra("teamNumber", list.size() + 1).putExtra("captain_id", finalCaptainId).putExtra("vicecaptain_id", finalViceCaptainId)
                        .putExtra("starPlayerId", finalStarPlayerId).putParcelableArrayListExtra("PlayersFromTeam", player));
            }
        });

        // Builds the preview input at click time from the list item at the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a sport category there are no positions to lay the preview out by.
                if (sport_category == null) return;
                ArrayList<PlayersGetSet> selectedPlayers = new ArrayList<PlayersGetSet>();
                ArrayList<PlayerPosition> player_positions = sport_category.getPlayer_positions();
                ArrayList<MyTeamsPlayersGetSet> players = list.get(position).getPlayer();

                // Each player becomes a PlayersGetSet whose integer flags equal to 1 become true
                // and any other value false. The role string fills both the role and position_new
                // fields.
                for (MyTeamsPlayersGetSet teamPlayer : players) {
                    PlayersGetSet player = new PlayersGetSet();
                    if (teamPlayer.getCaptain() == 1) {
                        player.setCaptain(true);
                    } else {
                        player.setCaptain(false);
                    }
                    if (teamPlayer.getVicecaptain() == 1) {
                        player.setVicecaptain(true);
                    } else {
                        player.setVicecaptain(false);
                    }
                    if (teamPlayer.getStarplayer() == 1) {
                        player.setStarPlayer(true);
                    } else {
                        player.setStarPlayer(false);
                    }

                    player.setCredit(teamPlayer.getCredit());
                    player.setTeam(teamPlayer.getTeam());
                    player.setImage(teamPlayer.getPlayerimg());
                    player.setName(teamPlayer.getName());
                    player.setPlayerid(teamPlayer.getId());
                    player.setRole(teamPlayer.getRole());
                    player.setPosition_new(teamPlayer.getRole());

                    selectedPlayers.add(player);

                }

                // From "live" the preview gets team number 0 instead of the team's own number.
                int teamNumber = list.get(position).getTeamnumber();
                if (from.equals("live")) {
                    teamNumber = 0;
                }

                // Team 1's name as shown on the card goes out as awayTeam and team 2's as
                // homeTeam. The player cap, credit cap and category come from the sport category.
                context.startActivity(new Intent(context, PreviewActivity.class).putParcelableArrayListExtra("selectedPlayers", selectedPlayers).
                        putParcelableArrayListExtra("player_position", player_positions).putExtra("awayTeam", holder.team1Name.getText().toString()).
                        putExtra("homeTeam", holder.team2Name.getText().toString()).putExtra("totalPlayers", sport_category.getMax_players()).putExtra("teamNumber", teamNumber)
                        .putExtra("maxCredit", sport_category.getMax_credits()).putExtra("category", sport_category.getCategory()));
            }
        });
        // The share button is hidden in both branches; only edit and clone depend on the from
        // value.
        if (from.equals("live")) {
            holder.editTeam.setVisibility(View.GONE);
            holder.cloneTeam.setVisibility(View.GONE);
            holder.shareTeam.setVisibility(View.GONE);
        } else {
            holder.editTeam.setVisibility(View.VISIBLE);
            holder.cloneTeam.setVisibility(View.VISIBLE);
            holder.shareTeam.setVisibility(View.GONE);
        }

        // Outside "view" mode a selected team gets the picked overlay and loses its checkbox,
        // overriding the visibility set earlier in this bind. Otherwise a picked team gets the
        // same overlay, and any other card has its overlay cleared. For example, in "view" mode a
        // team that is selected but not picked shows no overlay.
        if (!type.equals("view") && list.get(position).isSelected()) {
            holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
            holder.switchTeamSelection.setVisibility(View.GONE);
        } else if (list.get(position).isPicked()) {
            holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
        } else {
            holder.teamRL.setForeground(null);
        }

        // The listener is replaced on each bind and only writes the picked flag into the list
        // item. The highlight changes only on the next bind of this row. The box first shows this
        // team's flag, with no listener, as a recycled holder may be ticked for another team.
        holder.switchTeamSelection.setOnCheckedChangeListener(null);
        holder.switchTeamSelection.setChecked(list.get(position).isPicked());
        // The position captured here is the one this row had when bound.
        holder.switchTeamSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    list.get(position).setPicked(true);
                } else {
                    list.get(position).setPicked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every card view once when the card is inflated. Each bind then overwrites their
     * text, images, colours, visibility and listeners.
     */
    class TeamsViewHolder extends RecyclerView.ViewHolder {

        TextView teamName, team1Name, team1Count, team2Name, team2Count, captainName, viceCaptainName, captain, viceCaptain, starPlayer, starPlayerName;
        ImageView editTeam, cloneTeam, shareTeam;
        CircleImageView captainImage, viceCaptainImage, starPlayerImage;
        LinearLayout rolesLL;
        CheckBox switchTeamSelection;
        RelativeLayout teamRL;

        public TeamsViewHolder(@NonNull View itemView) {
            super(itemView);

            teamName = itemView.findViewById(R.id.teamName);
            team1Name = itemView.findViewById(R.id.team1Name);
            team1Count = itemView.findViewById(R.id.team1Count);
            team2Name = itemView.findViewById(R.id.team2Name);
            team2Count = itemView.findViewById(R.id.team2Count);
            captain = itemView.findViewById(R.id.captain);
            captainName = itemView.findViewById(R.id.captainName);
            viceCaptain = itemView.findViewById(R.id.viceCaptain);
            viceCaptainName = itemView.findViewById(R.id.viceCaptainName);
            starPlayer = itemView.findViewById(R.id.starPlayer);
            starPlayerName = itemView.findViewById(R.id.starPlayerName);
            editTeam = itemView.findViewById(R.id.editTeam);
            cloneTeam = itemView.findViewById(R.id.cloneTeam);
            shareTeam = itemView.findViewById(R.id.shareTeam);
            captainImage = itemView.findViewById(R.id.captainImage);
            viceCaptainImage = itemView.findViewById(R.id.viceCaptainImage);
            starPlayerImage = itemView.findViewById(R.id.starPlayerImage);
            rolesLL = itemView.findViewById(R.id.rolesLL);
            switchTeamSelection = itemView.findViewById(R.id.switchTeamSelection);
            teamRL = itemView.findViewById(R.id.teamRL);

        }
    }
}
