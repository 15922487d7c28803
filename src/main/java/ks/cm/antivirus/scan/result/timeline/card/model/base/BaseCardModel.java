package ks.cm.antivirus.scan.result.timeline.card.model.base;

/**
 * A timeline card shown at its present time.
 */
public class BaseCardModel extends CardDataStore {

    private long presentTime;
    private String contentId;

    public void setPresentTime(long presentTime) {
        this.presentTime = presentTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
