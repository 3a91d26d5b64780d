package com.lorderen.amtalee.block;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * GL stand-in for tests: accepts every GL10, GL11 and GL11Ext call, records the names called
 * (and each texture bound, as "glBindTexture NAME"), and hands out texture names 1, 2, 3 ... from glGenTextures.
 * Like Android's GL, the array pointer calls take only direct buffers.
 */
public class GlStub {
	public final List<String> calls = new ArrayList<String>();

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GlStub.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
				calls.add(method.getName());
				Object last = args == null ? null : args[args.length - 1];
				if (method.getName().endsWith("Pointer") && last instanceof java.nio.Buffer
						&& !((java.nio.Buffer) last).isDirect()) {
					throw new IllegalArgumentException("Must use a native order direct Buffer");
				}
				if (method.getName().equals("glBindTexture")) {
					calls.add("glBindTexture " + args[1]);
				}
				if (method.getName().equals("glGenTextures")) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = i + 1;
					}
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
			});

	public int count(String name) {
		int n = 0;
		for (String call : calls) {
			if (call.equals(name))
				n++;
		}
		return n;
	}
}
