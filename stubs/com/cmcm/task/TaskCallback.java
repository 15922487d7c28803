// Stand-in for the maker's task SDK: told how a task run by TaskExecutor ended.
package com.cmcm.task;

public interface TaskCallback {
    void onSuccess();

    void onFailure();

    void onCancel();
}
