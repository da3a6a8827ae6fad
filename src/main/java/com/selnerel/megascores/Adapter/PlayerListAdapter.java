/*
 * Binds each player row of a team-picking list. On every bind it recounts the picks across the
 * whole pool to refresh the shared widgets of CreateTeamActivity: position tab labels, the star
 * strip, the picked count, credits left and the continue button. Row display and enablement read
 * the shown list, players, while totals are read from allPlayers. A row click toggles the
 * selection flag after canPlayerBeSelected approves it, then notifyDataSetChanged re-binds every
 * row, which reruns the counts and canPlayerBeEnabled. Clicks only move the totals when the
 * entries of players are the same objects held in allPlayers.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Activity.PlayerDetailsActivity;
import com.selnerel.megascores.Pojo.PlayerCounters_adapter;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerListAdapter extends BaseAdapter {

    /**
     * players is the subset shown in this list and is what every row index points into; allPlayers
     * is the full pool used for all totals and limits.
     */
    ArrayList<PlayersGetSet> players, allPlayers;
    Context context;
    /**
     * MaxCredits is the credit budget for the team and maxPlayers the number of players it must
     * hold; both bound the checks below and the star strip.
     */
    int MaxCredits, maxPlayers;
    GlobalVariables gv;
    UserSessionManager session;
    SportsData sportCategory;
    /**
     * player_position must be in the same order as the tabs of CreateTeamActivity.tab_layout,
     * since tab labels are matched to counters by index.
     */
    ArrayList<PlayerPosition> player_position;
    String TAG = "PlayerListAdapter";

    public PlayerListAdapter(Context context, ArrayList<PlayersGetSet> allPlayers, ArrayList<PlayersGetSet> players, int maxPlayers, ArrayList<PlayerPosition> positions, int MaxCredits, SportsData category) {
        this.context = context;
        this.allPlayers = allPlayers;
        this.players = players;
        this.maxPlayers = maxPlayers;
        this.MaxCredits = MaxCredits;
        this.sportCategory = category;
        this.player_position = positions;
        session = new UserSessionManager(context);
        // gv supplies the team colours read in getView; the cast requires the application object
        // to be a GlobalVariables.
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The row count follows the shown list, not allPlayers.
        return players.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A new row is inflated on each call rather than reusing the passed view, so no state from
        // an earlier row carries over.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.player_list, null);
        CircleImageView playerImage = view.findViewById(R.id.playerImage);
        TextView teamName = view.findViewById(R.id.teamName);
        TextView playerName = view.findViewById(R.id.playerName);
        TextView selectedBy = view.findViewById(R.id.selectedBy);
        TextView lastMatch = view.findViewById(R.id.lastMatch);
        TextView point = view.findViewById(R.id.point);
        TextView credit = view.findViewById(R.id.credit);
        ImageView select = view.findViewById(R.id.select);
        LinearLayout layout = view.findViewById(R.id.mainLayout);

        // The image is loaded only for a non-null, non-empty path; otherwise the layout's default
        // image stays.
        if (!(players.get(i).getImage() == null) && !(players.get(i).getImage().equals(""))) {
            Picasso.get().load(players.get(i).getImage()).into(playerImage);
        }

        teamName.setText(players.get(i).getTeam_short_name());
        playerName.setText(players.get(i).getName());
        selectedBy.setText("Sel by " + players.get(i).getPlayer_selection_percentage() + " %");
        point.setText("" + players.get(i).getPoints());
        credit.setText("" + players.get(i).getCredit());

        if (players.get(i).getPlayingstatus() == 1) {
            lastMatch.setText("Announced");
        } else {
            lastMatch.setText("");
        }
        // Any team value other than "team1" takes team2's colour. An empty colour string leaves
        // the default styling, and a non-empty one must be parseable by Color.parseColor, which
        // throws IllegalArgumentException otherwise.
        if (players.get(i).getTeam().equals("team1")) {
            if (!gv.getTeam1Color().equals("")) {
                teamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                playerImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                // Luminance runs from 0 to 1, so a dark badge such as pure black (0) gets white
                // text and a light one such as pure white (1) gets the normal text colour.
                if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                    teamName.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    teamName.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        } else {
            if (!gv.getTeam2Color().equals("")) {
                teamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                playerImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                    teamName.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    teamName.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        }


        playerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives the player's id and the sport category name as
                // extras.
                context.startActivity(new Intent(context, PlayerDetailsActivity.class).putExtra("playerId", players.get(i).getPlayerid()).putExtra("categoryName", sportCategory.getCategory()));
            }
        });
        // Selected rows are tinted and show a minus icon. Unselected rows show a plus icon and get
        // a grey overlay and a disabled layout when canPlayerBeEnabled refuses them, so the user
        // can see which picks are still allowed.
        if (players.get(i).isSelected()) {
            layout.setBackground(new ColorDrawable(context.getColor(R.color.colorPrimary_disabled)));
            select.setImageResource(R.drawable.ic_minus_circle);
            layout.setForeground(null);
        } else {
            layout.setBackground(new ColorDrawable(context.getColor(R.color.white)));
            select.setImageResource(R.drawable.ic_add_circle);
            if (canPlayerBeEnabled(i)) {
                layout.setForeground(null);
                layout.setEnabled(true);
            } else {
                layout.setForeground(new ColorDrawable(context.getColor(R.color.disable_color)));
                layout.setEnabled(false);
            }
        }

        // The per-position counters start at zero in player_position order, so counter ii below
        // matches tab ii.
        ArrayList<PlayerCounters_adapter> counters = new ArrayList<>();
        for (PlayerPosition playerPosition : player_position) {
            PlayerCounters_adapter counter = new PlayerCounters_adapter();
            counter.setCount(0);
            counter.setKey(playerPosition.getCode());
            counter.setName(playerPosition.getName());
            counters.add(counter);
        }

        int selectedCount = 0;
        double spentMoney = 0;
        // Totals come from allPlayers, so picks hidden from this list still count. Example: picks
        // costing 9, 8.5 and 10 give selectedCount 3 and spentMoney 27.5, and each pick adds one
        // to the counter whose key equals its role.
        for (PlayersGetSet getSet : allPlayers) {
            if (getSet.isSelected()) {
                selectedCount++;
                spentMoney += getSet.getCredit();
                for (int i1 = 0; i1 < counters.size(); i1++) {
                    if (getSet.getRole().equals(counters.get(i1).getKey())) {
                        counters.get(i1).setCount(counters.get(i1).getCount() + 1);
                    }
                }
            }
        }
        // This loop needs at least as many tabs as positions, because getTabAt returns null past
        // the last tab; labels read like "Name (2)".
        for (int ii = 0; ii < player_position.size(); ii++) {
            CreateTeamActivity.tab_layout.getTabAt(ii).setText(counters.get(ii).getName() + " (" + counters.get(ii).getCount() + ")");
        }

        // Rebuild the strip of stars showing how many players are picked
        CreateTeamActivity.counterll.removeAllViews();
        // Each of the maxPlayers slots gets a weighted cell with 3dp side margins, so the strip
        // splits its width evenly. Slot 0 uses the left-end drawable, the last slot the right-end
        // one and the rest the middle one; a slot is filled when its index is below selectedCount.
        // Example: maxPlayers 11 and selectedCount 3 fill slots 0 to 2 and leave 3 to 10 hollow.
        // With maxPlayers 1 the single slot takes the left-end drawable.
        for (int ii = 0; ii < maxPlayers; ii++) {
            RelativeLayout starLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            layoutParams.setMargins(pxFromDp(3.0f, context), 0, pxFromDp(3.0f, context), 0);
            layoutParams.gravity = Gravity.CENTER;
            starLayout.setLayoutParams(layoutParams);
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (ii == 0) {
                if (ii < selectedCount) {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_selected_left));
                } else {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_deselcted_left));
                }
            } else if (ii == maxPlayers - 1) {
                if (ii < selectedCount) {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_selected_right));
                } else {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_deselcted_right));
                }
            } else {
                if (ii < selectedCount) {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_selected));
                } else {
                    star.setImageDrawable(context.getDrawable(R.drawable.star_deselcted));
                }
            }
            starLayout.addView(star);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams1);
            textView.setText(String.valueOf(ii + 1));
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            // Only filled slots carry their 1-based number, so the example above shows 1, 2 and 3.
            if (ii <= selectedCount - 1) {
                starLayout.addView(textView);
            }
            CreateTeamActivity.counterll.addView(starLayout);
        }
        CreateTeamActivity.leftPlayers.setText(String.valueOf(selectedCount));
        // Remaining credit is the budget minus the spend, printed as a double: a budget of 100
        // with 72.5 spent shows "27.5", and with 72 spent it shows "28.0".
        CreateTeamActivity.leftAmount.setText(String.valueOf(MaxCredits - spentMoney));
        // Continue is enabled only when exactly maxPlayers are picked; otherwise it is tinted with
        // the disabled colour and turned off.
        if (selectedCount == maxPlayers) {
            CreateTeamActivity.btnContinue.setBackgroundTintList(null);
            CreateTeamActivity.btnContinue.setEnabled(true);
            CreateTeamActivity.btnContinue.setTextColor(context.getColor(R.color.black));
        } else {
            CreateTeamActivity.btnContinue.setTextColor(context.getColor(R.color.black));
            CreateTeamActivity.btnContinue.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorPrimary_disabled)));
            CreateTeamActivity.btnContinue.setEnabled(false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting is always allowed. Selecting needs canPlayerBeSelected, which shows
                // its reason as a toast when it refuses. notifyDataSetChanged then re-binds all
                // rows so every total, star and enabled state is recomputed.
                if (players.get(i).isSelected()) {
                    players.get(i).setSelected(false);
                } else {
                    if (canPlayerBeSelected(i)) {
                        players.get(i).setSelected(true);
                    } else {
                        players.get(i).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Decides whether the row at position may be added by checking, in order, a free slot, enough
     * credit, the position limit, slots reserved for positions still below their minimum, and the
     * per-team cap. The first rule that fails shows its toast and returns false.
     */
    boolean canPlayerBeSelected(int position) {
        ArrayList<PlayerCounters_adapter> counters = new ArrayList<>();
        for (PlayerPosition playerPosition : player_position) {
            PlayerCounters_adapter counter = new PlayerCounters_adapter();
            counter.setCount(0);
            counter.setKey(playerPosition.getCode());
            counter.setName(playerPosition.getName());
            counter.setMin(playerPosition.getMin_players_per_team());
            counter.setMax(playerPosition.getMax_players_per_team());
            counters.add(counter);
        }

        // Any team value other than "team1" is counted toward team2.
        int selectedCount = 0, team2Count = 0, team1Count = 0;
        double spentMoney = 0;
        for (PlayersGetSet getSet : allPlayers) {
            if (getSet.isSelected()) {
                selectedCount++;
                spentMoney += getSet.getCredit();
                if (getSet.getTeam().equals("team1")) {
                    team1Count++;
                } else {
                    team2Count++;
                }
                for (int i1 = 0; i1 < counters.size(); i1++) {
                    if (getSet.getRole().equals(counters.get(i1).getKey())) {
                        counters.get(i1).setCount(counters.get(i1).getCount() + 1);
                    }
                }
            }
        }
        // shownSelectedCount counts selected players within the shown list only, not the whole
        // pool.
        int shownSelectedCount = 0;
        for (PlayersGetSet player : players) {
            if (player.isSelected()) {
                shownSelectedCount++;
            }
        }
        int leftPlayers = maxPlayers - selectedCount;
        if (leftPlayers == 0) {
            showToast("Maximum players limit reached");
            return false;
        }
        // Example: with a budget of 100 and 93 spent, a player costing 8 is refused and one
        // costing 7 passes.
        if ((MaxCredits - spentMoney) < players.get(position).getCredit()) {
            showToast("No Credit Left!!");
            return false;
        }

        HashMap<String, Integer> posLeft = new HashMap<>();
        int posSizeLeft = 0;
        for (int position2 = 0; position2 < sportCategory.getPlayer_positions().size(); position2++) {
            String pos = sportCategory.getPlayer_positions().get(position2).getCode();
            // The position limit compares shownSelectedCount with that position's
            // max_players_per_team and applies only when the candidate has that role.
            if (shownSelectedCount == sportCategory.getPlayer_positions().get(position2).getMax_players_per_team() && players.get(position).getRole().equals(pos)) {
                showToast("You can't select more than " + sportCategory.getPlayer_positions().get(position2).getMax_players_per_team() + " " + sportCategory.getPlayer_positions().get(position2).getFull_name());
                return false;
            }
            int counter = 0;
            for (PlayersGetSet player : allPlayers) {
                if (player.isSelected()) {
                    if (player.getRole().equals(pos)) {
                        counter++;
                    }
                }
            }
            // Positions still under their minimum record their shortfall in posLeft and add it to
            // posSizeLeft. Example: 11 needed and 8 picked leaves 3 slots; one position short by 1
            // and another short by 2 give posSizeLeft 3.
            if (counter < sportCategory.getPlayer_positions().get(position2).getMin_players_per_team()) {
                int shortfall = sportCategory.getPlayer_positions().get(position2).getMin_players_per_team() - counter;
                posLeft.put(player_position.get(position2).getCode(), shortfall);
                posSizeLeft += shortfall;
            }
        }
        // Once the free slots can only cover the missing minimums, only a player of a short role
        // may be added; in the example 3 <= 3, so any other role is refused. The toast names the
        // first entry of posLeft, and a HashMap does not fix that order.
        if (leftPlayers <= posSizeLeft && !posLeft.containsKey(players.get(position).getRole())) {
            showToast("Please select minimum " + posLeft.entrySet().iterator().next().getValue() + " " + posLeft.entrySet().iterator().next().getKey() + " first");
            return false;
        }

        // The per-team cap is the sport's max players minus its min players per team, so 11 and 4
        // give 7. team2 is checked only when team1 is not at the cap.
        int maxMinDiff = sportCategory.getMax_players() - sportCategory.getMin_players_per_team();
        if (team1Count == maxMinDiff) {
            if (players.get(position).getTeam().equals("team1")) {
                showToast("You can select maximum " + maxMinDiff + " players from a team");
                return false;
            }
        } else {
            if (team2Count == maxMinDiff) {
                if (players.get(position).getTeam().equals("team2")) {
                    showToast("You can select maximum " + maxMinDiff + " players from a team");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies the same rules as canPlayerBeSelected without toasts, so getView can grey out the
     * rows a click would refuse.
     */
    boolean canPlayerBeEnabled(int position) {
        int selectedCount = 0, team2Count = 0, team1Count = 0;
        double spentMoney = 0;
        for (PlayersGetSet getSet : allPlayers) {
            if (getSet.isSelected()) {
                selectedCount++;
                spentMoney += getSet.getCredit();
                if (getSet.getTeam().equals("team1")) {
                    team1Count++;
                } else {
                    team2Count++;
                }
            }
        }
        int shownSelectedCount = 0;
        for (PlayersGetSet player : players) {
            if (player.isSelected()) {
                shownSelectedCount++;
            }
        }
        int leftPlayers = maxPlayers - selectedCount;
        if (leftPlayers == 0) {
            return false;
        }
        if ((MaxCredits - spentMoney) < players.get(position).getCredit()) {
            return false;
        }

        HashMap<String, Integer> posLeft = new HashMap<>();
        int posSizeLeft = 0;
        for (int position2 = 0; position2 < sportCategory.getPlayer_positions().size(); position2++) {
            String pos = sportCategory.getPlayer_positions().get(position2).getCode();
            if (shownSelectedCount == sportCategory.getPlayer_positions().get(position2).getMax_players_per_team() && players.get(position).getRole().equals(pos)) {
                return false;
            }
            int counter = 0;
            for (PlayersGetSet player : allPlayers) {
                if (player.isSelected()) {
                    if (player.getRole().equals(pos)) {
                        counter++;
                    }
                }
            }
            if (counter < sportCategory.getPlayer_positions().get(position2).getMin_players_per_team()) {
                int shortfall = sportCategory.getPlayer_positions().get(position2).getMin_players_per_team() - counter;
                posLeft.put(player_position.get(position2).getCode(), shortfall);
                posSizeLeft += shortfall;
            }
        }
        if (leftPlayers <= posSizeLeft && !posLeft.containsKey(players.get(position).getRole())) {
            return false;
        }

        int maxMinDiff = sportCategory.getMax_players() - sportCategory.getMin_players_per_team();
        if (team1Count == maxMinDiff) {
            if (players.get(position).getTeam().equals("team1")) {
                return false;
            }
        } else {
            if (team2Count == maxMinDiff) {
                if (players.get(position).getTeam().equals("team2")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Converts dp to pixels with the display density and truncates the result: 3dp at density 2.0
     * gives 6px, and at 1.5 it gives 4 (4.5 truncated).
     */
    public static int pxFromDp(final float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Toasts go through AppUtils.customToast with the adapter's context.
     */
    void showToast(String msg) {
        AppUtils.customToast(context, msg);
    }

}
