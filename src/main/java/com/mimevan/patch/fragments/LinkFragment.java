/*
 * Shows an animated image button that opens a link. In onActivityCreated, the button's background
 * animation gets two more frames and is restarted. A click sends an ACTION_VIEW intent for the URL
 * that AppSettings gives. onAttach requires the host activity to implement the empty ErrorListener
 * interface.
 */
package com.mimevan.patch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.config.ResourceIds;

public class LinkFragment extends Fragment {

    public static LinkFragment newInstance(){
        LinkFragment linkFragment = new LinkFragment();
        Bundle args = new Bundle();
        linkFragment.setArguments(args);
        return linkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout_link_fragment, container, false);

    }

  @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            ImageButton linkButton     = getView().findViewById(ResourceIds.link_button);
            linkButton.setBackgroundResource(ResourceIds.link_animation);
            AnimationDrawable linkUp   = (AnimationDrawable) linkButton.getBackground();

            // mutate gives this drawable its own state, so the frames added below do not change
            // other drawables loaded from the same resource.
            linkUp.mutate();
            if (linkUp.isRunning())
                linkUp.stop();
            // Each added frame lasts 2500 ms, so the two add 5000 ms to every cycle, on top of any
            // frames link_animation already defines.
            linkUp.addFrame(getResources().getDrawable(ResourceIds.link_frame_first), 2500);
            linkUp.addFrame(getResources().getDrawable(ResourceIds.link_frame_second), 2500);
            linkUp.start();

            // The URL is read once per onActivityCreated call. A later change in AppSettings is
            // not seen by this click listener.
            final String url = AppSettings.getLinkUrl();
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any failure to open the link, such as no app able to handle the URI, is
                    // silently ignored.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception exc){}
                }
            });

        } catch (Resources.NotFoundException e) {
            // When a resource is missing, the button may be left without animation or click
            // handler; the error is only printed.
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching to an activity that lacks ErrorListener fail at once with a
        // descriptive message.
        try {
            ErrorListener listener = (ErrorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement ErrorListener");
        }
    }

        
    public interface ErrorListener {
    }
}
