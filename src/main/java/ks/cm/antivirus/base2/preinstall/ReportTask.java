/*
 * Async task that runs PreinstallChecker.reportPackages in the manual scenario off the calling
 * thread and returns nothing.
 */
package ks.cm.antivirus.base2.preinstall;

import ks.cm.antivirus.common.BaseAsyncTask;

class ReportTask extends BaseAsyncTask <Void, Void, Void> {
    final PreinstallChecker checker;
    ReportTask (PreinstallChecker checker) {
        this.checker = checker;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	checker.reportPackages(PreinstallEvent.USER_MANU );
        return null;
    }

}
