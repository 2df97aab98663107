/*
 * Shows one RadioButton per MenuPrice and keeps single choice in the model instead of in a
 * RadioGroup. A tap marks the tapped entry selected and all others unselected, then asks the list
 * to redraw, so each row's button reflects its entry's flag again. The chosen size is read back
 * from the caller's MenuPrice objects.
 */
package com.aldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.aldalix.Model.MenuPrice;
import com.aldalix.R;

import java.util.ArrayList;

/**
 * Lists the sizes of a menu item with their prices; a tap on a row selects that size and clears
 * the others.
 */
public class PriceListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, not a copy, so the selected flags set here are the caller's
     * data.
     */
    private final ArrayList<MenuPrice> prices;

    public PriceListAdapter(Context context, ArrayList<MenuPrice> prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public MenuPrice getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_price, parent, false);
        }
        MenuPrice price = prices.get(position);
        RadioButton sizeButton = convertView.findViewById(R.id.row_price_rb_size);
        sizeButton.setText(context.getString(R.string.row_price_size, price.getSizeType(), price.getPrice()));
        // The checked state always comes from the model, so a recycled row does not keep the
        // previous entry's check.
        sizeButton.setChecked(price.isSelected());
        // A new listener replaces the old one on each bind, so a recycled button acts on its
        // current position.
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every other entry and sets the tapped one. For example, with three sizes
                // and a tap on position 1, the flags become false, true, false.
                for (int i = 0; i < prices.size(); i++) {
                    prices.get(i).setSelected(i == position);
                }
                // The buttons sit in separate rows, so nothing unchecks the others automatically;
                // redrawing applies the flags just set.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
