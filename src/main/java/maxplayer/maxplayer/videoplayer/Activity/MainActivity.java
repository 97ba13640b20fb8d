/*
 * Hosts the two top-level lists and loads the video catalogue they share. onCreate wires the two
 * navigation entries and starts LoadVideosTask. The task queries the media store through
 * FileDeleter off the main thread, then, back on the main thread, groups the result by parent
 * folder into the static lists folders and allVideos. A first load then shows FolderFragment,
 * while a reload rebuilds whichever fragment sits in the container. showingVideos tells which of
 * the two lists was chosen last.
 */
package maxplayer.maxplayer.videoplayer.Activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import maxplayer.maxplayer.videoplayer.Fragment.FolderFragment;
import maxplayer.maxplayer.videoplayer.Fragment.VideoslistFragment;
import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.FileDeleter;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaStats;

/**
 * The start: a toolbar, a navigation of two entries (Folders and All videos) and the fragment
 * they show. The lists below are filled in place, since the fragments and adapters hold these very
 * objects.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One entry a folder: key is its name.
     */
    public static List<MediaStats> folders = new ArrayList<>();
    /**
     * Every video from the last load, in the path order queryVideos returns.
     */
    public static List<VideoInfo> allVideos = new ArrayList<>();
    /**
     * Set to true when All videos is chosen and to false by showFolders; other classes and the
     * tests read it.
     */
    public static boolean showingVideos;

    private Toolbar toolbar;
    private View navFolders;
    private View navAllVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navFolders = findViewById(R.id.nav_folders);
        navAllVideos = findViewById(R.id.nav_all_videos);
        navFolders.setOnClickListener(this);
        navAllVideos.setOnClickListener(this);
        // false: a first load ends by showing the folder list.
        loadDataAsync(false);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Highlights the entry named "folders" or "all_videos".
     */
    public void selectNavItem(String item) {
        // Any other string leaves both entries white.
        navFolders.setBackgroundResource(item.equals("folders") ? R.drawable.selected_item : R.color.white);
        navAllVideos.setBackgroundResource(item.equals("all_videos") ? R.drawable.selected_item : R.color.white);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == navFolders) {
            showFolders();
        } else if (v == navAllVideos) {
            // The flag is set before the fragment is created, so the new fragment can already read
            // it.
            showingVideos = true;
            selectNavItem("all_videos");
            showFragment(VideoslistFragment.newInstance());
        }
    }

    private void showFolders() {
        showingVideos = false;
        showFragment(new FolderFragment());
    }

    private void showFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        // Clearing the whole back stack first drops a pushed entry, such as a folder's video list,
        // so Back does not return to it after switching.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replacement itself is not added to the back stack.
        manager.beginTransaction().replace(R.id.framelayout_show_fragment, fragment).commit();
    }

    /**
     * Reads the videos off the main thread, then shows the folders, or, with reload, shows the
     * list on screen anew.
     */
    public void loadDataAsync(boolean reload) {
        // Each call starts its own task; if loads overlap, whichever finishes last decides the
        // list contents.
        new LoadVideosTask(reload).execute();
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, List<VideoInfo>> {
        private final boolean reload;

        LoadVideosTask(boolean reload) {
            this.reload = reload;
        }

        @Override
        protected List<VideoInfo> doInBackground(Void... params) {
            // A null selection returns every video, sorted by path.
            return new FileDeleter(MainActivity.this).queryVideos(null, null);
        }

        @Override
        protected void onPostExecute(List<VideoInfo> videos) {
            // Grouping by full path keeps two folders with the same name in different places
            // apart, while the key holds only the name. Because the videos arrive sorted by path,
            // the LinkedHashMap yields folders in path order. For example, Camera/c, Movies/a and
            // Movies/b give Camera with 1 and Movies with 2.
            Map<String, MediaStats> byPath = new LinkedHashMap<>();
            for (VideoInfo video : videos) {
                File folder = new File(video.getPath()).getParentFile();
                MediaStats stats = byPath.get(folder.getPath());
                if (stats == null) {
                    stats = new MediaStats();
                    stats.setKey(folder.getName());
                    stats.setPath(folder.getPath());
                    byPath.put(folder.getPath(), stats);
                }
                stats.incrementCount();
                // Sizes add up in bytes: Movies with 1000 and 3000 gets 4000.
                stats.addSize(video.getSize());
            }
            // Both lists are cleared and refilled rather than reassigned, so any code holding them
            // sees the new contents.
            allVideos.clear();
            allVideos.addAll(videos);
            folders.clear();
            folders.addAll(byPath.values());

            if (reload) {
                // Detaching, then attaching again builds the fragment's view, and so its list, anew;
                // in one transaction the two would cancel out.
                Fragment shown = getFragmentManager().findFragmentById(R.id.framelayout_show_fragment);
                getFragmentManager().beginTransaction().detach(shown).commit();
                // commit only queues the transaction; running the pending work here makes the
                // detach complete before the attach is queued.
                getFragmentManager().executePendingTransactions();
                getFragmentManager().beginTransaction().attach(shown).commit();
            } else {
                // First load: show the folders.
                showFolders();
            }
        }
    }
}
