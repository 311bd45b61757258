/*
 * Moves each test method's run into the Eclipse runtime. JUnit's own invocation is skipped, and
 * the test class is loaded again through the project bundle. A fresh instance is made with the
 * no-argument constructor, and the method of the same name is called with no arguments. A failure
 * inside is rethrown as its cause, so JUnit reports the test's own error rather than the
 * reflection wrapper.
 */
package com.ibm.debug.pdt.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test method inside the Eclipse runtime: the invocation JUnit made is skipped, and the
 * same method is invoked on the same test class loaded through the project bundle.
 */
public class InHost implements InvocationInterceptor
{
	@Override
	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
			ExtensionContext extensionContext) throws Throwable
	{
		invocation.skip();
		Method method = invocationContext.getExecutable();
		// This is a different Class object from the one JUnit loaded, so its static fields are not
		// shared with JUnit's copy.
		Class<?> inside = Host.bundle().loadClass(method.getDeclaringClass().getName());
		// Only parameterless methods are found. Methods that JUnit runs around the test act on
		// JUnit's instance, not on this one.
		Method target = inside.getDeclaredMethod(method.getName());
		target.setAccessible(true);
		Object instance = inside.getDeclaredConstructor().newInstance();
		try
		{
			target.invoke(instance);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}
}
