package ks.cm.antivirus.vault.model;

/**
 * One progress event of a vault task: its start (with the total), a step, an error on one file, or
 * its end (with the result and the error count).
 */
public class TaskProgress {
    private String taskName;
    private int total;
    private boolean started;
    private int progress;
    private String fileName;
    private int errorCode;
    private boolean hasError;
    private VaultModelResult result;
    private int errorCount;
    private boolean finished;

    public static Builder builder() {
        return new Builder();
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTotal() {
        return total;
    }

    public boolean isStarted() {
        return started;
    }

    public int getProgress() {
        return progress;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean hasError() {
        return hasError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public VaultModelResult getResult() {
        return result;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public static class Builder {
        private final TaskProgress p = new TaskProgress();

        public Builder taskName(String name) {
            p.taskName = name;
            return this;
        }

        public Builder total(int total) {
            p.total = total;
            return this;
        }

        public Builder started() {
            p.started = true;
            return this;
        }

        public Builder progress(int progress) {
            p.progress = progress;
            return this;
        }

        public Builder fileName(String fileName) {
            p.fileName = fileName;
            return this;
        }

        public Builder errorCode(int errorCode) {
            p.errorCode = errorCode;
            p.hasError = true;
            return this;
        }

        public Builder result(VaultModelResult result) {
            p.result = result;
            return this;
        }

        public Builder errorCount(int errorCount) {
            p.errorCount = errorCount;
            return this;
        }

        public Builder finished() {
            p.finished = true;
            return this;
        }

        public TaskProgress build() {
            return p;
        }
    }
}
