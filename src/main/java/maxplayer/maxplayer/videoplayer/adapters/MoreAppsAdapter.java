/*
 * Lists app entries in a RecyclerView with a title and a square icon per row, and forwards clicks
 * to a listener set from outside. onCreateViewHolder inflates rows via createHolder, whose holder
 * sizes its thumbnail and registers itself as the click handler. onBindViewHolder fills rows via
 * bindHolder, which loads the icon with Glide. The listener can be set or replaced at any time
 * because each click reads the field at the moment it happens.
 */
package maxplayer.maxplayer.videoplayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.model.MoreAppItem;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
    private Context context;
    private List<MoreAppItem> items;

    public MoreAppsAdapter(Context context, List<MoreAppItem> items) {
        this.context = context;
        this.items = items;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public MoreAppsViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapps, parent, false);
        return new MoreAppsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MoreAppsViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class MoreAppsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView thumbnail;
        private final int thumbSize;

        public MoreAppsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.inline_padding);

            // four square thumbnails per screen width
            thumbSize = (context.getResources().getDisplayMetrics().widthPixels - padding * 4) / 4;

            ViewGroup.LayoutParams thumbParams = thumbnail.getLayoutParams();
            thumbParams.height = thumbSize;
            thumbParams.width = thumbSize;
            thumbnail.setLayoutParams(thumbParams);

            itemView.setTag(itemView);
            // The row, the title and the thumbnail all share this handler, so a click anywhere on
            // the row reports the same position.
            itemView.setOnClickListener(this);
            title.setOnClickListener(this);
            thumbnail.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are silently ignored.
            if (listener != null) {

                // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
                // removed, and the listener receives that value unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void bindHolder(MoreAppsViewHolder holder, int position) {
        MoreAppItem item = items.get(position);

        holder.title.setText(item.getTitle());
        String iconUrl = item.getIconUrl();
        try {

            // An empty URL selects the local icon from getIcon, and any other value is loaded as a
            // remote URL.
            if (iconUrl.equals("")) {
                Glide.with(context)
                        .load(item.getIcon())
                        .into(holder.thumbnail);

            } else {

                Glide.with(context)
                        .load(item.getIconUrl())
                        .into(holder.thumbnail);

            }
        } catch (Exception ex) {
            // Any exception from the branch above, including a null URL reaching equals, lands
            // here, and the icon URL is loaded again.
            System.out.println("" + ex.toString());
            Glide.with(context)
                    .load(item.getIconUrl())
                    .into(holder.thumbnail);

        }

    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);


    }
}
