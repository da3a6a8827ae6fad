/*
 * Shows one tab of selectable players in a ListView and lets the user reorder it by selection
 * percentage, points or credits, keeping other tabs whose views are alive in the same order.
 * onCreate unpacks the lists and limits from the fragment arguments. onCreateView binds the header
 * views, replays the order stored in the static CreateTeamActivity.sortBy and registers a local
 * receiver for "SortBy" intents. A header tap flips that column's direction, sorts list2 in place,
 * stores and broadcasts the new key, and rebuilds the adapter; every registered tab, the sender
 * included, then applies the key through the receiver, which onDestroyView unregisters.
 */
package com.selnerel.megascores.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Adapter.PlayerListAdapter;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each instance holds its own direction flags, while the chosen key itself lives in the static
 * CreateTeamActivity.sortBy, so a tab whose view is created later starts in the same order.
 */
public class PlayersFragment extends Fragment {
    String TAG = "PlayersFragment";
    ListView playersList;
    LinearLayout players, points, credits;
    Context context;
    /**
     * list and list2 are both handed to every PlayerListAdapter built here; only list2 is ever
     * sorted, in place, so its order is what the sort headers control.
     */
    ArrayList<PlayersGetSet> list, list1, list2;
    TextView playerIcon, pointsIcon, creditsIcon, selectionText;
    /**
     * Direction flags record the order currently shown for each column, and a tap flips from them:
     * sortByPoint "asc" makes the next points tap sort descending and store "desc". For the
     * selection column "z" stands for descending and "a" for ascending. Starting from "asc", "asc"
     * and "z", the first tap on points or credits sorts descending and the first tap on the player
     * header sorts ascending.
     */
    String title_text, sortByCredit = "asc", sortByPoint = "asc", sortByName = "z";
    /**
     * Passed unchanged, with SportCategory and player_position, to each adapter this class builds.
     */
    int Max_Players, MaxCredits;
    SportsData SportCategory;
    ArrayList<PlayerPosition> player_position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field here stays null, so onCreateView gets no lists and no
        // title to show.
        if (getArguments() != null) {
            list = getArguments().getParcelableArrayList("list");
            list1 = getArguments().getParcelableArrayList("list1");
            list2 = getArguments().getParcelableArrayList("list1");
            title_text = getArguments().getString("text");
            Max_Players = getArguments().getInt("Max_Players");
            MaxCredits = getArguments().getInt("MaxCredits");
            SportCategory = getArguments().getParcelable("SportCategory");
            player_position = getArguments().getParcelableArrayList("player_position");

            // Both "list" and "list1" must be present in the arguments, since their sizes are
            // logged without a null check and a missing one would throw here.
            AppUtils.showLog(TAG, "list size : " + list.size());
            AppUtils.showLog(TAG, "list1 size : " + list1.size());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_players, container, false);
        // Stored so the click listeners, the receiver registration and onDestroyView can reach the
        // LocalBroadcastManager and build adapters after this method returns.
        context = getActivity();
        playersList = view.findViewById(R.id.playersList);
        players = view.findViewById(R.id.players);
        points = view.findViewById(R.id.points);
        credits = view.findViewById(R.id.credits);

        playerIcon = view.findViewById(R.id.playerIcon);
        pointsIcon = view.findViewById(R.id.pointsIcon);
        creditsIcon = view.findViewById(R.id.creditsIcon);

        selectionText = view.findViewById(R.id.selectionText);

        selectionText.setText(title_text);

        // Registered for every instance while its view exists (until onDestroyView), so a sort
        // chosen in one tab is replayed by all tabs listening on the same app-wide manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("SortBy"));

        // Replays the key last chosen in any tab so a freshly created view opens in the same
        // order; sortBy must not be null here, and if it matches none of the six keys list2 keeps
        // its argument order and no arrow text is changed.
        if (CreateTeamActivity.sortBy.equals("selectionPercentage_desc")){

            // Explicit three-way comparison puts the larger selection percentage first; equal
            // values return 0 and Collections.sort is stable, so ties keep their previous relative
            // order. For 40, 75, 40 the result is 75, 40, 40.
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (tag.getPlayer_selection_percentage() > t1.getPlayer_selection_percentage()) {
                        return -1;
                    }
                    if (tag.getPlayer_selection_percentage() < t1.getPlayer_selection_percentage()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });


