/*
 * Package-private interface with no members, so implementing it adds only a type and no methods.
 */
package ks.cm.antivirus.scan;

interface ScanMarker {

}
