/*
 * Fills an ExpandableListView with the fantasy points system. There is one group per Format,
 * titled with its role name, and each group's children are its actions followed by its rules.
 * getChildrenCount adds the two list sizes, and getChildView maps each child index back into one
 * of the two lists. Every view is inflated fresh from the list by position.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerel.megascores.Pojo.PointsSystem.Action;
import com.selnerel.megascores.Pojo.PointsSystem.Format;
import com.selnerel.megascores.Pojo.PointsSystem.Rule;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class FantasyPointsSystemAdapter extends BaseExpandableListAdapter {
  Context context;
  ArrayList<Format> list;

  public FantasyPointsSystemAdapter(Context context, ArrayList<Format> list) {
    this.context = context;
    this.list = list;
  }

  @Override
  public int getGroupCount() {
    return list.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // For example, 3 actions and 2 rules give 5 children: indices 0–2 are actions and 3–4 are
    // rules.
    return list.get(groupPosition).getActions().size() + list.get(groupPosition).getRules().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    // The views read the list directly by position, so these item and id lookups are not used by
    // this adapter.
    return null;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View convertViewGroup = inflater.inflate(R.layout.points_system_group, null);
    TextView title = convertViewGroup.findViewById(R.id.title);
    TextView subtitle = convertViewGroup.findViewById(R.id.subtitle);
    title.setText(list.get(groupPosition).getRoleName());
    // The group subtitle is always hidden, so only the role name shows.
    subtitle.setVisibility(View.GONE);
    return convertViewGroup;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View childrenView = inflater.inflate(R.layout.points_system_child, null);
    TextView type = childrenView.findViewById(R.id.type);
    TextView points = childrenView.findViewById(R.id.points);
    final LinearLayout llContainer = childrenView.findViewById(R.id.ll);

    ArrayList<Action> actions = list.get(groupPosition).getActions();
    ArrayList<Rule> rules = list.get(groupPosition).getRules();
    // Indices below the action count are actions, and the rest are rules.
    if (childPosition < actions.size()) {
      type.setText(actions.get(childPosition).getType());
      points.setText(actions.get(childPosition).getValue());
      // A value containing "-" is shown in red. No reset branch is needed because each child view
      // is newly inflated.
      if (actions.get(childPosition).getValue().contains("-")) {
        points.setTextColor(context.getResources().getColor(R.color.red));
      }
    } else {
      // Rule rows hide the ll container and show the rule as a bullet line in points. The rule
      // index is offset by the action count, e.g. child 3 with 3 actions is rule 0.
      llContainer.setVisibility(View.GONE);
      points.setText("\u2022 " + rules.get(childPosition - actions.size()).getPoint());
      points.setTextColor(context.getColor(R.color.text_color));
      points.setTextSize(12f);
    }
    return childrenView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Children are display-only, so taps on them do nothing.
    return false;
  }
}
