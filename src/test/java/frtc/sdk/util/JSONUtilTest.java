/*
 * Checks how JSONUtil writes and reads SDK parameter and status types: field names as JSON keys,
 * enum values by name, and null instead of an exception for text that does not parse.
 */
package frtc.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import frtc.sdk.NoiseBlockParam;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.jni.support.MakeCallParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    @Test
    public void makeCallParamRoundTripsUnderItsFieldNames() {
        // The two rates (4096, 2048) are distinct, so a swap between uplink and downlink would
        // show in the round trip.
        MakeCallParam param = new MakeCallParam("123456", "host:443", "Alice", "token", "pw", 4096, 2048, "u1");
        String json = JSONUtil.toJson(param);
        // Reading the JSON as a string map lets the test check a key name, meetingNumber,
        // directly.
        Map<String, String> keys = JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
        assertEquals("123456", keys.get("meetingNumber"));
        MakeCallParam back = JSONUtil.toObject(json, MakeCallParam.class);
        assertEquals("Alice", back.displayName);
        assertEquals(2048, back.downlinkCallRate);
    }

    @Test
    public void callStatusReadsTheStateByName() {
        CallStatus status = JSONUtil.toObject("{\"callState\":\"CALL_STATE_CONNECTED\",\"reason\":7}", CallStatus.class);
        assertEquals(CallState.CALL_STATE_CONNECTED, status.getCallState());
        assertEquals(7, status.getReason());
    }

    @Test
    public void noiseBlockParamIsSentAsEnabled() {
        NoiseBlockParam param = new NoiseBlockParam();
        param.setEnabled(true);
        // Only the enabled field is written, with no other keys.
        assertEquals("{\"enabled\":true}", JSONUtil.toJson(param));
    }

    @Test
    public void textThatDoesNotParseGivesNull() {
        // toObject returns null rather than throwing on malformed text.
        assertNull(JSONUtil.toObject("not json {", CallStatus.class));
    }
}
