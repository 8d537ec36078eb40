/*
 * Builds one pager page from the arguments newInstance sets: asset path, title, caption and
 * caption state. onCreateView tags the photo view with its path and asks the ImageLoader to decode
 * it. It then fills the texts and applies the stored caption state without animation.
 * setCaptionVisible records the state in the arguments before touching the view, so it also works
 * before the view exists.
 */
package com.mivorio.dev623844.app688473;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageLoader imageLoader = null;
    private View captionPanel = null;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionVisible", captionVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);

        // A fragment re-created by the system was not handed a loader.
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance(getActivity());
        String path = args.getString("path");
        ImageView photo = view.findViewById(R.id.photo);
        // ThumbnailTask sets the decoded drawable only while this tag still equals the path.
        photo.setTag(path);
        imageLoader.loadDrawable(path, new ThumbnailTask(photo, path));
        // A long-press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        captionPanel = view.findViewById(R.id.caption_panel);
        setCaptionVisible(args.getBoolean("captionVisible"), false);
        return view;
    }

    /**
     * Kept in the arguments, so a re-created fragment shows the caption as it was left.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Needs the arguments newInstance sets; a fragment built any other way has none and fails
        // here.
        getArguments().putBoolean("captionVisible", visible);
        // Before onCreateView there is no panel yet; the stored state is applied when the view is
        // built.
        if (captionPanel == null)
            return;
        // Fades only on a real change. Hiding a visible panel fades it from 1 to 0 over 300 ms;
        // hiding one that is already gone does nothing.
        if (animate && (captionPanel.getVisibility() == View.VISIBLE) != visible) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
