/*
 * Stand-in for the ShareSDK social sign-in SDK (not served by any registry): the signed-in user of
 * a platform, held in memory.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void set(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    void clear() {
        set(null, null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
