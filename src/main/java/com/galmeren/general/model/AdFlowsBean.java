package com.galmeren.general.model;

/**
 * An ad event of the game: its type and the ad's code id.
 */
public class AdFlowsBean {
    /**
     * Has no setter, so code here can only read event_type.
     */
    private int event_type;
    /**
     * Public and without accessors, so it is read and written directly.
     */
    public String ad_code_id;

    public int getEvent_type() {
        return event_type;
    }
}
