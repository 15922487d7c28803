package ks.cm.antivirus.vault.report;

import ks.cm.antivirus.report.InfocEvent;

/**
 * A user action in the vault screens, or a task failure (task type and error code).
 */
public class ActionReport extends InfocEvent {
    private final int action;
    private final int errorCode;
    private int source;
    private int viewMode;

    public ActionReport(int action) {
        this(action, 0);
    }

    public ActionReport(int taskType, int errorCode) {
        this.action = taskType;
        this.errorCode = errorCode;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_vault_action";
    }

    @Override
    public String toString() {
        return "action=" + action + "&errcode=" + errorCode + "&source=" + source
                + "&viewmode=" + viewMode + "&ver=1";
    }
}
