// Stand-in for the maker's cloud config updater. No config server here: update() reloads the local
// config (see com.ijinshan.cloudconfig.core.CloudConfigManager), which ships empty.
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
