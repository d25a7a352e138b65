/*
 * Fills an ExpandableListView from three inputs that run in parallel: a list of header strings, an
 * array of icon resource ids indexed like the headers, and a map from each header string to its
 * child row strings. Group lookups use the position to index the header list. Child lookups first
 * turn the group position into its header text and then index that header's list in the map. The
 * two view methods inflate a row layout only when no recycled view is passed in, then fill it
 * through getGroup or getChild.
 */
package com.landenix.ieda.showsensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context my_Context;
    private List<String> listDataHeader;
    private int[] listIv;
    /**
     * Keyed by header text, so two equal headers share one child list. The map is stored, not
     * copied, so later edits through the caller's reference show up in the next count or lookup.
     */
    HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, int[] listIv,
                                 HashMap<String, List<String>> listDataChild) {
        my_Context = context;
        this.listDataHeader = listDataHeader;
        // Must hold at least as many ids as there are headers, or getGroupView goes out of bounds.
        this.listIv = listIv;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() { return listDataHeader.size(); }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException when a header has no key in listDataChild, so every header
        // needs an entry, even if it is an empty list.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) { return listDataHeader.get(groupPosition); }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }

    /**
     * Ids are only the child position, so they repeat across groups; hasStableIds reports false to
     * match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and both its icon and its text are set again below,
        // so no old content stays.
        if (convertView == null)
            convertView = LayoutInflater.from(my_Context).inflate(R.layout.list_group, parent, false);
        ((ImageView) convertView.findViewById(R.id.ivListHeader)).setImageResource(listIv[groupPosition]);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Same reuse rule as getGroupView; only the one label is rewritten.
        if (convertView == null)
            convertView = LayoutInflater.from(my_Context).inflate(R.layout.list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
