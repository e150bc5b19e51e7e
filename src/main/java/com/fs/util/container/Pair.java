package com.fs.util.container;

/**
 * Two values held together, such as a search location and the stream opened in it.
 */
public class Pair<A, B> {
	/**
	 * Set once in the constructor, with no setters.
	 */
	private A one;
	private B two;

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}

	public A getOne() {
		return one;
	}

	public B getTwo() {
		return two;
	}
}
