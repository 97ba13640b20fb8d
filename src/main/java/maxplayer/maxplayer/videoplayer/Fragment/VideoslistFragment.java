/*
 * Shows a vertical list of videos, either those of one folder named by the "folder_path" argument
 * or the shared all-videos list from MainActivity, above a banner ad. Every touch on the list goes
 * to a gesture detector: a single tap plays the tapped video, and a long press opens a contextual
 * action mode in which taps toggle selection. The action mode's menu can delete the selected
 * videos after a confirmation dialog, play one, or show details for one video or a total size for
 * several, and every menu click also requests an interstitial ad. Deleting removes the rows from
 * the adapter at once, then deletes by id on a background task and asks MainActivity to reload.
 * The adapter, its selection and the videos list all use the same positions, so they must change
 * together.
 */
package maxplayer.maxplayer.videoplayer.Fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import maxplayer.maxplayer.videoplayer.Activity.MainActivity;
import maxplayer.maxplayer.videoplayer.Activity.VideoPlayerActivitiy;
import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.FileDeleter;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.FormatUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MyRecyclerView;
import maxplayer.maxplayer.videoplayer.adapters.VideoAdapter;

public class VideoslistFragment
        extends BaseFragment
        implements
        RecyclerView.OnItemTouchListener,
        ActionMode.Callback,
        View.OnClickListener
{

    private MyRecyclerView recyclerView;
    private Context context;
    /**
     * Hidden while an action mode is open and shown again when it ends, so the contextual bar
     * takes its place.
     */
    Toolbar toolbar;
    /**
     * Replaced by a new instance on each action item click; showInterstitialAd reads whatever this
     * field holds at that moment.
     */
    InterstitialAd interstitialAd;
    private View rootView;
    private VideoAdapter adapter;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null while selection mode is active; onLongPress, onClick and onPause all branch on it.
     */
    private ActionMode actionMode;
    /**
     * Kept so onResume can pick the bar title: null means the all-videos view, otherwise the
     * folder's "folder_name" is shown.
     */
    private Bundle arguments;
    /**
     * Adapter positions index straight into this list, so it must stay in step with the adapter.
     * With no arguments it is the very list held in MainActivity.allVideos, not a copy.
     */
    private List<VideoInfo> videos = new ArrayList<>();
    private AdView adView;

    public static VideoslistFragment newInstance() {
        return new VideoslistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_videos_list, container, false);

        // A failure to find or load the banner is printed and otherwise ignored, so the list is
        // still built.
        try {
            adView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println(""+e.toString());
        }

        // Videos of the given folder, or of all folders when no folder was passed
        arguments = getArguments();
        if (arguments != null) {
            videos = (new FileDeleter(getActivity())).getVideos(arguments.getString("folder_path"));
        } else {
            videos = MainActivity.allVideos;
        }

        // The list must be chosen before this line, because the adapter is built over it and
        // adapter positions are later used to index videos.
        adapter = new VideoAdapter(context, videos);
        recyclerView = rootView.findViewById(R.id.recyclerview_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        toolbar = getMainActivity().getToolbar();

        return rootView;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event is fed to the detector, but false is returned so the RecyclerView still
        // handles scrolls and flings itself; taps and long presses are acted on in
        // GestureListener.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    /**
     * actionMode must already be set; the title shows the count after the toggle, so toggling a
     * third row on gives 3.
     */
    private void updateSelection(int adapterPosition) {
        adapter.toggleSelection(adapterPosition);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        toolbar.setVisibility(View.GONE);
        mode.getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // With one row selected the first menu item is shown, and with more it is hidden; with
        // zero selected its visibility is left unchanged.
        if (adapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (adapter.getSelectedCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Positions of the selected rows, read by every branch below; the delete confirmation's
        // listener captures this same list.
        final List<Integer> selectedItems = adapter.getSelectedItems();

        // Runs for every action item, including ids that fall to the default case; the ad shows
        // itself once it loads.
        loadInterstitialAd();

        switch (item.getItemId()) {
            case R.id.menu_delete:

                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView messageText = dialogView.findViewById(R.id.tv_message);
                TextView titleText = dialogView.findViewById(R.id.tvtitle);
                titleText.setText(getResources().getString(R.string.app_name));
                messageText.setText(getResources().getString(R.string.this_will_delete_video));
                final Button btn_ok = dialogView.findViewById(R.id.button_ok);
                Button btn_cancel = dialogView.findViewById(R.id.button_cancel);

                // The dialog only asks; nothing is removed until OK is pressed.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(dialogView);
                dialog.show();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Long> ids = new ArrayList<>();
                        // Walks the positions from last to first and reads each id before removing
                        // that row. If the positions are ascending, removing the highest first
                        // leaves the lower ones still pointing at the same rows: for selected [1,
                        // 4], row 4 is read and removed, then row 1, which that removal did not
                        // shift.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            int adapterPosition = selectedItems.get(i);
                            ids.add(videos.get(adapterPosition).getId());
                            adapter.removeItem(adapterPosition);
                        }

                        (new DeleteVideosTask()).execute(ids);

                        dialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the adapter's
                        // selection and shows the toolbar again.
                        mode.finish();
                    }

                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return true;

            case R.id.menu_play:

                // Plays the first selected position; playVideo ignores a negative one.
                playVideo(selectedItems.get(0));
                return true;


            case R.id.menu_details:

                // With one selection the per-video dialog is filled and the loop below runs once;
                // any other count shows the count and the summed size.
                if (adapter.getSelectedCount() == 1) {
                    final View dialogView_detail = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                    final TextView txt_videotitle = dialogView_detail.findViewById(R.id.txt_videotitle);
                    final TextView txt_videoname = dialogView_detail.findViewById(R.id.txt_videoname);
                    final TextView txt_videopath = dialogView_detail.findViewById(R.id.txt_videopath);
                    final TextView txt_date_added = dialogView_detail.findViewById(R.id.txt_date_added);
                    final TextView txt_min = dialogView_detail.findViewById(R.id.txt_min);
                    final TextView txt_resolution = dialogView_detail.findViewById(R.id.txt_resolution);
                    final TextView txt_videoduration = dialogView_detail.findViewById(R.id.txt_videoduration);
                    final TextView txt_videosize = dialogView_detail.findViewById(R.id.txt_videosize);

                    final Button btn_ok_detail = dialogView_detail.findViewById(R.id.button_ok);

                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int adapterPosition = selectedItems.get(i);
                        txt_videotitle.setText(videos.get(adapterPosition).getTitle());
                        txt_videoname.setText(videos.get(adapterPosition).getName());
                        txt_videopath.setText(videos.get(adapterPosition).getPath());
                        txt_date_added.setText(videos.get(adapterPosition).getDateAdded());
                        txt_min.setText(videos.get(adapterPosition).getMinutes());
                        txt_resolution.setText(videos.get(adapterPosition).getResolution());
                        txt_videoduration.setText(videos.get(adapterPosition).getDuration());
                        txt_videosize.setText(videos.get(adapterPosition).getSizeLabel());
                    }

                    final Dialog dialog_detail = new Dialog(getActivity());
                    dialog_detail.setContentView(dialogView_detail);
                    dialog_detail.show();

                    btn_ok_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_detail.dismiss();
                        }
                    });

                } else {
                    final View dialogView_details_multi = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                    final TextView txt_videosize = dialogView_details_multi.findViewById(R.id.txt_videosize);
                    final Button btn_ok_details_multi = dialogView_details_multi.findViewById(R.id.button_ok);
                    final TextView txt_selected = dialogView_details_multi.findViewById(R.id.total_selected);

                    txt_selected.setText("" + adapter.getSelectedCount());
                    // Totals are summed as a long: sizes 1000 and 2500 give 3500, which formatSize
                    // turns into the label.
                    long size = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int adapterPosition = selectedItems.get(i);
                        size += videos.get(adapterPosition).getSize();
                    }

                    txt_videosize.setText(FormatUtils.formatSize(size, false));

                    final Dialog dialog_details_multi = new Dialog(getActivity());
                    dialog_details_multi.setContentView(dialogView_details_multi);
                    dialog_details_multi.show();

                    btn_ok_details_multi.setOnClickListener(new View.OnClickListener() {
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

    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Ignored while a mode is already open or when the press is not over a row, so a
            // second mode is never started; the pressed row becomes the first selection.
            if (actionMode == null && view != null) {
                actionMode = getActivity().startActionMode(VideoslistFragment.this);
                updateSelection(recyclerView.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // view is null for a tap outside any row; onClick ignores that case.
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only item cards react; a null view or any other view is ignored.
        if (v == null || v.getId() != R.id.cardview_videoitem) {
            return;
        }
        // Can be -1 (RecyclerView.NO_POSITION) for a view with no bound position.
        int adapterPosition = recyclerView.getChildAdapterPosition(v);
        if (actionMode != null) {

            updateSelection(adapterPosition);
            // invalidate reruns onPrepareActionMode so the first menu item follows the new count;
            // when the count reaches zero the mode is closed.
            actionMode.invalidate();
            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
            }

        } else {
            playVideo(adapterPosition);
        }
    }

    private void playVideo(int position) {
        // Skipped once the fragment has left its activity or when the position could not be
        // resolved.
        if (!isAdded() || position < 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), VideoPlayerActivitiy.class);

        // Entries without a path are not opened. The player receives the whole list and the index,
        // under "video_list" and "video_index", inside a bundle stored as "video_info".
        if (videos.get(position).getPath() != null) {
            Bundle b = new Bundle();
            b.putInt("video_index", position);
            b.putSerializable("video_list", (Serializable) videos);
            intent.putExtra("video_info", b);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        toolbar.setVisibility(View.VISIBLE);
        // Clearing the field lets the next long press start a new mode.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs a MainActivity host; the title mirrors the choice of list made in onCreateView.
        if (arguments != null) {
            ((MainActivity) getActivity()).setActionBarTitle(arguments.get("folder_name").toString());
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
        }

    }

    @Override
    public void onPause() {
        // Closing the mode on pause also clears the selection, so no open mode outlives the
        // screen.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    /**
     * Takes a single list of video ids, and only params[0] is used. On completion it triggers a
     * reload in MainActivity while the fragment is still in it.
     */
    public class DeleteVideosTask extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<Long>... params) {
            // params[0] is the single list; deleteVideos receives it as a one-element varargs
            // array and reads its own params[0].
            return deleteVideos(params[0]);
        }

        @SafeVarargs
        protected final Void deleteVideos(List<Long>... params) {
            // Runs on the background thread, using the activity captured as context in
            // onCreateView.
            FileDeleter deleter = new FileDeleter(context);
            deleter.deleteVideos(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the reload is started from the UI thread.
            onDeletionFinished(aVoid);
        }

        protected void onDeletionFinished(Void result) {
            // A fragment that has left its activity by now reloads nothing.
            if (isAdded()) ((MainActivity) getActivity()).loadDataAsync(true);
        }
    }


    private void loadInterstitialAd() {
        // A fresh ad is made on each call, and the listener below shows it as soon as it has
        // loaded.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    private void showInterstitialAd() {
        // Shows the ad only after its load has finished.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
