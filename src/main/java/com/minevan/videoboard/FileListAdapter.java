package com.minevan.videoboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists FileEntry rows, with a folder icon for directories and an arrow for the "../" entry.
 */
class FileListAdapter extends ArrayAdapter<FileEntry> {

    Context context;

    public FileListAdapter(Context context, int textViewResourceId, List<FileEntry> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            FileEntry p = getItem(position);

            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are recycled, so the icon is set or cleared on every call and a reused row
            // never keeps an old image.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.row, null);
            }

            if (p != null) {

                TextView tt1 = convertView.findViewById(R.id.rowtext);
                ImageView tt2 = convertView.findViewById(R.id.rowimage);

                tt1.setText(p.name);

                if(p.isDirectory)tt2.setImageResource(R.drawable.folder); else  tt2.setImageDrawable(null);
                // Checked after the directory rule, so "../" shows the arrow even when it is
                // marked as a directory.
                if (p.name.equals("../")) tt2.setImageResource(R.drawable.arrow);
            }
        } catch (Exception exc) {
        }
        return convertView;
    }
}
