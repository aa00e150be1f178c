/*
 * Creates instances of one stored class by calling its constructor that takes a
 * CindyScriptCompiler, and lets any reflective failure propagate to the caller.
 */
package de.telnetec.geometry.formula;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveFactory {
	private Class type;

	public Object create(CindyScriptCompiler compiler)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return this.type.getDeclaredConstructor(new Class[]{CindyScriptCompiler.class
		}).newInstance(new Object[]{compiler
		});
	}

	public ReflectiveFactory(Class type) {
		this.type = type;
	}
}
