/*
 * Stand-in for the chat SDK's location message body (the SDK itself can't be had): a place by
 * its address and coordinates.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMLocationMessageBody extends EMMessageBody {

    EMLocationMessageBody(String address, double latitude, double longitude) {
        super(json("address", address, "latitude", latitude, "longitude", longitude));
    }

    EMLocationMessageBody(JSONObject data) {
        super(data);
    }
}
