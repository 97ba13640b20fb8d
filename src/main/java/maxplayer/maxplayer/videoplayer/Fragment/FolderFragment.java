/*
 * Lists the shared MainActivity.folders in a RecyclerView, turning raw touches into taps and long
 * presses with a gesture detector registered as an item touch listener. A tap opens a
 * VideoslistFragment for that folder or, while the contextual action mode is on, changes the
 * selection instead. The mode's menu either removes the selected rows and deletes their paths
 * through a background task, or shows details in a dialog. Taps also count toward loading an
 * interstitial ad, which is shown as soon as it loads.
 */
package maxplayer.maxplayer.videoplayer.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maxplayer.maxplayer.videoplayer.Activity.MainActivity;
import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.FileDeleter;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.FormatUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaStats;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MyRecyclerView;
import maxplayer.maxplayer.videoplayer.adapters.FolderAdapter;

/**
 * Shows the folders in MainActivity.folders. A long press enters a contextual action mode
 * for multi-select delete and details; a tap opens the folder's video list.
 */
public class FolderFragment extends BaseFragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {


    private MyRecyclerView recyclerView;
    private FolderAdapter adapter;
    private View rootView;
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    /**
     * After onCreateView this refers to MainActivity.folders, and adapter positions index into it.
     */
    private List<MediaStats> folders = new ArrayList<>();
    private Context context;
    InterstitialAd interstitialAd;

    /**
     * Starts at 1, so the first onClick makes it 2 and loads an ad; after that ads load on taps 3,
     * 5, 7 and so on.
     */
    int clickCount = 1;

