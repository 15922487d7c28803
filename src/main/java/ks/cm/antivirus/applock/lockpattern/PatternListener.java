package ks.cm.antivirus.applock.lockpattern;

import java.util.List;

/**
 * Events of a pattern being drawn on a LockPatternView.
 */
public interface PatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<LockPatternView.Cell> pattern);

    void onPatternDetected(List<LockPatternView.Cell> pattern);
}
