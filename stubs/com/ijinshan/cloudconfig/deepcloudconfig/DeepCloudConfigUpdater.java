// Stand-in for the maker's cloud config updater. No config server here: update() asks the cloud
// config client (see com.ijinshan.cloudconfig.core.CloudConfigManager) to update, which loads nothing.
package com.ijinshan.cloudconfig.deepcloudconfig;

import com.ijinshan.cloudconfig.core.CloudConfigManager;

public class DeepCloudConfigUpdater {
    private static final DeepCloudConfigUpdater sInstance = new DeepCloudConfigUpdater();

    public static DeepCloudConfigUpdater getInstance() {
        return sInstance;
    }

    public void update() {
        CloudConfigManager.update();
    }
}
