/*
 * Builds a dynamic proxy whose calls become string-resource lookups through ResourceHelper. The
 * handler turns each call into a resource name and checks that an id exists. It then returns that
 * string, or falls back to the key. Each proxy keeps one helper for the context it was made with.
 */
package org.fenrenex.android.util;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Implements an interface of String methods with string resources. A method with a String argument
 * answers with the resource "&lt;method&gt;_&lt;argument&gt;" (option("difficulty") gives
 * R.string.option_difficulty), one without arguments with the resource named like the method.
 * Where no such resource exists, the argument (or the method name) itself is the answer.
 */
public class ResourceProxy
{
	public static <T> T create(Class<T> type, Context context)
	{
		final ResourceHelper helper = new ResourceHelper(context);
		InvocationHandler handler = new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception
			{
				// equals, hashCode and toString arrive here too; equals compares proxy identity,
				// and the others run on the handler object itself instead of becoming resource
				// names.
				if (method.getDeclaringClass() == Object.class)
				{
					return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
				}
				// Only the first argument counts, and String.valueOf turns a null argument into
				// "null", so option(null) looks up option_null and answers "null" when that
				// resource is absent.
				String key = args != null && args.length > 0 ? String.valueOf(args[0]) : method.getName();
				String name = args != null && args.length > 0 ? method.getName() + "_" + key : key;
				try
				{
					// A RuntimeException from the id lookup is taken to mean the resource is
					// missing; the id itself is not kept.
					helper.getResourceId("string", name);
				}
				catch (RuntimeException missing)
				{
					return key;
				}
				// The string is fetched by name again, not by the id checked above.
				return helper.getString(name);
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
