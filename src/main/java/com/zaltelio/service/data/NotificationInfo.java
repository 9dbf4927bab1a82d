/*
 * Describes one notification: an optional open command, an optional delete command, and an
 * Arguments bag holding the display values, exposed to Gson as "open_command", "delete_command"
 * and "args". The getters look up title, content, icon, image and id in the arguments by key. When
 * a value is missing they fall back to fixed text for title and content, null for icon and image,
 * and 0 for id. The parcel holds the delete command, then the open command, then the arguments,
 * and the Parcel constructor reads them back in exactly that order.
 */
package com.zaltelio.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Project - Zaltelio
 * Package - com.zaltelio.service.data
 * Class - NotificationInfo
 */
public class NotificationInfo implements Parcelable
{
	// FIELD DEFAULTS ////////////////////////////////////////////////////////////////////////////////
	private static final String NO_TITLE = "No title found";
	private static final String NO_CONTENT = "No content found";

	// KEYS //////////////////////////////////////////////////////////////////////////////////////////
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_ICON = "icon";

	// VARIABLES /////////////////////////////////////////////////////////////////////////////////////
	@Expose
	@SerializedName("open_command")
	private CommandInfo mOpenCommand;

	@Expose
	@SerializedName("delete_command")
	private CommandInfo mDeleteCommand;

	@Expose
	@SerializedName("args")
	private Arguments mArguments;

	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////////
	public NotificationInfo()
	{

	}

	/**
	 * The commands are read back in the order writeToParcel wrote them, delete before open. A
	 * command that was null when written comes back null.
	 */
	protected NotificationInfo(final Parcel IN)
	{
		this.mDeleteCommand = IN.readParcelable(CommandInfo.class.getClassLoader());
		this.mOpenCommand = IN.readParcelable(CommandInfo.class.getClassLoader());
		this.mArguments = new Arguments(IN);
	}

	// PUBLIC METHODS ////////////////////////////////////////////////////////////////////////////////
	public Arguments getArguments()
	{
		return this.mArguments;
	}

	public String getContent()
	{
		// Null check arguments
		if(this.mArguments != null)
		{
			// When there are no arguments, or the lookup returns null, the caller gets NO_CONTENT
			// instead, so this getter never returns null.
			final String CONTENT = this.mArguments.get(KEY_CONTENT);

			// Null check string for content
			if(CONTENT != null)
				return CONTENT;
			else
				return NO_CONTENT;
		}
		else
			return NO_CONTENT;
	}

	public CommandInfo getDeleteCommand()
	{
		return this.mDeleteCommand;
	}

	public String getIcon()
	{
		// Returns null both when there are no arguments and when no icon value is stored.
		if(this.mArguments != null)
			return this.mArguments.get(KEY_ICON);

		return null;
	}

	public int getId()
	{
		if(this.mArguments != null)
		{
			try
			{
				// Integer.parseInt also throws NumberFormatException on null, so a missing id
				// falls through to 0. For example, "42" gives 42, while "abc" and "3000000000"
				// (out of int range) both give 0.
				return Integer.parseInt(this.mArguments.get(KEY_ID));
			}
			catch(final NumberFormatException EXCEPTION)
			{
				return 0;
			}
		}

		return 0;
	}

	public String getImage()
	{
		if(this.mArguments != null)
			return this.mArguments.get(KEY_IMAGE);

		return null;
	}

	public CommandInfo getOpenCommand()
	{
		return this.mOpenCommand;
	}

	public String getTitle()
	{
		// Null check arguments
		if(this.mArguments != null)
		{
			// Follows the same fallback rule as getContent: a missing title becomes NO_TITLE
			// rather than null.
			final String TITLE = this.mArguments.get(KEY_TITLE);

			//Null check string for title
			if(TITLE != null)
				return TITLE;
			else
				return NO_TITLE;
		}
		else
			return NO_TITLE;
	}

	/**
	 * Null is accepted here; the getters then return their defaults, and writeToParcel substitutes
	 * an empty Arguments.
	 */
	public void setArguments(final Arguments PARAM_ARGUMENTS)
	{
		this.mArguments = PARAM_ARGUMENTS;
	}

	public void setDeleteCommand(final CommandInfo PARAM_COMMAND_INFO)
	{
		this.mDeleteCommand = PARAM_COMMAND_INFO;
	}

	public void setOpenCommand(final CommandInfo PARAM_COMMAND_INFO)
	{
		this.mOpenCommand = PARAM_COMMAND_INFO;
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
		// The delete command is written first; the Parcel constructor relies on this order.
		DEST.writeParcelable(this.mDeleteCommand, FLAGS);
		DEST.writeParcelable(this.mOpenCommand, FLAGS);
		// An argument block is always written, even when the field is null, because the Parcel
		// constructor always builds Arguments from the parcel.
		if(this.mArguments != null)
			this.mArguments.writeToParcel(DEST);
		else
			new Arguments().writeToParcel(DEST);
	}

	// CREATOR ///////////////////////////////////////////////////////////////////////////////////////
	public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>()
	{
		@Override
		public NotificationInfo createFromParcel(final Parcel IN)
		{
			return new NotificationInfo(IN);
		}

		@Override
		public NotificationInfo[] newArray(final int size)
		{
			return new NotificationInfo[size];
		}
	};
}
