/*
 * Runs a body with System.out redirected into an in-memory buffer and returns what was printed, so
 * tests can read the lines ActionRunner prints.
 */
package com.teldarex.actions;

import com.install4j.runtime.ActionRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/** Runs actions as a user starts them, and returns what they print. */
public class Console {

	public static String run(String... args) throws Exception {
		return output(() -> {
			ActionRunner.main(args);
			return null;
		});
	}

	public static String output(Callable<?> body) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			body.call();
		} finally {
			// Restored even when the body throws; otherwise later output would keep going into the
			// buffer.
			System.setOut(out);
		}
		return bytes.toString();
	}
}
