package sample;

import splat.Variables;

/**
 * The features of the sample, in log order: A, B, C.
 */
public class FooVariables extends Variables {

	private static final FooVariables singleton = new FooVariables();

	private FooVariables() {
		super("A", "B", "C");
	}

	public static FooVariables getSingleton() {
		return singleton;
	}

	public boolean isA() {
		return get("A");
	}

	public boolean isB() {
		return get("B");
	}

	public boolean isC() {
		return get("C");
	}
}
