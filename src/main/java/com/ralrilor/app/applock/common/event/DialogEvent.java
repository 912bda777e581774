package com.ralrilor.app.applock.common.event;

/**
 * EventBus event asking a screen to act on a dialog; type 9 saves the first-run app selection
 * and asks for the secret question.
 */
public class DialogEvent {
    /**
     * Subscribers switch on this value to pick the action.
     */
    public int type;

    public DialogEvent(int type) {
        this.type = type;
    }
}
