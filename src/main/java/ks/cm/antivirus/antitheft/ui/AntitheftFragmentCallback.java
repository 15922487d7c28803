/*
 * Method-less type that fragments hold through setFragmentListener; it declares no callbacks.
 */
package ks.cm.antivirus.antitheft.ui;

public interface AntitheftFragmentCallback {
}
