package ks.cm.antivirus.common.cloud;

import ks.cm.antivirus.cloudconfig.CloudConfigManager;

/** Fetches the cloud assets (config files) on the first start after install. */
public class CloudAssetUpdater {
    private static final CloudAssetUpdater INSTANCE = new CloudAssetUpdater();

    public static CloudAssetUpdater getInstance() {
        return INSTANCE;
    }

    public void update() {
        CloudConfigManager.getInstance().load();
    }
}
