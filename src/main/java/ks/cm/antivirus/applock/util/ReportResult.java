package ks.cm.antivirus.applock.util;

/**
 * The reported value is the ordinal, so keep this order and only append.
 */
enum ReportResult {
    NA, // invalid value
    SUCCESS, // succeeded in getting data
    NETWORK_ERROR, // network error
    DATA_ERROR, // data error
}
