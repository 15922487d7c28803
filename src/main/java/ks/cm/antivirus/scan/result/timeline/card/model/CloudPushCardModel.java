/*
 * A plain timeline card whose push fields are written through a PushCardModelImpl that stores them
 * in this card itself.
 */
package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;

/**
 * Title:CloudPushCardModel
 * Description: 推送卡片Model
 * 
 */
public class CloudPushCardModel extends BaseCardModel {

    PushCardModelImpl impl;

    public CloudPushCardModel() {
        impl = new PushCardModelImpl(this);
    }

    public PushCardModelImpl getImpl() {
        return impl;
    }

}