    /**
     * Flips one row in the adapter and retitles the action mode with the new count; actionMode
     * must already be started.
     */
    private void toggleSelection(int idx) {
        adapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {

            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // A long press while the mode is already on, or on empty space, does nothing;
            // otherwise the mode starts and the pressed row becomes its first selection.
            if (actionMode != null || view == null) return;
            // Start the CAB using the ActionMode.Callback defined above
            actionMode = getActivity().startActionMode(FolderFragment.this);
            int idx = recyclerView.getChildAdapterPosition(view);
            toggleSelection(idx);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder gives null on empty space; onClick still counts that tap toward
            // an ad but opens nothing.
            onClick(recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad appears as soon as it loads, not on a later tap.
                showInterstitialAd();
            }
        });
    }

    private void showInterstitialAd() {
        // Does nothing if no ad has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event is fed to the detector, but false is returned so the RecyclerView keeps
        // handling scrolling.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Positions of the selected rows, read before any dialog changes the list.
        final List<Integer> selectedItems = adapter.getSelectedItems();

        switch (item.getItemId()) {

            case R.id.menu_delete:

                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView tv_message = dialogView.findViewById(R.id.tv_message);
                TextView tvTitle = dialogView.findViewById(R.id.tvtitle);
                tvTitle.setText(getResources().getString(R.string.app_name));
                tv_message.setText(getResources().getString(R.string.this_will_delete_folder));
                Button button_ok = dialogView.findViewById(R.id.button_ok);
                Button button_cancel = dialogView.findViewById(R.id.button_cancel);

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(dialogView);
                dialog.show();

                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> paths = new ArrayList<>();

                        // Each path is read before its row is removed. The walk runs from the last
                        // selected position to the first: with selections 1 and 4, row 4 goes
                        // first, so row 1 is still at index 1 when its turn comes.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            int idx = selectedItems.get(i);
                            paths.add(folders.get(idx).getPath());
                            adapter.removeItem(idx);
                        }
                        // Deletion on disk runs off the UI thread; the rows have already left the
                        // list at this point.
                        new DeleteFoldersTask().execute(paths);
                        dialog.dismiss();
                        // Ending the mode runs onDestroyActionMode, which clears the selection.
                        mode.finish();
                    }
                });

                button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return true;

            case R.id.menu_details:
                int index;
                // One selection shows that folder's name, path, video count and size; several show
                // only how many are selected and their summed size.
                if (adapter.getSelectedCount() == 1) {
                    View dialogView_detail = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    TextView txt_folderName = dialogView_detail.findViewById(R.id.txt_folder_name);
                    TextView txt_folderPath = dialogView_detail.findViewById(R.id.txt_folder_path);
                    TextView txt_foldervideo = dialogView_detail.findViewById(R.id.txt_total_videos);
                    TextView txt_foldersize = dialogView_detail.findViewById(R.id.txtview_size);
                    Button button_ok_detail = dialogView_detail.findViewById(R.id.button_ok);


                    // With exactly one selected entry this loop runs once, filling the fields from
                    // that folder.
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        index = selectedItems.get(i);

                        txt_folderName.setText(folders.get(index).getKey());
                        txt_folderPath.setText(folders.get(index).getPath());
                        txt_foldervideo.setText(String.format(Locale.US, "%d", folders.get(index).getCount()));
                        txt_foldersize.setText(FormatUtils.formatSize(folders.get(index).getSize(), false));

                    }
                    final Dialog dialog_detail = new Dialog(getActivity());
                    dialog_detail.setContentView(dialogView_detail);
                    dialog_detail.show();
                    button_ok_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_detail.dismiss();

                        }
                    });
                } else {
                    View dialogView_details_multi = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView txt_totalSize = dialogView_details_multi.findViewById(R.id.txt_videosize);
                    Button button_ok_details_multi = dialogView_details_multi.findViewById(R.id.button_ok);
                    TextView text_total = dialogView_details_multi.findViewById(R.id.total_selected);
                    text_total.setText("" + adapter.getSelectedCount());
                    // Sizes are summed in a long; folders of 300 and 700 give 1000 before
                    // formatting.
                    long total = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        total = total + folders.get(selectedItems.get(i)).getSize();
                    }

                    txt_totalSize.setText(FormatUtils.formatSize(total, false));

                    final Dialog dialog_details_multi = new Dialog(getActivity());
                    dialog_details_multi.setContentView(dialogView_details_multi);
                    dialog_details_multi.show();
                    button_ok_details_multi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_details_multi.dismiss();

                        }
                    });
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Open Video List
     */
    @Override
    public void onClick(View v) {

        clickCount++;
        if (clickCount % 2 == 0)
            loadInterstitialAd();
        // Only folder rows react; a null view from a tap on empty space is skipped.
        if (v != null && v.getId() == R.id.item_folder) {
            int idx = recyclerView.getChildAdapterPosition(v);

            // While the mode is on, a tap toggles the selection instead of opening, and clearing
            // the last selection ends the mode.
            if (actionMode != null) {
                toggleSelection(idx);

                if (adapter.getSelectedCount() == 0)
                    actionMode.finish();

            } else {

                Bundle args = new Bundle();
                Log.e("Path", "" + folders.get(idx).getPath());
                Log.e("Path", "" + folders.get(idx).getKey());
                // VideoslistFragment reads "folder_path" (from getPath()) and "folder_name" (from
                // getKey()).
                args.putString("folder_path", folders.get(idx).getPath());
                args.putString("folder_name", folders.get(idx).getKey());
                MainActivity.showingVideos = false;
                VideoslistFragment fragment = new VideoslistFragment();
                fragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_show_fragment, fragment, "open_folder");

                // The transaction goes on the back stack only while the stack is empty, so
                // repeated opens from here add at most one entry.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    transaction.commit();
                } else {
                    transaction.addToBackStack(null).commit();
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // Supplies the delete and details items handled in onActionItemClicked.
        inflater.inflate(R.menu.menu_folders, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // Uses MainActivity's static folder list rather than a list of its own.
        folders = MainActivity.folders;
        adapter = new FolderAdapter(context, folders);
        recyclerView = rootView.findViewById(R.id.recyclerview_folders);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Lets this fragment see touches before the rows do; the gesture detector below turns them
        // into taps and long presses.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());

        return rootView;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends (Back, delete, deselecting the last row, onPause), so the
        // selection is cleared along with it.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public void onPause() {
        // Leaving the fragment ends any action mode, which in turn clears the selection.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needs no update after creation.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment shows, the activity title and navigation highlight are set to
        // folders.
        MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarTitle(getResources().getString(R.string.folders));
        activity.selectNavItem("folders");

    }

    /**
     * Deletes the paths in the first list argument on a background thread, then asks MainActivity
     * to reload while the fragment is still in it.
     */
    public class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            // Only the first list passed to execute is used.
            return deleteFolders(params[0]);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }

        @SafeVarargs
        protected final Void deleteFolders(List<String>... params) {
            // Uses the context saved in onCreateView.
            new FileDeleter(context).deletePaths(params[0]);
            return null;
        }

        /**
         * A fragment that has left its activity before the task finishes reloads nothing; its
         * context, the activity it was shown in, still serves the deletion.
         */
        protected void onDeleteFinished(Void result) {
            if (isAdded()) ((MainActivity) getActivity()).loadDataAsync(true);
        }
    }


}
