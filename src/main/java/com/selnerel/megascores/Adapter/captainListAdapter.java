/*
 * Binds each player row of the captain screen: name, points, a team tag in the team's colour, the
 * share of users who picked the player for each role, and the three role buttons. Role state lives
 * only in the flags of the PlayersGetSet objects in selectedPlayers. getView reads those flags to
 * paint the buttons. A button tap rewrites the flags and calls notifyDataSetChanged on
 * CaptainActivity.adapter, which runs getView again for every row. The context must be an Activity
 * that holds btnContinue, and its application object must be GlobalVariables.
 */
package com.selnerel.megascores.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.selnerel.megascores.Activity.CaptainActivity;
import com.selnerel.megascores.Activity.PlayerDetailsActivity;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * List adapter for choosing captain, vice-captain and star player. list holds the rows shown.
 * selectedPlayers holds the selected players, whose flags carry the three choices. Binding any row
 * also sets the state of the activity's continue button.
 */
public class captainListAdapter extends BaseAdapter{

    Context context;
    /**
     * Both lists are the caller's objects, not copies. Role taps write into the shared
     * PlayersGetSet instances, so the caller sees the choices without any callback.
     */
    ArrayList<PlayersGetSet> list, selectedPlayers;

    Button btnContinue;
    GlobalVariables gv;
    /**
     * category is passed on as categoryName when player details are opened.
     */
    String category, homeTeamName;
    public captainListAdapter(Context context, ArrayList<PlayersGetSet> list, ArrayList<PlayersGetSet> selectedPlayers, String category, String homeTeamName) {
        this.context = context;
        this.list = list;
        this.selectedPlayers = selectedPlayers;
        this.category = category;
        this.homeTeamName = homeTeamName;

        // Team names and colours come from this application-wide object rather than from the
        // player data.
        gv = (GlobalVariables) context.getApplicationContext();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null for every item and 0 for every id, so rows are known only by position into
     * list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds a new row on every call and ignores convertView. Each notifyDataSetChanged
        // therefore re-creates all rows and their listeners from the current flags.
        View rowView = inflater.inflate(R.layout.captain_list, null);

        final TextView captain = rowView.findViewById(R.id.captain);
        final TextView viceCaptain = rowView.findViewById(R.id.vicecaptain);
        final TextView starPlayer = rowView.findViewById(R.id.starPlayer);

        CircleImageView playerImage = rowView.findViewById(R.id.playerImage);
        TextView playerName = rowView.findViewById(R.id.playerName);
        TextView teamName = rowView.findViewById(R.id.teamName);
        TextView points = rowView.findViewById(R.id.points);
        TextView captainPercentage = rowView.findViewById(R.id.captainPercentage);
        TextView viceCaptainPercentage = rowView.findViewById(R.id.vicecaptainPercentage);
        TextView starPercentage = rowView.findViewById(R.id.starPercentage);
        // Looked up in the hosting activity on each bind. The cast fails unless context is an
        // Activity.
        btnContinue = ((Activity)context).findViewById(R.id.btnContinue);


        // Filled from selectedPlayers below. An empty string means no player holds that role yet.
        final String captainId[] = {""};
        final String viceCaptainId[] = {""};
        final String starPlayerId[] = {""};

        // Tapping the photo opens PlayerDetailsActivity for this row's player, with the playerId
        // and categoryName extras.
        playerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(
                        new Intent(context, PlayerDetailsActivity.class).putExtra("playerId",list.get(position).getPlayerid()).putExtra("categoryName",category)
                );
            }
        });
        playerName.setText(list.get(position).getName());
        points.setText(list.get(position).getPoints()+" Points");


        // Any team value other than "team1" is treated as team 2.
        if(list.get(position).getTeam().equals("team1")){
            teamName.setText(gv.getTeam1_name());

            // An empty colour string leaves the tag's default look. Otherwise the string must be
            // something Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException. It tints both the tag background and the photo border.
            if(!gv.getTeam1Color().equals("")){
                teamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));

                playerImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));

                // A luminance below 0.5 counts as a dark tint and gets white text. Black
                // (luminance 0) gets white text, and white (luminance 1) gets text_color.
                if(ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5){
                    teamName.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    teamName.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        }else {
            teamName.setText(gv.getTeam2_name());

            // Same colouring, using team 2's colour.
            if(!gv.getTeam2Color().equals("")){
                teamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));

                playerImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));

                if(ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5){
                    teamName.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    teamName.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        }

        // The percentages are shown as given, with only a "%" appended.
        captainPercentage.setText(list.get(position).getCaptain_selection_percentage()+"%");
        viceCaptainPercentage.setText(list.get(position).getVice_captain_selection_percentage()+"%");
        starPercentage.setText(list.get(position).getStar_player_selection_percentage()+"%");


        // A null or empty image leaves the layout's default picture. Rows are inflated fresh on
        // each bind, so no earlier photo can linger.
        if(list.get(position).getImage()!=null){
            if(!list.get(position).getImage().equals("")){
                Picasso.get().load(list.get(position).getImage()).into(playerImage);

            }
        }

            // Finds this row's player in selectedPlayers and paints the three role buttons.
            // Vice-captain is tested before captain, and captain before star. A player carrying
            // several flags therefore shows only the first that matches.
            for(int j=0;j<selectedPlayers.size();j++){
                // Only the matching button's text is set. The other two keep the layout's text and
                // are just repainted as deselected.
                if (list.get(position).getPlayerid().equals(selectedPlayers.get(j).getPlayerid()) && selectedPlayers.get(j).isVicecaptain()){
                    viceCaptain.setText("VC");
                    viceCaptain.setBackgroundResource(R.drawable.captain_selected);
                    viceCaptain.setTextColor(context.getColor(R.color.white));

                    captain.setBackgroundResource(R.drawable.captain_deselected);
                    captain.setTextColor(context.getColor(R.color.text_color));

                    starPlayer.setBackgroundResource(R.drawable.star_player_deselected);
                    starPlayer.setTextColor(context.getColor(R.color.text_color));
                }
                else if (list.get(position).getPlayerid().equals(selectedPlayers.get(j).getPlayerid()) && selectedPlayers.get(j).isCaptain()){
                    captain.setText("C");
                    captain.setBackgroundResource(R.drawable.captain_selected);
                    captain.setTextColor(context.getColor(R.color.white));

                    viceCaptain.setBackgroundResource(R.drawable.captain_deselected);
                    viceCaptain.setTextColor(context.getColor(R.color.text_color));

                    starPlayer.setBackgroundResource(R.drawable.star_player_deselected);
                    starPlayer.setTextColor(context.getColor(R.color.text_color));
                }
                else if (list.get(position).getPlayerid().equals(selectedPlayers.get(j).getPlayerid()) && selectedPlayers.get(j).isStarPlayer()){
                    starPlayer.setText("S");
                    starPlayer.setBackgroundResource(R.drawable.star_player_selected);
                    starPlayer.setTextColor(context.getColor(R.color.white));

                    viceCaptain.setBackgroundResource(R.drawable.captain_deselected);
                    viceCaptain.setTextColor(context.getColor(R.color.text_color));

                    captain.setBackgroundResource(R.drawable.captain_deselected);
                    captain.setTextColor(context.getColor(R.color.text_color));
                }
            }
        // Records the current holder of each role. Captain is tested first, then vice-captain,
        // then star, so a player with several flags counts only once. If several players hold the
        // same role, the last one in selectedPlayers wins.
        for(PlayersGetSet pgs : selectedPlayers){
            if(pgs.isCaptain()){
                captainId[0] = String.valueOf(pgs.getPlayerid());
            }else if(pgs.isVicecaptain()){
                viceCaptainId[0] = String.valueOf(pgs.getPlayerid());
            }else if(pgs.isStarPlayer()){
                starPlayerId[0] = String.valueOf(pgs.getPlayerid());
            }
        }

        captain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives this player the captain flag and clears it from everyone else. It also
                // strips vice-captain and star from this player, so each role sits on one player
                // and each player has at most one role. If this row's player is not in
                // selectedPlayers, every captain flag is cleared and none is set.
                for(int i=0;i<selectedPlayers.size();i++){

                    if(!list.get(position).getPlayerid().equals(selectedPlayers.get(i).getPlayerid())){
                        selectedPlayers.get(i).setCaptain(false);
                    }else{
                        selectedPlayers.get(i).setCaptain(true);
                        selectedPlayers.get(i).setVicecaptain(false);
                        selectedPlayers.get(i).setStarPlayer(false);
                    }

                }

                // Rebuilds every row from the new flags, which repaints all buttons and
                // re-evaluates the continue button.
                CaptainActivity.adapter.notifyDataSetChanged();


            }
        });

        viceCaptain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as captain, for vice-captain. If this player was captain,
                // tapping VC clears the captain flag and leaves the team with no captain, so
                // continue turns off until another captain is chosen.
                for(int i=0;i<selectedPlayers.size();i++){

                    if(!list.get(position).getPlayerid().equals(selectedPlayers.get(i).getPlayerid())){
                        selectedPlayers.get(i).setVicecaptain(false);
                    }else{
                        selectedPlayers.get(i).setVicecaptain(true);
                        selectedPlayers.get(i).setCaptain(false);
                        selectedPlayers.get(i).setStarPlayer(false);

                    }
                }
                CaptainActivity.adapter.notifyDataSetChanged();
            }
        });

        starPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way for the star role: only this player keeps the star flag, and
                // the player's captain and vice-captain flags are cleared.
                for(int i=0;i<selectedPlayers.size();i++){

                    if(!list.get(position).getPlayerid().equals(selectedPlayers.get(i).getPlayerid())){
                        selectedPlayers.get(i).setStarPlayer(false);
                    }else{
                        selectedPlayers.get(i).setStarPlayer(true);
                        selectedPlayers.get(i).setVicecaptain(false);
                        selectedPlayers.get(i).setCaptain(false);

                    }
                }
                CaptainActivity.adapter.notifyDataSetChanged();
            }
        });

        // Continue is enabled only when all three roles are filled by three different players.
        // Every row computes this from the same selectedPlayers, so the outcome does not depend on
        // which row was bound last.
        if(!captainId[0].equals("") && !viceCaptainId[0].equals("") && !starPlayerId[0].equals("") && !captainId[0].equals(viceCaptainId[0])
                && !captainId[0].equals(starPlayerId[0]) && !starPlayerId[0].equals(viceCaptainId[0])){
            // A null tint restores the button's own background, which is the enabled look.
            btnContinue.setBackgroundTintList(null);
            btnContinue.setEnabled(true);
            btnContinue.setTextColor(context.getColor(R.color.black));
        }else {
            // The disabled look uses the colorPrimary_disabled tint. The text stays black in both
            // states.
            btnContinue.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorPrimary_disabled)));
            btnContinue.setEnabled(false);
            btnContinue.setTextColor(context.getColor(R.color.black));
        }



        return rowView;
    }
}
