/*
 * Empty generic base class with one type parameter and no members.
 */
package ks.cm.antivirus.base2;

public class BaseGroup<T> {

}
