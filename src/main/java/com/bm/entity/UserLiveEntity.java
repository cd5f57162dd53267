/*
 * Serializable record holding a title, channel id, live address, room id and user name.
 */
package com.bm.entity;

import java.io.Serializable;

public class UserLiveEntity implements Serializable {
	public String title;
    public String  channelId;
    public String  liveAddress;
    public String  avRoomId;
    public String  userName;

}
