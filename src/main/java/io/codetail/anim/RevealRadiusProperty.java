/*
 * Property named revealRadius that reads a Revealable's radius through get and writes it through
 * setValue, so the radius can be animated.
 */
package io.codetail.anim;

public class RevealRadiusProperty extends FloatProperty<Revealable> {

  public RevealRadiusProperty() {
    super("revealRadius");
  }

  @Override public void setValue(Revealable object, float value) {
    object.setRevealRadius(value);
  }

  @Override public Object get(Object object) {
    return getValue((Revealable) object);
  }

  public Float getValue(Revealable revealable) {
    return revealable.getRevealRadius();
  }
}
