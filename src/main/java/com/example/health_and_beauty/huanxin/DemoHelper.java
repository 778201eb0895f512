/*
 * Holds one UserProfileManager in an eagerly created singleton; the manager keeps the current
 * user's avatar address, which stays null until setCurrentUserAvatar is called, and no access is
 * synchronized.
 */
package com.example.health_and_beauty.huanxin;

/**
 * 聊天帮助类：保存当前用户在聊天里的头像地址。
 */
public class DemoHelper {

    private static DemoHelper instance = new DemoHelper();
    private UserProfileManager userProfileManager = new UserProfileManager();

    public static DemoHelper getInstance() {
        return instance;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public static class UserProfileManager {

        private String currentUserAvatar;

        public void setCurrentUserAvatar(String url) {
            currentUserAvatar = url;
        }

        public String getCurrentUserAvatar() {
            return currentUserAvatar;
        }
    }
}
