/*
 * Holds one saved game as a unique name, a data string and an id, with Gson SerializedName keys
 * "uniqueName", "data" and "id". Two instances are equal and hash alike when their unique names
 * match, null included, so the name alone identifies a save in sets and maps.
 */
package com.BeldeFen;

import com.google.gson.annotations.SerializedName;

public class SavedGame {

	@SerializedName("uniqueName")
	private String mUniqueName;
	
	@SerializedName("data")
    private String mData;
	
	@SerializedName("id")
    private String mId;
	
	/**
	 * Gson can use this no-arg constructor, leaving data as "nothing" until the JSON fills it.
	 */
	public SavedGame() {
		mData = "nothing";
	}
	
	public SavedGame(String uniqueName, String data, String id) {
		setUniqueName(uniqueName);
		setData(data);
		setId(id);
	}
	
	@Override 
	public String toString() {
        return getUniqueName();
    }

	public String getUniqueName() {
		return mUniqueName;
	}
	
	public final void setUniqueName(String uniqueName) {
		mUniqueName = uniqueName;
	}
	
	public String getData() {
		return mData;
	}
	
	public final void setData(String data) {
		mData = data;
	}
	
	public String getId() {
		return mId;
	}
	
	public final void setId(String id) {
		mId = id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SavedGame)) {
			return false;
		}
		String otherName = ((SavedGame) o).mUniqueName;
		return mUniqueName == null ? otherName == null : mUniqueName.equals(otherName);
	}
	
	@Override
	public int hashCode() {
		return mUniqueName == null ? 0 : mUniqueName.hashCode();
	}
}
