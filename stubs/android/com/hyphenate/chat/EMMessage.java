// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// one text message from one account to another.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String body;

    public EMMessage(String from, String to, String body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * Gives the text itself; the SDK's getBody returns an EMMessageBody object.
     */
    public String getBody() {
        return body;
    }
}
