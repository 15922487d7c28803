package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;

/**
 * Title:AlertCardModel
 * Description: 提示卡片Model
 * 
 */
public class AlertCardModel extends BaseCardModel {
}
