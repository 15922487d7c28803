/*
 * Adapts the untyped Property.set to a typed float setter: set casts the value to Float, unboxes
 * it and passes it to setValue.
 */
package io.codetail.anim;

import android.util.Property;

public abstract class FloatProperty<T> extends Property {

  public FloatProperty(String name) {
    super(Float.class, name);
  }

  public final void setValue(T object, Float value) {
    setValue(object, value.floatValue());
  }

  public abstract void setValue(T object, float value);

  @Override public void set(Object object, Object value) {
    setValue((T) object, (Float) value);
  }
}
