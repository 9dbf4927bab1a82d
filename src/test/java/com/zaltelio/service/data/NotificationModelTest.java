/*
 * Robolectric tests that parse notification JSON with Gson into NotificationInfo, send the result
 * through an Android Parcel by way of writeToParcel and CREATOR, and check the commands and fields
 * that come out. One test feeds a full payload. The other feeds sparse and empty payloads and
 * expects fallback title and content texts, id 0 for an id that is not a number, and null commands
 * where the JSON has none.
 */
package com.zaltelio.service.data;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Robolectric gives the JVM test a working android.os.Parcel, which both helpers below need.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationModelTest {

    /**
     * A fresh Gson is used each time, so the keys in the test JSON (open_command, delete_command,
     * args) are what NotificationInfo itself has to map.
     */
    private static NotificationInfo read(String json) {
        return new Gson().fromJson(json, NotificationInfo.class);
    }

    private static NotificationInfo roundTrip(NotificationInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // A sentinel written after the object: if writeToParcel and createFromParcel disagree on
        // how much they use, the readInt below lands elsewhere and the 7 check fails.
        parcel.writeInt(7);
        // Rewinds so that CREATOR reads from the first byte just written.
        parcel.setDataPosition(0);
        NotificationInfo copy = NotificationInfo.CREATOR.createFromParcel(parcel);
        assertEquals(7, parcel.readInt());
        // Recycled only after the sentinel check, since a pooled parcel can no longer be read.
        parcel.recycle();
        return copy;
    }

    @Test
    public void payloadSurvivesGsonAndParcel() {
        NotificationInfo copy = roundTrip(read("{\"open_command\":{\"type\":1,\"args\":{\"url\":\"http://a.example/x\"}},"
                + "\"delete_command\":{\"type\":2,\"args\":{\"title\":\"Bye\",\"positive_text\":\"OK\",\"negative_text\":\"No\",\"url\":\"http://a.example/d\"}},"
                + "\"args\":{\"id\":\"42\",\"title\":\"Rates\",\"content\":\"USD up\",\"image\":\"http://a.example/i.png\",\"icon\":\"ic\"}}"));
        assertEquals(1, copy.getOpenCommand().getType());
        assertEquals("http://a.example/x", copy.getOpenCommand().getArguments().get(CommandInfo.KEY_URL));
        assertEquals(2, copy.getDeleteCommand().getType());
        assertEquals("Bye", copy.getDeleteCommand().getArguments().get(CommandInfo.KEY_TITLE));
        assertEquals("OK", copy.getDeleteCommand().getArguments().get(CommandInfo.KEY_POSITIVE_TEXT));
        assertEquals("No", copy.getDeleteCommand().getArguments().get(CommandInfo.KEY_NEGATIVE_TEXT));
        // The id comes in as the string "42" inside args, yet getId gives the int 42.
        assertEquals(42, copy.getId());
        assertEquals("Rates", copy.getTitle());
        assertEquals("USD up", copy.getContent());
        assertEquals("http://a.example/i.png", copy.getImage());
        assertEquals("ic", copy.getIcon());
        // All five args keys (id, title, content, image, icon) stay in the arguments map.
        assertEquals(5, copy.getArguments().size());
    }

    @Test
    public void absentFieldsFallBack() {
        NotificationInfo sparse = read("{\"args\":{\"id\":\"abc\"}}");
        assertEquals("No title found", sparse.getTitle());
        assertEquals("No content found", sparse.getContent());
        // A non-numeric id such as "abc" gives 0, while the raw string stays in the arguments map,
        // as checked after the round trip.
        assertEquals(0, sparse.getId());
        NotificationInfo copy = roundTrip(sparse);
        // Commands missing from the JSON must come back as null, so the parcel format has to
        // record that they are absent.
        assertNull(copy.getOpenCommand());
        assertNull(copy.getDeleteCommand());
        assertEquals("abc", copy.getArguments().get(NotificationInfo.KEY_ID));
        assertEquals("No title found", copy.getTitle());
        // An empty object has no args map at all, yet it still yields the fallback content and,
        // after a round trip, an empty arguments map.
        assertEquals("No content found", read("{}").getContent());
        assertEquals(0, roundTrip(read("{}")).getArguments().size());
        // A command whose args is JSON null comes back with an empty map, not a null one.
        assertEquals(0, roundTrip(read("{\"open_command\":{\"type\":1,\"args\":null}}")).getOpenCommand().getArguments().size());
    }
}
