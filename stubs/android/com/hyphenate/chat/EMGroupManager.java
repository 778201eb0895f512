// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// groups. The app has none, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
