/*
 * Runs CAUser's login, profile, role and logout calls after init and checks that each record
 * carries the current user. Setters change stored user fields that later records report. The
 * second test checks that the play-time counter feeds a logout's onlineDuration and is reset after
 * logout.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class CAUserTest extends HostTestBase {
    @Test
    public void accountAndRoleEventsCarryTheUser() throws Exception {
        initGame();
        CAUser.loginStart("ch-7");
        CAUser.setAccountType("guest");
        // Gender constants reach the record as strings: GENDER_FEMALE arrives as "2", and
        // GENDER_MALE below as "1".
        CAUser.loginSuccess("u-7", 20, CAUser.GENDER_FEMALE, "ch-7");
        CAUser.setAge(21);
        CAUser.setGender(CAUser.GENDER_MALE);
        CAUser.createRole("r-1", "Hero", "3", "mage", "s1");
        CAUser.setLevel(4);
        CAUser.loginFailed("bad password");
        CAUser.logout();

        assertEquals("ch-7", await("login", "started").getString("channelID"));
        JSONObject login = await("login", "successed");
        assertEquals("account", login.getString("category"));
        assertEquals("u-7", login.getString("userID"));
        assertEquals("20", login.getString("age"));
        assertEquals("2", login.getString("sex"));
        // Exactly three role records are awaited, from setAccountType, createRole and setLevel;
        // the indexes below rely on them arriving in call order.
        awaitTrue("role events missing", () -> mine().stream().filter(e -> "role".equals(e.optString("eventID"))).count() == 3);
        List<JSONObject> roles = mine().stream().filter(e -> "role".equals(e.optString("eventID"))).collect(Collectors.toList());
        assertEquals("guest", roles.get(0).getJSONObject("eventValue").getString("accountType"));
        JSONObject role = roles.get(1);
        assertEquals("Hero", role.getJSONObject("eventValue").getString("userName"));
        // The role record reports the age and gender set after login, not the 20 and female given
        // to loginSuccess.
        assertEquals("21", role.getString("age"));
        assertEquals("1", role.getString("sex"));
        assertEquals(4, roles.get(2).getJSONObject("eventValue").getInt("level"));
        assertEquals("bad password", await("login", "failed").getString("exitFailDesc"));
        assertEquals("u-7", await("logout", "successed").getString("userID"));
    }

    @Test
    public void playTimeReachesLogoutAndARepeatLoginKeepsTheUser() throws Exception {
        initGame();
        CAUser.loginSuccess("u-8");
        sleep(3000);
        // Three real seconds must count as at least two seconds of play time.
        assertTrue(CAAgent.sharedInstance().getPlayTime() >= 2);

        // The same user again: the open session is logged out first, and the user stays stored.
        CAUser.loginSuccess("u-8");
        CAUser.logout();

        // One logout comes from the repeated login and one from logout(), in that order.
        awaitTrue("two logouts expected", () -> logouts().size() == 2);
        // The first session's duration covers the three-second wait.
        assertTrue(logouts().get(0).getLong("onlineDuration") >= 2);
        assertEquals("u-8", logouts().get(0).getString("userID"));
        assertEquals("u-8", logouts().get(1).getString("userID"));
        // Logout resets the agent's play-time counter to zero.
        assertEquals(0, CAAgent.sharedInstance().getPlayTime());
    }

    /**
     * Logout records of this test, in the order the collector accepted them.
     */
    private List<JSONObject> logouts() {
        return mine().stream().filter(e -> "logout".equals(e.optString("eventID"))).collect(Collectors.toList());
    }
}
