/*
 * Shows one points-system format as an expandable list. onCreate reads the "data" Format list from
 * the arguments, and onCreateView hands that list to FantasyPointsSystemAdapter. onCreateView also
 * installs an expand listener that collapses the previously opened group, so at most one group
 * stays open. lastExpandedPosition is the only state shared between expand events.
 */
package com.selnerel.megascores.Fragment.PointsSystem;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnerel.megascores.Adapter.FantasyPointsSystemAdapter;
import com.selnerel.megascores.Pojo.PointsSystem.Format;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.ExpandableHeightExpendableListView;

import java.util.ArrayList;

public class FantasyPointsSystemFormatFragment extends Fragment {

    Context context;
    ArrayList<Format> data;
    /**
     * Group most recently expanded; -1 means none yet, which the expand listener checks before
     * calling collapseGroup.
     */
    int lastExpandedPosition = -1;

    ExpandableHeightExpendableListView scoreList;
    TextView extraPoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, data stays null and is passed to the adapter unchanged.
        if (getArguments() != null) {
            data = getArguments().getParcelableArrayList("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fantasy_points_system_format, container, false);

        context = getActivity();

        scoreList = view.findViewById(R.id.scoreList);

        extraPoints = view.findViewById(R.id.extraPoints);

        scoreList.setExpanded(true);

        scoreList.setAdapter(new FantasyPointsSystemAdapter(context, data));

        // Keep only one group expanded at a time
        scoreList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Trace: last is -1, expand 2, nothing collapses, last becomes 2; expand 5, group
                // 2 collapses, last becomes 5; expand 5 again, the equality test skips the
                // collapse.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    scoreList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        return view;
    }

}
