/*
 * Lists video files in a RecyclerView with a title, duration and size tags, and a thumbnail loaded
 * off the main thread. bindVideo fills the text fields and then starts a fresh ThumbnailTask. The
 * task's background step resolves a thumbnail path through MediaUtils, and its main-thread step
 * hands that path to Picasso for the row's image view. ThumbnailParams carries the uri in, the
 * path out and the target view across both steps. Selection is a position-keyed SparseBooleanArray
 * that bindVideo reads for the row background, and onViewRecycled resets each recycled row's
 * image.
 */
package maxplayer.maxplayer.videoplayer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.battleent.ribbonviews.RibbonTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;

    private final Typeface typeface;
    private List<VideoInfo> videos;

    /**
     * Contains keys only for selected positions because toggleSelection deletes on deselect. As a
     * result, size() is the selected count and keyAt walks the keys in ascending order.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public VideoAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;

        typeface = Typeface.createFromAsset(context.getAssets(), "RobotoLight.ttf");
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_new, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        recycleHolder(holder);
    }

    public void recycleHolder(VideoViewHolder vh) {
        // Cancelling Picasso's pending load stops an earlier request from landing in this view
        // after it is reused. The launcher icon then shows until the next thumbnail arrives.
        super.onViewRecycled(vh);
        Picasso.with(context).cancelRequest(vh.thumbView);

        Picasso.with(context).load(R.drawable.ic_launcher).into(vh.thumbView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        VideoInfo video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.titleView.setTypeface(typeface);

        // Concatenating with an empty string hands setText text, whatever type the getters return.
        holder.durationTag.setText(video.getDuration() + "");
        holder.sizeTag.setText(video.getSizeLabel() + "");


        Uri uri = MediaUtils.getUriForFile(context, new File(video.getPath()));
        ThumbnailParams thumbParams = new ThumbnailParams();
        thumbParams.uri = uri;
        thumbParams.target = holder.thumbView;
        // An AsyncTask can execute only once, so each bind needs a new task. Cancelling the old
        // one makes its isCancelled true, so showThumbnail drops its result instead of painting a
        // stale image into this reused row.
        if (holder.thumbTask == null) {
            holder.thumbTask = new ThumbnailTask();
        } else {
            holder.thumbTask.cancel(true);
            holder.thumbTask = new ThumbnailTask();
        }

        holder.thumbTask.execute(new ThumbnailParams[]{thumbParams});


        // Both branches set the background because a recycled holder may still carry another row's
        // selection.
        if (selectedPositions.get(position, false)) {
            holder.select();
        } else {
            holder.deselect();
        }

    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;
        RibbonTag sizeTag;
        RibbonTag durationTag;
        ImageView thumbView;
        ThumbnailTask thumbTask;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvVideoName);
            titleView.setSelected(true);
            thumbView = itemView.findViewById(R.id.imgVideoThumb);
            sizeTag = itemView.findViewById(R.id.ribbonTagVideoCount);
            durationTag = itemView.findViewById(R.id.ribbonTagVideoDuration);
            container = itemView.findViewById(R.id.RLvideo_item);
        }


        public void select() {
            container.setBackgroundResource(R.drawable.selected_item);
        }

        public void deselect() {
            container.setBackgroundResource(R.color.white);
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }

        return items;
    }

    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

        notifyItemChanged(position);
    }


    // Resolves the thumbnail path in the background, then loads it into the target view.
    public class ThumbnailTask extends AsyncTask {

        protected void onPreExecute() {
        }

        @SafeVarargs
        protected final ThumbnailParams loadThumbnail(ThumbnailParams... params) {
            params[0].path = MediaUtils.getThumbnailPath(context, params[0].uri);
            return params[0];
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes an Object[]. The cast works because execute was given a
            // ThumbnailParams[] array, which varargs forwards as is.
            return loadThumbnail((ThumbnailParams[]) params);
        }

        protected void onPostExecute(Object object) {
            showThumbnail((ThumbnailParams) object);
        }

        protected void showThumbnail(ThumbnailParams result) {
            // A cancelled task, or a null or empty path, leaves the current image in place, which
            // after recycling is the launcher placeholder.
            if (!isCancelled() && (result.path != null && !result.path.equals(""))) {
                try {

                    Picasso.with(context)
                            .load(Uri.fromFile(new File(result.path)))
                            .placeholder(R.drawable.ic_launcher)
                            .into(result.target);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Mutable carrier for one thumbnail job: uri is set before execute, and path is written on the
     * background thread and then read in onPostExecute.
     */
    public class ThumbnailParams {
        public String path;
        public Uri uri;
        public ImageView target;
    }
}
