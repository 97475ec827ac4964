/*
 * Checks that WaquAPI.parseGetUrl appends ParamBuilder pairs to SEARCH_VIDEOS in insertion order
 * with encoded values, and returns the base unchanged when there are none.
 */
package com.belvilor.android.general.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamBuilderTest {

    @Test
    public void parseGetUrlJoinsParamsInOrderEncoded() {
        ParamBuilder pb = new ParamBuilder();
        // A null value becomes empty ("sid="), a long prints in full, a space encodes as "+" and
        // "&" as "%26".
        pb.append("sid", null);
        pb.append("size", 10);
        pb.append("fk", 12345678901L);
        pb.append("q", "猫 & dog");
        assertEquals("http://appserver.example/m/and/s.json?sid=&size=10&fk=12345678901&q=%E7%8C%AB+%26+dog",
                WaquAPI.parseGetUrl(pb.getParamList(), WaquAPI.SEARCH_VIDEOS));
        assertEquals(WaquAPI.SEARCH_VIDEOS, WaquAPI.parseGetUrl(new ParamBuilder().getParamList(), WaquAPI.SEARCH_VIDEOS));
    }
}
