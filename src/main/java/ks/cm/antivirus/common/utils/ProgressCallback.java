package ks.cm.antivirus.common.utils;

/** Told each step of a GradualColorHelper run: the current pair of values (colours or times). */
public interface ProgressCallback {
    void onProgress(int from, int to);
}
