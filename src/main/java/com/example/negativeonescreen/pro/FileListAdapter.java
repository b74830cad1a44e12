/*
 * Binds a File array to list rows that show an icon, the name, a size or child count followed by
 * the modification time, and an action label. The row and the action label share one click
 * listener and carry their position as a tag, so the listener finds the file by indexing files.
 * dirMode decides which entries show the action label: directories when it is false, plain files
 * when it is true.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FileListAdapter extends RecyclerView.Adapter {

    public boolean dirMode;

	public File[] files;

	public DateFormat dateFormat;

	public View.OnClickListener clickListener;

	@Override
	public int getItemCount() {
		// A null array counts as an empty list.
		return files == null ? 0 : files.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		FileViewHolder fvh = (FileViewHolder)holder;
		// The same position goes on both views so one listener can tell which row was hit,
		// whichever of the two was tapped.
		fvh.itemView.setTag(pos);
		fvh.actionView.setTag(pos);
		File f = files[pos];
		fvh.icon.setImageResource(f.isDirectory() ? R.drawable.dir : R.drawable.file);
		fvh.nameView.setText(f.getName());
		if (f.isDirectory()) {
			// listFiles returns null for a directory that can't be read, and that shows as a count
			// of 0.
			File[] sub = f.listFiles();
			fvh.sizeView.setText(String.valueOf(sub == null ? 0 : sub.length));
		}
		else {
			// Each branch scales the size and rounds it to one decimal. For example, 1536 bytes
			// takes the K branch: 1536/1024 = 1.5, times 10 gives 15, rounded and divided back
			// gives 1.5, shown as "1.5K". Below 1024 the whole number keeps a trailing ".0", so
			// 500 shows as "500.0B".
			long size = f.length();
			StringBuilder sb = new StringBuilder();
			String unit;
			if (size < 1024) {
				unit = "B";
				sb.append((double)(Math.round(size * 10f)) / 10);
			}
			else if (size < 1024 * 1024) {
				unit = "K";
				sb.append((double)(Math.round(size / 1024f * 10)) / 10);
			}
			else if (size < 1024 * 1024 * 1024) {
				unit = "M";
				sb.append((double)(Math.round(size / 1024f / 1024f * 10)) / 10);
			}
			else {
				unit = "G";
				sb.append((double)(Math.round(size / 1024f / 1024f / 1024f * 10)) / 10);
			}
			sb.append(unit);
			fvh.sizeView.setText(sb.toString());
		}
		// Appended after the size or count text set above, so every row ends with the separator
		// and the formatted last-modified time.
		fvh.sizeView.append(ViewUtils.newBuilder("  |  ").append(dateFormat.format(f.lastModified())).toString());
		// Other rows keep their layout space with INVISIBLE, so the columns stay aligned.
		fvh.actionView.setVisibility((!dirMode && f.isDirectory() || dirMode && f.isFile()) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The listener is attached once per inflated row, not per bind, because the position tag
		// set in onBindViewHolder is enough to tell rows apart.
		View item = ViewUtils.inflate(parent, R.layout.file_item_layout, parent, false);
		FileViewHolder fvh = new FileViewHolder(item);
		fvh.itemView.setOnClickListener(clickListener);
		fvh.actionView.setOnClickListener(clickListener);
		return fvh;
	}

	public FileListAdapter(View.OnClickListener listener) {
		clickListener = listener;
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	}

	public static class FileViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView nameView, sizeView, actionView;

		public FileViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView)itemView.findViewById(R.id.app_icon_holder);
			nameView = (TextView)itemView.findViewById(R.id.file_name);
			sizeView = (TextView)itemView.findViewById(R.id.file_size);
			actionView = (TextView)itemView.findViewById(R.id.tv_select);
		}
	}
}
