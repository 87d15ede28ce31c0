/*
 * Spinner adapter that colors each row's background by its position and greys out rows marked as
 * unavailable. The marks live in a separate items list, read at the same positions as the adapter.
 * An entry containing ":False" is disabled, and the marker is removed before the text is shown.
 * The closed spinner and the drop-down list build their rows the same way from the colorspinner
 * layout.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//Adapter to color item backgrounds in spinner
class ColorSpinnerAdapter extends ArrayAdapter<String> {
    final ButtonSettings settings;
    /**
     * Read by position for both the shown text and the enabled check, so it needs at least as many
     * entries as the adapter has rows, or get throws.
     */
    final List items;
    ColorSpinnerAdapter(ButtonSettings settings, Context context, int textViewResourceId, List objects, List items) {
        super(context, textViewResourceId, objects);
        this.settings = settings;
        this.items = items;
    }
    /**
     * Controls both whether a row can be picked and whether its text is grey. An entry such as
     * "X:False" cannot be picked and shows as "X".
     */
    @Override
    public boolean isEnabled(int position) {
        // Items marked with ":False" are disabled
        return !((String) items.get(position)).contains(":False");
    }
    /**
     * Returning false makes the list ask isEnabled for each row instead of treating every row as
     * clickable.
     */
    @Override
    public boolean areAllItemsEnabled(){
        return false;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Custom layout for the items within the Spinner view
        if (convertView == null) {
            // A recycled row is reused as it is. A new colorspinner layout is inflated only when
            // convertView is null.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.colorspinner, null);
        }
        TextView textView = convertView.findViewById(R.id.text1);
        textView.setText(((String) items.get(position)).replace(":False",""));
        //If disabled, make the text grey, else color the background
        if (!this.isEnabled(position)) {
            textView.setTextColor(Color.GRAY);
        }
        else {
            int color = Color.WHITE;
            String colorS;
            // Positions 0 to 4 get fixed colors. Any other enabled position falls back to white.
            switch (position) {
                case 0:
                    colorS = "#00C800";
                    break;
                case 1:
                    colorS = "#00ACE6";
                    break;
                case 2:
                    colorS = "#FF0000";
                    break;
                case 3:
                    colorS = "#FFFF00";
                    break;
                case 4:
                    colorS = "#ff751a";
                    break;
                default:
                    colorS = "#FFFFFF";
            }
            color = Color.parseColor(colorS);
            textView.setBackgroundColor(color);
        }
        return convertView;
    }
    /**
     * Builds each row of the open drop-down list with the same rules as getView, so disabled
     * entries are grey there too.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.colorspinner, null);
        }
        TextView textView = convertView.findViewById(R.id.text1);
        textView.setText(((String) items.get(position)).replace(":False",""));
        if (!this.isEnabled(position)) {
            textView.setTextColor(Color.GRAY);
        }
        else {
            int color = Color.WHITE;
            String colorS;
            switch (position) {
                case 0:
                    colorS = "#00C800";
                    break;
                case 1:
                    colorS = "#00ACE6";
                    break;
                case 2:
                    colorS = "#FF0000";
                    break;
                case 3:
                    colorS = "#FFFF00";
                    break;
                case 4:
                    colorS = "#ff751a";
                    break;
                default:
                    colorS = "#FFFFFF";
            }
            color = Color.parseColor(colorS);
            textView.setBackgroundColor(color);
        }
        return convertView;
    }
}
