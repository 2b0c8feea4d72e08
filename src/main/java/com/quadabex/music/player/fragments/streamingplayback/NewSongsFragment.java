/*
 * Shows one streaming-playback screen by inflating the fragment_new_songs layout and keeping the
 * inflated view in rootView. onCreate and onViewCreated add nothing to the base Fragment
 * behaviour.
 */
package com.quadabex.music.player.fragments.streamingplayback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;

public class NewSongsFragment extends Fragment {

    /**
     * Holds the view from the latest onCreateView call; it is null before the first call.
     */
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment system, which adds the returned view to
        // container itself; container only supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_new_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
