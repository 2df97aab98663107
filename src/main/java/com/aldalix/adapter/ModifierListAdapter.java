/*
 * Builds one row per modifier group from the shared list it is given, creating a fresh CheckBox
 * for each option every time a row is bound. Each tap writes the box's state straight back into
 * that ModifierOption. The selections therefore live in the caller's objects, and the caller reads
 * them back from those objects rather than from the views.
 */
package com.aldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldalix.Model.CartModifierGroup;
import com.aldalix.Model.ModifierOption;
import com.aldalix.R;

import java.util.ArrayList;

/**
 * Lists the modifier groups of a menu item: each group's question with a check box per option;
 * a tap on an option selects it or clears it.
 */
public class ModifierListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, not a copy, so option changes made here are visible to the
     * caller. Changing the list's size needs notifyDataSetChanged to refresh the rows.
     */
    private final ArrayList<CartModifierGroup> groups;

    public ModifierListAdapter(Context context, ArrayList<CartModifierGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CartModifierGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when none can be recycled; otherwise the old row is
            // refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_modifier, parent, false);
        }
        CartModifierGroup group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.row_modifier_tv_question)).setText(group.getQuestion());
        LinearLayout optionLayout = convertView.findViewById(R.id.row_modifier_ll_options);
        // A recycled row still holds the previous group's check boxes. Without this clear, those
        // boxes would stay on screen next to the new ones.
        optionLayout.removeAllViews();
        for (final ModifierOption option : group.getOptions()) {
            CheckBox optionBox = new CheckBox(context);
            // Text comes from a format resource taking the option text and the price string as its
            // two arguments.
            optionBox.setText(context.getString(R.string.row_modifier_option, option.getOptionText(), option.getPrice()));
            // The box state is restored from the model, so a selection survives scrolling even
            // though the CheckBox itself is new each time.
            optionBox.setChecked(option.isSelected());
            optionBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tapped option changes. No notifyDataSetChanged is needed, because
                    // options do not affect one another and the box already shows its new state.
                    option.setSelected(((CheckBox) view).isChecked());
                }
            });
            optionLayout.addView(optionBox);
        }
        return convertView;
    }
}
