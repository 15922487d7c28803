package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;

/**
 * A timeline card model adding no members to BaseCardModel.
 */
public class ItemCardModel extends BaseCardModel{
}
