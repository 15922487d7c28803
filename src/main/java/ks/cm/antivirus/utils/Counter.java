/*
 * Holds one shared atomic count reached through getInstance; createInstance supplies the object
 * the Singleton helper hands out, and reset sets the count back to zero.
 */
package ks.cm.antivirus.utils;

import com.alterel.security.util.Singleton;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {
	private static Singleton<Counter> instance = new Singleton<Counter>() {
		@Override
		protected Counter createInstance() {
			return new Counter();
		}
	};
	
	public static Counter getInstance() {
		return instance.get();
	}
	
	private AtomicInteger count = new AtomicInteger(0);
	
	public void reset() {
		count.set(0);
	}
	
	public int getCount() {
		return count.get();
	}
}
