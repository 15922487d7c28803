package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;

/**
 * 包监控卡片.
 */
public class PkgMonitorCardModel extends BaseCardModel  {
}
