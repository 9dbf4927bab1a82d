/*
 * Stores string pairs in a HashMap and writes them into a Parcel and back. A count goes first,
 * then key and value alternate, so the reading constructor must see exactly the sequence
 * writeToParcel produced.
 */
package com.zaltelio.service.data;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Project - Zaltelio
 * Package - com.zaltelio.service.data
 * Class - Arguments
 */
public class Arguments extends HashMap<String, String>
{
	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////////
	public Arguments()
	{

	}

	/**
	 * Reads what writeToParcel wrote: the count, then each key followed by its value.
	 */
	public Arguments(final Parcel IN)
	{
		final int SIZE = IN.readInt();
		// Each put reads two strings, key first. A parcel written in another layout shifts every
		// pair after the first mismatch.
		for(int i = 0; i < SIZE; i++)
			this.put(IN.readString(), IN.readString());
	}

	// PUBLIC METHODS ////////////////////////////////////////////////////////////////////////////////
	public void writeToParcel(final Parcel DEST)
	{
		DEST.writeInt(this.size());
		// Entries follow HashMap iteration order, which is not defined; this does not matter
		// because reading rebuilds a map.
		for(final Map.Entry<String, String> ENTRY : this.entrySet())
		{
			DEST.writeString(ENTRY.getKey());
			DEST.writeString(ENTRY.getValue());
		}
	}
}
