/*
 * Feeds hand-built login responses through JsonParser.getLoginData and reads back what
 * PreferenceManager keeps. A member login should keep the trainer info and the offers, and a
 * trainer login should keep the matched users. Each test saves the user level before parsing and
 * supplies the keys that go with that level. The last test checks that clear forgets the token.
 */
package com.renterio.everybody.app.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.SuggestTrainers;
import com.renterio.everybody.model.Trainer;
import com.renterio.everybody.rest.handler.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the login response leaves in the preferences, and logout's clear(). */
@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    // the contract keys that suggestTrainers and matchedUsers share
    private static final String CONTRACT = "\"name\":\"박지민\",\"nickname\":\"지민\",\"nickName\":\"지민\",\"pictureUrl\":null,"
            + "\"ptot\":\"0\",\"count\":2,\"total\":10,\"startDate\":\"2026-03-01 00:00:00\",\"endDate\":\"2026-06-01 00:00:00\"";

    /**
     * Wraps the given fields in a response whose myInfo, updatedRoutines and monthlyData carry
     * nothing, so only the fields under test hold data. The rest argument must not end with a
     * comma, because the closing brace follows it directly.
     */
    private static void login(int level, String rest) {
        PreferenceManager.getInstance().saveUserLevel(level);
        JsonObject jo = new Gson().fromJson("{\"myInfo\":null,\"updatedRoutines\":[],\"monthlyData\":[]," + rest + "}", JsonObject.class);
        JsonParser.getInstance().getLoginData(jo, RuntimeEnvironment.getApplication());
    }

    @Test
    public void memberLoginKeepsTrainerInfoAndSuggestions() {
        login(0, "\"dailyData\":null,"
                + "\"trainerInfo\":{\"id\":\"coach\",\"level\":1,\"nickName\":\"코치\",\"addrCity\":\"세종특별자치시\",\"addrArea\":\"\",\"addrDetail\":\"한솔동\",\"starSum\":9,\"starCount\":2},"
                + "\"suggestTrainers\":[{\"matchSeq\":3,\"id\":\"coach\",\"comment\":\"PT 10회\"," + CONTRACT + "},"
                + "{\"matchSeq\":4,\"id\":\"coach2\",\"comment\":\"OT\"," + CONTRACT + "}]");

        // The trainer is rebuilt from trainerInfo; starSum 9 comes back as an int.
        Trainer trainer = PreferenceManager.getInstance().getTrainerInfo();
        assertEquals("coach", trainer.getId());
        assertEquals("코치", trainer.getNickName());
        assertEquals("한솔동", trainer.getAddrDetail());
        assertEquals(9, trainer.getStarSum());

        // read back newest first
        ArrayList<SuggestTrainers> offers = PreferenceManager.getInstance().getSuggestTrainersList();
        // Offers arrive as matchSeq 3 and then 4, so reading them back puts 4 at index 0 and the
        // first offer, 3, at index 1.
        assertEquals(2, offers.size());
        assertEquals(4, offers.get(0).getMatchSeq());
        assertEquals("PT 10회", offers.get(1).getComment());
        assertEquals(10, offers.get(1).getTotal());
        // total and endDate come from the contract fields shared by both offers and are returned
        // unchanged.
        assertEquals("2026-06-01 00:00:00", offers.get(1).getEndDate());
    }

    @Test
    public void trainerLoginKeepsMatchedUsers() {
        // One matched user, with dailyData as an empty array rather than null as in the member
        // case.
        login(1, "\"dailyData\":[],\"matchedUsers\":[{\"matchSeq\":7,\"id\":\"kimcs\",\"status\":\"Y\",\"phone\":\"010-1234-5678\","
                + "\"addrCity\":\"서울특별시\",\"addrArea\":\"종로구\",\"addrDetail\":\"사직동\",\"comment\":\"\",\"recently\":null," + CONTRACT + "}]");

        ArrayList<MatchedUser> users = PreferenceManager.getInstance().getManagedUserList();
        assertEquals(1, users.size());
        assertEquals(7, users.get(0).getMatchSeq());
        assertEquals("kimcs", users.get(0).getId());
        assertEquals("Y", users.get(0).getStatus());
        // The nickname is read from the lower-case nickname key of the shared fields, and count 2
        // also comes from there.
        assertEquals("지민", users.get(0).getNickname());
        assertEquals(2, users.get(0).getCount());
    }

    @Test
    public void clearForgetsTheToken() {
        // After clear, getToken must return null.
        PreferenceManager.getInstance().saveToken("token-1");
        PreferenceManager.getInstance().clear();
        assertNull(PreferenceManager.getInstance().getToken());
    }
}
