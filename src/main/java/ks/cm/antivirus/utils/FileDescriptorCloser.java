/*
 * Closes a file descriptor by reflection, by calling close(FileDescriptor) on the object in the
 * static "os" field of libcore.io.Libcore. Every reflection or invocation failure is swallowed, so
 * the caller cannot tell whether the descriptor was closed.
 */
package ks.cm.antivirus.utils;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileDescriptorCloser {
	public static void closeFileDescriptor(FileDescriptor fd) {
		try {
			final Class<?> lcoreClass = Class
					.forName("libcore.io.Libcore");
			try {
				Field os = lcoreClass.getDeclaredField("os");
				try {
					os.setAccessible(true);
					// The field is static, so it is read with a null receiver, and the method is
					// then looked up on that object's runtime class.
					Object osObj = os.get(null);
					Class<?> osClass = osObj.getClass();
					try {
						Method method = osClass.getMethod("close",
								new Class<?>[] { FileDescriptor.class});
						try {
							method.invoke(osObj,
									new Object[] { fd });
						} catch (InvocationTargetException e) {
						}
					} catch (NoSuchMethodException e) {
					}
				} catch (IllegalAccessException | IllegalArgumentException e) {
				}
			} catch (NoSuchFieldException e) {
			}
		} catch (ClassNotFoundException e) {
		}
	}
}
