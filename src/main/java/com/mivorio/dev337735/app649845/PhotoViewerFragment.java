/*
 * Each page is rebuilt from its argument bundle, which holds the path, the texts and the caption
 * flag so the pager can recreate the page. onCreateView fills in the texts, then asks the shared
 * ImageCache for the photo, tagging the view so a late decode can find it. setCaptionVisible
 * writes the new flag back into the arguments before it touches the view, so pages made or
 * restored later get the current state.
 */
package com.mivorio.dev337735.app649845;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Keys into the arguments bundle, whose values outlive the fragment instance when it is
	 * recreated.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a recreated fragment starts with it
		// null.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView)view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Visibility comes from the argument, which setCaptionVisible may have changed since
		// newInstance.
		captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page restored by the pager after recreation comes back without its cache
		if (null == imageCache) {
			imageCache = ImageCache.getInstance(getContext());
		}
		String path = args.getString(ARG_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// A long press on the photo opens the viewer's context menu (wallpaper, share)
		registerForContextMenu(photo);
		// The tag must be set before loadDrawable, because the background decode compares it with
		// path to decide whether to draw.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageRequest(photo, path));
		// On a cache hit nothing is queued, so the view is filled here and its tag cleared, just
		// as the callback would.
		if (null != drawable) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the reference dropped, setCaptionVisible only updates this page's arguments until a
		// new view is made.
		captionView = null;
	}

	/**
	 * Shows or hides the caption: at once when immediate, else with a fade. A page without its
	 * view yet takes the state when the view is made.
	 */
	public void setCaptionVisible(boolean visible, boolean immediate) {
		// Stored even when there is no view, so the next onCreateView shows the new state.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		// Returns early when there is no view or the caption already matches, e.g. when hiding a
		// caption that is already GONE.
		if (null == captionView || (captionView.getVisibility() == View.VISIBLE) == visible) {
			return;
		}
		if (!immediate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionView.startAnimation(fade);
		}
		// The final visibility is set at once in both cases; the fade only changes how the switch
		// is drawn.
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
