/*
 * Shows the selected video clips as a grid of square thumbnails with delete buttons, highlighting
 * the clip at activity.selectedClip. getView inflates a new cell on every call, sizes the
 * thumbnail from the screen width and loads it with Glide. A delete tap removes the clip from
 * GalleryActivityNew.selectedVideos and subtracts its duration from activity.totalDuration. It
 * then rebuilds the grid's adapter and adjusts selectedClip, and it returns to the gallery view
 * once no clips are left.
 */
package unnamed;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.util.List;

public final class ClipThumbAdapter extends ReorderableAdapter {
	/**
	 * Static, so it holds the list passed to the most recently created adapter; getView reads
	 * thumbnail paths from it.
	 */
	public static List<VideoClip> clips;
	int columns = 2;

	GalleryActivityNew activity;
	private ImageView thumbView;

	public ClipThumbAdapter(GalleryActivityNew activity,
			List<VideoClip> clips, int columns) {
		super(activity, clips, columns);
		ClipThumbAdapter.clips = clips;
		this.activity = activity;
		this.columns = columns;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a fresh cell.
		View cell = LayoutInflater.from(context).inflate(
				2131427385, null);
		if (position == activity.selectedClip)
			cell.findViewById(2131230927).setBackgroundColor(
					Color.parseColor("#4fa2f2"));
		else
			cell.findViewById(2131230927).setBackgroundColor(
					Color.parseColor("#cccccc"));
		thumbView = (ImageView) cell.findViewById(2131230960);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbView
				.getLayoutParams();
		// Each side is the screen width divided by columns plus one; a 1080-pixel screen with 2
		// columns gives 1080/3 = 360 pixels.
		params.width = (int) ((double) width / (columns + 1));
		params.height = (int) ((double) width / (columns + 1));
		thumbView.setLayoutParams(params);
		final ImageView deleteButton = (ImageView) cell
				.findViewById(2131230944);
		deleteButton.setTag(String.valueOf(position));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = position;
				// Removes by the position captured when this cell was built, from the shared
				// static list.
				VideoClip removed = GalleryActivityNew.selectedVideos.remove(index);
				try {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(removed.path);
					// Reads the removed file's duration in milliseconds; if the retriever fails or
					// returns no value, the exception is ignored and totalDuration stays
					// unchanged.
					activity.totalDuration -= Long.parseLong(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					retriever.release();
				} catch (Exception ignored) {
				}
				activity.clipAdapter = null;
				// A new adapter over the shorter list replaces the old one, so every cell's
				// captured position matches its new index.
				activity.clipAdapter = new ClipThumbAdapter(activity, GalleryActivityNew.selectedVideos,
						activity.getResources().getInteger(2131296260));
				activity.clipGrid.setAdapter(activity.clipAdapter);
				activity.clipCountText.setText("'" + GalleryActivityNew.selectedVideos.size() + " Clip");
				activity.clipAdapter.notifyDataSetChanged();
				// Keep the selected clip index valid after the removal
				if (activity.selectedClip <= GalleryActivityNew.selectedVideos.size()) {
					// Removing a clip before the selected one shifts the selection down; with 5
					// clips, selection 3 and index 1 removed, 4 clips remain and selectedClip
					// becomes 2.
					if (index < activity.selectedClip) {
						activity.selectedClip--;
					} else if (index == activity.selectedClip
							&& index > GalleryActivityNew.selectedVideos.size()) {
						activity.selectedClip = 0;
					}
					if (activity.selectedClip <= 0) {
						activity.selectedClip = 0;
					}
				} else {
					activity.selectedClip = 0;
				}
				// Catches a selection left at or past the end, for example after the selected last
				// clip was removed.
				if (activity.selectedClip >= GalleryActivityNew.selectedVideos.size()) {
					activity.selectedClip = 0;
				}
				// While the preview is showing, the clip that is now selected starts playing.
				if (!activity.galleryLayout.isShown()
						&& activity.selectedClip < GalleryActivityNew.selectedVideos.size()) {
					activity.playClip(GalleryActivityNew.selectedVideos.get(activity.selectedClip).path,
							activity.selectedClip);
				}
				// With no clips left, playback stops and the gallery, the bucket list and the
				// gallery footer are shown again.
				if (GalleryActivityNew.selectedVideos.size() <= 0 && activity.previewLayout.isShown()) {
					if (activity.videoView != null) {
						activity.videoView.stopPlayback();
					}
					activity.previewLayout.setVisibility(View.GONE);
					activity.galleryLayout.setVisibility(View.VISIBLE);
					activity.clipCountText.setVisibility(View.VISIBLE);
					activity.gridView.setVisibility(View.VISIBLE);
					activity.galleryFooter.setVisibility(View.VISIBLE);
					activity.previewFooter.setVisibility(View.GONE);
					activity.loadBuckets();
					activity.bucketList.setVisibility(View.VISIBLE);
					activity.bucketList.setSelection(activity.bucketAdapter.getCount() - 1);
					// actionType decides which of two title strings the bucket header shows.
					if (activity.actionType.equals("Mergevideo")) {
						activity.bucketTitle.setText(activity.getResources().getString(2131689475).toUpperCase());
					} else {
						activity.bucketTitle.setText(activity.getResources().getString(2131689474).toUpperCase());
					}
				}
			}
		});
		Glide.with(context).load(clips.get(position).path)
				.placeholder(2131165387).centerCrop().into(thumbView);
		return cell;
	}
}
