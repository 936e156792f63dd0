/*
 * Swaps System.out for a UTF-8 print stream over a byte buffer while the action runs, and puts the
 * old stream back even if the action throws. It then splits the captured text into lines.
 */
package com.dormelin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a demo main and returns the lines it printed.
 */
public class DemoOutput {
	public interface Main {
		void run() throws Exception;
	}

	public static List<String> of(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		// \R matches any line break, so \n and \r\n split alike; split drops trailing empty
		// strings, so a final newline adds no empty line.
		return Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
	}
}
