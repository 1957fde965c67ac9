package com.evrovel.scan.bean;

/**
 * The extra JSON of a push notification, e.g. {"action": "..."}.
 */
public class MessageDanaBean {

    /**
     * No setter: stays null unless set by reflection, such as JSON binding.
     */
    private String action;

    public String getAction() {
        return action;
    }
}
