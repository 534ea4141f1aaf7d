/*
 * Checks, without Robolectric, that Gson writes SavedGame under the keys uniqueName, data and id
 * and reads it back. It also checks that equality and hashing depend on the unique name alone.
 */
package com.BeldeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SavedGameTest {

	@Test
	public void gsonWritesAndReadsTheSavedKeys() {
		Gson gson = new Gson();
		String json = gson.toJson(new SavedGame("slot1", "chapter 3", "42"));

		JsonObject object = gson.fromJson(json, JsonObject.class);
		assertEquals("slot1", object.get("uniqueName").getAsString());
		assertEquals("chapter 3", object.get("data").getAsString());
		assertEquals("42", object.get("id").getAsString());

		SavedGame read = gson.fromJson(json, SavedGame.class);
		assertEquals("slot1", read.getUniqueName());
		assertEquals("chapter 3", read.getData());
		assertEquals("42", read.getId());
	}

	@Test
	public void savedGamesAreEqualByUniqueName() {
		assertEquals(new SavedGame("slot1", "a", "1"), new SavedGame("slot1", "b", "2"));
		assertNotEquals(new SavedGame("slot1", "a", "1"), new SavedGame("slot2", "a", "1"));
		// Equality must also hold for two games built with the no-argument constructor.
		assertEquals(new SavedGame(), new SavedGame());

		Set<SavedGame> games = new HashSet<>();
		games.add(new SavedGame("slot1", "a", "1"));
		games.add(new SavedGame("slot1", "b", "2"));
		// The second add is a duplicate by name, so hashCode must agree with equals on the name
		// alone.
		assertEquals(1, games.size());
	}
}
