package com.ralnolia.framework.api;


import org.json.JSONObject;
import com.dralavan.ralnolia.StubServerRule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The client as the app gets it from RalnoliaServerFactory, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RalnoliaServerStubTest {

    @ClassRule
    public static final StubServerRule sStub = new StubServerRule();

    private static RalnoliaServer server() {
        return RalnoliaServerFactory.getServer("https://server.example", null, null);
    }

    @Test
    public void limitStopsAtOnePage() throws Exception {
        Device[] devices = server().getRecentPopularDevices(null, "2", null, "True");

        assertEquals(2, devices.length);
        assertEquals(6, devices[0].getTotalDevicesCount());
    }

    @Test
    public void postedCompareIsReadBackAndARefusedOneIsAWSError() throws Exception {
        Map<String, Object> compare = new HashMap<>();
        compare.put("user_ref", "user1_a1f3");
        compare.put("model_set", "Mi 5/OnePlus 3T");
        compare.put("category", "user");
        compare.put("compare_count", 2);
        try {
            server().addCompares(compare);
            fail("compare without id_set stored");
        } catch (WSError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("id_set"));
        }

        compare.put("id_set", "6/7");
        String id = String.valueOf(new JSONObject(server().addCompares(compare)).getInt("id"));
        my_Compares[] read = server().getComparesInIdset(id, null);
        assertEquals(1, read.length);
        assertEquals("6/7", read[0].getId_set());
        assertEquals(2, read[0].getCompare_count());
    }
}
