/*
 * Parcelable item that carries no data: writing adds nothing to the parcel, and reading back
 * builds a new empty instance. Because the constructor is private, CREATOR is the only way to make
 * one.
 */
package com.mivorio.dev337735.app649845;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator()
	{
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}

		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	private AudioItem()
	{
	}
}
