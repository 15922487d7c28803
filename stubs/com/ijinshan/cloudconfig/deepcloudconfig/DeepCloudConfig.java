// Stand-in for the maker's second-level cloud config. No config server here: refresh() asks the
// cloud config client (see com.ijinshan.cloudconfig.core.CloudConfigManager) to update, which loads nothing.
package com.ijinshan.cloudconfig.deepcloudconfig;

import com.ijinshan.cloudconfig.core.CloudConfigManager;

public class DeepCloudConfig {
    private static final DeepCloudConfig sInstance = new DeepCloudConfig();
    private boolean networkConnected;
    private boolean defendProcess;

    public static DeepCloudConfig getInstance() {
        return sInstance;
    }

    public void init(boolean networkConnected, boolean defendProcess) {
        this.networkConnected = networkConnected;
        this.defendProcess = defendProcess;
    }

    public void refresh() {
        CloudConfigManager.update();
    }
}
