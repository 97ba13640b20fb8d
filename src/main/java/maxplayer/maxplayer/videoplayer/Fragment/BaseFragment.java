/*
 * Caches the host activity, cast to MainActivity, in onCreate; getMainActivity returns null before
 * that, and the cast requires a MainActivity host.
 */
package maxplayer.maxplayer.videoplayer.Fragment;

import android.app.Fragment;
import android.os.Bundle;

import maxplayer.maxplayer.videoplayer.Activity.MainActivity;

public abstract class BaseFragment extends Fragment {

    MainActivity activity;

    public MainActivity getMainActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

}
