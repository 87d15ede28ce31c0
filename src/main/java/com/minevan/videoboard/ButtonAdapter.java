package com.minevan.videoboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The board's grid: one cell per button, and the cell's view is the button itself.
 */
class ButtonAdapter extends BaseAdapter {
	ArrayList<VideoButton> buttons;

	ButtonAdapter(ArrayList<VideoButton> buttons) {
		this.buttons = buttons;
	}

	@Override
	public int getCount() {
		return buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycling: each button keeps its own view and state.
		return buttons.get(position);
	}
}
