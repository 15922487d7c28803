/*
 * Method-less type; fragments only hold a reference to it through setListener.
 */
package ks.cm.antivirus.antitheft.ui;

public interface AntitheftFragmentListener {
}
