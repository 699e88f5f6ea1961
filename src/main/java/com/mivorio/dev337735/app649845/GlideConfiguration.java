package com.mivorio.dev337735.app649845;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets DecodeFormat.PREFER_ARGB_8888 on each builder passed in.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
	 @Override
	 public final void a(GlideBuilder builder) {
         builder.g = DecodeFormat.PREFER_ARGB_8888;
	 }
}
