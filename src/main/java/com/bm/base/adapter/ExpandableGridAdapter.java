/*
 * Adapter for an expandable filter list. Each VehicleType is a group header, and its one child row
 * is a grid of that group's typeList options. getGroupView shows the group name with an up or down
 * arrow for its expanded state. getChildView gives the grid a new adapter for its group on every
 * bind and passes grid taps to the listener with both indexes. The listener must be set before any
 * option is tapped, and list must not be null because the group count reads it directly.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

/**
 * 高级筛选：每组（typeName）展开后是一个格子列表，格子是该组typeList里的选项（codeName）。
 * 点击格子通过OnSeckillClick报告（格子位置, 组位置）
 */
public class ExpandableGridAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<VehicleType> list;
    private OnSeckillClick onSeckillClick;

    public ExpandableGridAdapter(Context context, List<VehicleType> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * 每组只有一个子项：放全部选项的格子列表
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The whole option list is returned as the single child, matching getChildrenCount of 1.
        return list.get(groupPosition).typeList;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tvName;
        // The TextView is stored as the tag, so recycled headers skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_expandable_group, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.item_expandable_group_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        VehicleType entity = list.get(groupPosition);
        tvName.setText(entity.typeName);
        // The arrow sits at the right edge. For example, an expanded group shows toptab_up and a
        // collapsed one shows toptab_down.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isExpanded ? R.drawable.toptab_up : R.drawable.toptab_down, 0);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        GridView gridView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_expandable_child, parent, false);
            gridView = (GridView) convertView.findViewById(R.id.item_expandable_child_grid);
            convertView.setTag(gridView);
        } else {
            // Recycled child rows reuse their grid but still get a new adapter below, because the
            // row may now belong to a different group.
            gridView = (GridView) convertView.getTag();
        }
        gridView.setAdapter(new seniorSelectGridAdapter(context, list.get(groupPosition).typeList));
        // groupPosition is final so the listener captures the group this row was bound for. A
        // recycled row gets its listener replaced on the next bind.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Throws if no listener was set. For example, tapping the third option in the
                // second group reports (2, 1).
                onSeckillClick.onSeckillClick(position, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable; taps are handled inside the grid instead.
        return false;
    }

    public interface OnSeckillClick {
        /**
         * @param position      组内选项的位置
         * @param groupPosition 组的位置
         */
        void onSeckillClick(int position, int groupPosition);
    }
}
