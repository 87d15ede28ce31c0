/*
 * Binds FileEntry items to rows inflated from R.layout.row. Each row shows the entry's name and an
 * icon: a folder for directories, an arrow for the "../" entry, and no image otherwise.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter<FileEntry> {

    Context context;

    public FileListAdapter(Context context, int resource, List<FileEntry> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            FileEntry entry = getItem(position);

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when the list passes no recycled view, so reused rows
            // keep their layout and only get new text and icon.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
            }

            if (entry != null) {

                TextView nameView = convertView.findViewById(R.id.rowtext);
                ImageView iconView = convertView.findViewById(R.id.rowimage);

                nameView.setText(entry.name);

                if(entry.isDirectory)iconView.setImageResource(R.drawable.folder); else  iconView.setImageDrawable(null);
                // Runs after the directory check, so the "../" entry shows the arrow even if it is
                // also a directory.
                if (entry.name.equals("../")) iconView.setImageResource(R.drawable.arrow);
            }
        } catch (Exception exc) {
        }
        // Any exception above is swallowed, so a failed bind still returns the row as far as it
        // got.
        return convertView;
    }
}
