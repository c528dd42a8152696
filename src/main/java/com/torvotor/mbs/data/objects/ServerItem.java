/*
 * Holds one entry of a server list: an id, an alias, an address and a current-server flag. All
 * values are fixed by a constructor and are only read afterwards.
 */
package com.torvotor.mbs.data.objects;

/**
 * data model class which holds the info of Server items in Server list.
 */

public class ServerItem {

    private int mServerId;
    private String mAliasName;
    private String mAddress;
    /**
     * Kept as an int rather than a boolean; the code accepts any value the caller passes.
     */
    private int isCurrentServer;

    public ServerItem(int pServerId, String pAliasName, String pAddress, int pIsCurrentServer) {
        this.mServerId = pServerId;
        this.mAliasName = pAliasName;
        this.mAddress = pAddress;
        this.isCurrentServer = pIsCurrentServer;
    }

    /**
     * Leaves mServerId at the int default 0, so getServerId returns 0 for items built this way.
     */
    public ServerItem(String pAliasName, String pAddress, int pIsCurrentServer) {
        this.mAliasName = pAliasName;
        this.mAddress = pAddress;
        this.isCurrentServer = pIsCurrentServer;
    }

    public int getServerId() {
        return mServerId;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getIsCurrentServer() {
        return isCurrentServer;
    }
}
