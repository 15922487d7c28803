package ks.cm.antivirus.scan.result.timeline.card.model.base;

/**
 * A card placed on top of the timeline by its priority.
 */
public class PriorityCardModel extends CardDataStore {

    private double priority;
    private String contentId;

    public void setPriority(double priority) {
        this.priority = priority;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
