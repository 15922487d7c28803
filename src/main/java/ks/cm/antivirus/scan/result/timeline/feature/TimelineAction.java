/*
 * Lists user actions on timeline cards, each bound to a fixed integer code.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

public enum TimelineAction {
    Present(1),
    ItemClick(2),
    BtnClick(3),
    BtnFacbookClick(4),
    BtnTwitterClick(5),
    BtnGooglePlusClick(6),
    Swipe(7),
    LeftBtnClick(8),
    MiddleBtnClick(9),
    RightBtnClick(10),
    BtnFacebookIgnore(11),
    EnterTimelinePage(12),

    /**
     * Codes jump from 12 to 15 here, so a code cannot be derived from ordinal.
     */
    VideoClick(15),
    VideoReachEnd(16);

    private final int code;

    private TimelineAction(int code) {
        this.code = code;
    }
}
