package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for RongCloud's user info (io.rong.imlib.model.UserInfo): id, name and portrait of a
 * chat user.
 */
public class UserInfo {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
