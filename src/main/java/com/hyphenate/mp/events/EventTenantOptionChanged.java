package com.hyphenate.mp.events;

/** A tenant option (TenantOptionCache) took a new value. */
public class EventTenantOptionChanged {

    private final String optionName;

    public EventTenantOptionChanged(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }
}
