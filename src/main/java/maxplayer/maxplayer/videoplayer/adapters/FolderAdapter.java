/*
 * Shows folder statistics in a RecyclerView, one row per MediaStats entry with its key as the name
 * and its count in a text view and a ribbon tag. onCreateViewHolder inflates rows through
 * createHolder, and onBindViewHolder fills them through bindFolder. Selection lives in a
 * position-keyed SparseBooleanArray. toggleSelection and clearSelection change it, and bindFolder
 * reads it to pick each row's background, so a change shows only after the notify call redraws the
 * row.
 */
package maxplayer.maxplayer.videoplayer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.battleent.ribbonviews.RibbonTag;

import java.util.ArrayList;
import java.util.List;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaStats;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    /**
     * Loaded once from the app assets in the constructor and reused for every bound row rather
     * than created on each bind.
     */
    private final Typeface typeface;
    private List<MediaStats> folders;
    /**
     * Holds an entry only for selected positions, because toggleSelection deletes the key on
     * deselect, so size() equals the selected count.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public FolderAdapter(Context context, List<MediaStats> folders) {
        this.context = context;
        this.folders = folders;
        typeface = Typeface.createFromAsset(context.getAssets(), "RobotoLight.ttf");
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_new, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder viewHolder, int position) {
        bindFolder(viewHolder, position);
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        MediaStats s = folders.get(position);
        holder.nameView.setText(s.getKey());
        holder.nameView.setTypeface(typeface);
        // Concatenating with an empty string turns the int count into text, because passing the
        // int alone to setText would make it read as a string resource id.
        holder.countView.setText(s.getCount() + "");
        holder.countView.setTypeface(typeface);
        holder.ribbonTag.setText(s.getCount()+" Video");


        // The default false covers positions never toggled. Both branches set the background
        // because a recycled holder may still show the previous row's state.
        if (selectedPositions.get(position, false)) {
            holder.select();
        } else {
            holder.deselect();
        }

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameView;
        TextView countView;
        private final RibbonTag ribbonTag;

        FolderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relativeL_folder_item);
            nameView = itemView.findViewById(R.id.textview_folder_name);
            countView = itemView.findViewById(R.id.textview_totalvideos);
            ribbonTag = itemView.findViewById(R.id.ribbonTagVideoCount);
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
        folders.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keys come back in ascending order because SparseBooleanArray keeps them sorted; for example,
     * toggling 5 and then 2 yields [2, 5].
     */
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

        // Rebinds just this row, so bindFolder redraws its background from the updated array.
        notifyItemChanged(position);
    }
}
