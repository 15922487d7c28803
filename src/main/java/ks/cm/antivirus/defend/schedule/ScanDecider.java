/*
 * Stub decision maker: decide returns 0 for every task and callback.
 */
package ks.cm.antivirus.defend.schedule;

class ScanDecider {

    int decide(byte whatTask, ScanCallback holder) {
        return 0;
    }
}
