/*
 * Glide module that asks decoders to prefer ARGB_8888 bitmaps, with full color and alpha at four
 * bytes per pixel; it registers no extra components.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	 @Override
	 public final void applyOptions(Context context, GlideBuilder builder) {
         builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	 }

	 @Override
	 public final void registerComponents(Context context, Glide glide) {
	 }
}
