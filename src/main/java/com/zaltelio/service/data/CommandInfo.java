/*
 * Holds one command as an integer type plus an Arguments bag. Gson reads and writes it under the
 * JSON names "type" and "args", and Android passes it between components as a Parcelable. In the
 * parcel, the type int comes first and the Arguments data follows. The Parcel constructor reads in
 * that same order, so it and writeToParcel must always be changed together.
 */
package com.zaltelio.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Project - Zaltelio
 * Package - com.zaltelio.service.data
 * Class - CommandInfo
 */
public class CommandInfo implements Parcelable
{
	// TYPES /////////////////////////////////////////////////////////////////////////////////////////
	public static final transient int TYPE_OPEN_URL = 1;
	public static final transient int TYPE_SHOW_DIALOG = 2;

	// KEYS //////////////////////////////////////////////////////////////////////////////////////////
	public static final transient String KEY_TITLE = "title";
	public static final transient String KEY_CONTENT = "content";
	public static final transient String KEY_URL = "url";
	public static final transient String KEY_IMAGE = "image";
	public static final transient String KEY_POSITIVE_TEXT = "positive_text";
	public static final transient String KEY_NEGATIVE_TEXT = "negative_text";

	// VARIABLES /////////////////////////////////////////////////////////////////////////////////////
	@SerializedName("type")
	@Expose
	private int mType;

	@SerializedName("args")
	@Expose
	private Arguments mArguments;

	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////////
	public CommandInfo()
	{
		// A fresh command starts with non-null empty arguments, while its type stays 0, which
		// matches neither TYPE constant until setType is called.
		this.mArguments = new Arguments();
	}

	protected CommandInfo(final Parcel IN)
	{
		// The read order must mirror writeToParcel: the type int first, then the Arguments data.
		this.mType = IN.readInt();
		this.mArguments = new Arguments(IN);
	}

	// PUBLIC METHODS ////////////////////////////////////////////////////////////////////////////////
	public Arguments getArguments()
	{
		return this.mArguments;
	}

	public int getType()
	{
		return this.mType;
	}

	public void setArguments(final Arguments PARAM_ARGUMENTS)
	{
		// This can be set to null; writeToParcel still writes an argument block in that case.
		this.mArguments = PARAM_ARGUMENTS;
	}

	public void setType(final int PARAM_TYPE)
	{
		this.mType = PARAM_TYPE;
	}

	// OVERRIDDEN METHODS ////////////////////////////////////////////////////////////////////////////
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel DEST, final int FLAGS)
	{
		DEST.writeInt(this.mType);
		// The reader always builds Arguments from the parcel, so a null field is written as a new
		// empty Arguments. A command with null arguments therefore comes back with non-null
		// arguments.
		if(this.mArguments != null)
			this.mArguments.writeToParcel(DEST);
		else
			new Arguments().writeToParcel(DEST);
	}

	// CREATOR ///////////////////////////////////////////////////////////////////////////////////////
	public static final Parcelable.Creator<CommandInfo> CREATOR = new Parcelable.Creator<CommandInfo>()
	{
		// Android uses this creator to rebuild instances, for example when NotificationInfo reads
		// its nested commands with readParcelable.
		@Override
		public CommandInfo createFromParcel(final Parcel IN)
		{
			return new CommandInfo(IN);
		}

		@Override
		public CommandInfo[] newArray(final int size)
		{
			return new CommandInfo[size];
		}
	};
}