            pointsIcon.setText("");
            creditsIcon.setText("");
            // Setting the flag to the order just shown makes the next player-header tap flip to
            // ascending.
            sortByName = "z";
            playerIcon.setText(Html.fromHtml("&#x2191;"));
        } else if (CreateTeamActivity.sortBy.equals("selectionPercentage_asc")){
            // Arguments are compared in reverse (t1 against tag), which still yields ascending
            // order: for tag 75 and t1 40, the first check (40 > 75) fails, the second (40 < 75)
            // returns 1, so 75 moves after 40.
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (t1.getPlayer_selection_percentage() > tag.getPlayer_selection_percentage()) {
                        return -1;
                    }
                    if (t1.getPlayer_selection_percentage() < tag.getPlayer_selection_percentage()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            pointsIcon.setText("");
            creditsIcon.setText("");
            sortByName = "a";
            playerIcon.setText(Html.fromHtml("&#x2193;"));
        } else if (CreateTeamActivity.sortBy.equals("credit_asc")){
            // Lower credit first: for credits 9.0 and 8.5 the comparator returns 1 and 8.5 moves
            // ahead.
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (tag.getCredit() < t1.getCredit()) {
                        return -1;
                    }
                    if (tag.getCredit() > t1.getCredit()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            pointsIcon.setText("");
            playerIcon.setText("");
            // Each branch clears the other two arrows so only the active column shows one, and
            // sets only its own column's flag; the other flags keep whatever they held.
            sortByCredit = "asc";
            creditsIcon.setText(Html.fromHtml("&#x2191;"));
        } else if (CreateTeamActivity.sortBy.equals("credit_desc")){
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (tag.getCredit() > t1.getCredit()) {
                        return -1;
                    }
                    if (tag.getCredit() < t1.getCredit()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            pointsIcon.setText("");
            playerIcon.setText("");
            sortByCredit = "desc";
            creditsIcon.setText(Html.fromHtml("&#x2193;"));
        } else if (CreateTeamActivity.sortBy.equals("points_asc")){
            // Fewer points first; for 30 and 12 the comparator returns 1 and 12 moves ahead.
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (tag.getPoints() < t1.getPoints()) {
                        return -1;
                    }
                    if (tag.getPoints() > t1.getPoints()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            playerIcon.setText("");
            creditsIcon.setText("");
            sortByPoint = "asc";
            pointsIcon.setText(Html.fromHtml("&#x2193;"));
        } else if (CreateTeamActivity.sortBy.equals("points_desc")){
            // More points first, mirroring the ascending branch with the comparisons swapped.
            Collections.sort(list2, new Comparator<PlayersGetSet>() {
                @Override
                public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                    if (tag.getPoints() > t1.getPoints()) {
                        return -1;
                    }
                    if (tag.getPoints() < t1.getPoints()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            playerIcon.setText("");
            creditsIcon.setText("");
            sortByPoint = "desc";
            pointsIcon.setText(Html.fromHtml("&#x2191;"));
        }



        // A new adapter is built from the current lists rather than notifying an existing one; the
        // same construction follows every reorder below.
        playersList.setAdapter(new PlayerListAdapter(context, list, list2, Max_Players, player_position, MaxCredits, SportCategory));

        // A points tap clears the other two arrows, flips the points direction, sorts list2,
        // stores the new key for tabs created later and broadcasts it.
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerIcon.setText("");
                creditsIcon.setText("");
                if (sortByPoint.equals("asc")){
                    // Because the flag still names the current order, "asc" here means the list is
                    // to become descending: points 12, 30, 21 end up 30, 21, 12.
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPoints() > t1.getPoints()) {
                                return -1;
                            }
                            if (tag.getPoints() < t1.getPoints()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    sortByPoint = "desc";
                    pointsIcon.setText(Html.fromHtml("&#x2191;"));
                    // Read by onCreateView of any tab whose view is built afterwards.
                    CreateTeamActivity.sortBy = "points_desc";
                } else {
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPoints() < t1.getPoints()) {
                                return -1;
                            }
                            if (tag.getPoints() > t1.getPoints()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    sortByPoint = "asc";
                    pointsIcon.setText(Html.fromHtml("&#x2193;"));
                    CreateTeamActivity.sortBy = "points_asc";
                }

                // The broadcast also reaches this fragment's own receiver, which re-sorts list2 by
                // the same key and rebuilds the adapter once more; a stable sort of an already
                // sorted list leaves the order unchanged.
                Intent intent = new Intent("SortBy");
                intent.putExtra("sortBy", CreateTeamActivity.sortBy);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // This tab is rebuilt here directly; its receiver rebuilds it again once the
                // broadcast is dispatched.
                playersList.setAdapter(new PlayerListAdapter(context, list, list2, Max_Players, player_position, MaxCredits, SportCategory));
            }
        });

        // Same toggle as points, applied to credit: with sortByCredit "asc", credits 8.5, 9.0, 7.5
        // become 9.0, 8.5, 7.5 and the flag becomes "desc".
        credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerIcon.setText("");
                pointsIcon.setText("");
                if (sortByCredit.equals("asc")){
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getCredit() > t1.getCredit()) {
                                return -1;
                            }
                            if (tag.getCredit() < t1.getCredit()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    sortByCredit = "desc";

                    creditsIcon.setText(Html.fromHtml("&#x2191;"));

                    CreateTeamActivity.sortBy = "credit_desc";
                } else {
                    // Second tap reverses back to lowest credit first and stores "asc", so taps
                    // alternate between the two orders.
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getCredit() < t1.getCredit() ) {
                                return -1;
                            }
                            if (tag.getCredit() > t1.getCredit() ) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    sortByCredit = "asc";
                    creditsIcon.setText(Html.fromHtml("&#x2193;"));

                    CreateTeamActivity.sortBy = "credit_asc";
                }

                Intent intent = new Intent("SortBy");
                intent.putExtra("sortBy", CreateTeamActivity.sortBy);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                playersList.setAdapter(new PlayerListAdapter(context, list, list2, Max_Players, player_position, MaxCredits, SportCategory));
            }
        });

        // The player header sorts by selection percentage, not by any name field; sortByName "a"
        // means ascending is shown, so the tap switches to descending and stores "z".
        players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointsIcon.setText("");
                creditsIcon.setText("");
                if (sortByName.equals("a")){
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPlayer_selection_percentage() > t1.getPlayer_selection_percentage()) {
                                return -1;
                            }
                            if (tag.getPlayer_selection_percentage() < t1.getPlayer_selection_percentage()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    CreateTeamActivity.sortBy = "selectionPercentage_desc";
                    sortByName = "z";
                    playerIcon.setText(Html.fromHtml("&#x2191;"));
                } else {
                    // Reached when sortByName is "z", including the first tap, and leaves the
                    // lowest selection percentage at the top.
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPlayer_selection_percentage() < t1.getPlayer_selection_percentage()) {
                                return -1;
                            }
                            if (tag.getPlayer_selection_percentage() > t1.getPlayer_selection_percentage()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    CreateTeamActivity.sortBy = "selectionPercentage_asc";
                    sortByName = "a";
                    playerIcon.setText(Html.fromHtml("&#x2193;"));
                }

                Intent intent = new Intent("SortBy");
                intent.putExtra("sortBy", CreateTeamActivity.sortBy);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                playersList.setAdapter(new PlayerListAdapter(context, list, list2, Max_Players, player_position, MaxCredits, SportCategory));
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so broadcasts stop reaching this instance
        // once its views are gone; context is the value stored by onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    // Applies a sort order chosen in another players tab to this list.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the extra are ignored entirely; an extra naming none of the six keys
            // changes no order, arrow or flag but still rebuilds the adapter below.
            if (intent.hasExtra("sortBy")) {
                String sortByString = intent.getStringExtra("sortBy");
                // Each branch mirrors the replay in onCreateView, sorting list2 and setting the
                // arrows and that column's flag, so the next tap in this tab flips from the order
                // the other tabs now show.
                if (sortByString.equals("selectionPercentage_desc")){

                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPlayer_selection_percentage() > t1.getPlayer_selection_percentage()) {
                                return -1;
                            }
                            if (tag.getPlayer_selection_percentage() < t1.getPlayer_selection_percentage()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    pointsIcon.setText("");
                    creditsIcon.setText("");
                    sortByName = "z";
                    playerIcon.setText(Html.fromHtml("&#x2191;"));
                } else if (sortByString.equals("selectionPercentage_asc")){
                    // Reverse-argument comparison again gives ascending selection percentage, as
                    // in onCreateView.
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (t1.getPlayer_selection_percentage() > tag.getPlayer_selection_percentage()) {
                                return -1;
                            }
                            if (t1.getPlayer_selection_percentage() < tag.getPlayer_selection_percentage()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    pointsIcon.setText("");
                    creditsIcon.setText("");
                    sortByName = "a";
                    playerIcon.setText(Html.fromHtml("&#x2193;"));
                } else if (sortByString.equals("credit_asc")){
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getCredit() < t1.getCredit()) {
                                return -1;
                            }
                            if (tag.getCredit() > t1.getCredit()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    pointsIcon.setText("");
                    playerIcon.setText("");
                    sortByCredit = "asc";
                    creditsIcon.setText(Html.fromHtml("&#x2193;"));
                } else if (sortByString.equals("credit_desc")){
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getCredit() > t1.getCredit()) {
                                return -1;
                            }
                            if (tag.getCredit() < t1.getCredit()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    pointsIcon.setText("");
                    playerIcon.setText("");
                    sortByCredit = "desc";
                    creditsIcon.setText(Html.fromHtml("&#x2191;"));
                } else if (sortByString.equals("points_asc")) {
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPoints() < t1.getPoints()) {
                                return -1;
                            }
                            if (tag.getPoints() > t1.getPoints()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    playerIcon.setText("");
                    creditsIcon.setText("");
                    sortByPoint = "asc";
                    pointsIcon.setText(Html.fromHtml("&#x2193;"));
                } else if (sortByString.equals("points_desc")){
                    Collections.sort(list2, new Comparator<PlayersGetSet>() {
                        @Override
                        public int compare(PlayersGetSet tag, PlayersGetSet t1) {
                            if (tag.getPoints() > t1.getPoints()) {
                                return -1;
                            }
                            if (tag.getPoints() < t1.getPoints()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    playerIcon.setText("");
                    creditsIcon.setText("");
                    sortByPoint = "desc";
                    pointsIcon.setText(Html.fromHtml("&#x2191;"));
                }

                // context here is the onReceive parameter, which shadows the fragment's field, so
                // the adapter is built with the context the broadcast manager passes in.
                playersList.setAdapter(new PlayerListAdapter(context, list, list2, Max_Players, player_position, MaxCredits, SportCategory));

            }
        }
    };

}
