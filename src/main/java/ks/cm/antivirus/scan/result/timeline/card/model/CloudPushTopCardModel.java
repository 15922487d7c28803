/*
 * A priority timeline card whose push fields are written through a PushCardModelImpl that stores
 * them into this card's own data.
 */
package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.PriorityCardModel;

/**
 * Title:CloudPushTopCardModel
 * Description: 推送卡片Model
 * 
 */
public class CloudPushTopCardModel extends PriorityCardModel {

    PushCardModelImpl impl;

    public CloudPushTopCardModel() {
        impl = new PushCardModelImpl(this);
    }

    public PushCardModelImpl getImpl() {
        return impl;
    }

}
