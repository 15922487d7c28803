/*
 * Objects with a reveal radius; the field is one shared RevealRadiusProperty.
 */
package io.codetail.anim;

public interface Revealable {

  void setRevealRadius(float radius);

  float getRevealRadius();

  RevealRadiusProperty revealRadiusProperty = new RevealRadiusProperty();
}
