package com.hyphenate.officeautomation.domain;

import org.json.JSONObject;

/** One option of the tenant (company) set on the app server, e.g. "address_book_visible". */
public class TenantOption {

    private final String optionName;
    private final String optionValue;

    public TenantOption(JSONObject json) {
        optionName = json.optString("optionName");
        optionValue = json.optString("optionValue");
    }

    public String getOptionName() {
        return optionName;
    }

    /** Mostly JSON text, such as {"rule":"1"}. */
    public String getOptionValue() {
        return optionValue;
    }
}
