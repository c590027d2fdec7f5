/*
 * Starts the ping command as a child process and either collects all of its output or keeps only
 * its exit code. Both methods read the child's output to its end before waitFor.
 */
package es.obtenex.wifiscanpro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the system's ping (/system/bin/ping on a phone). Both calls block until ping ends, so call
 * them off the UI thread.
 */
public class WifiscanNetwork {

	/** Pings host four times and returns all that ping printed, errors included. */
	public static String ping(String host) throws IOException,
			InterruptedException {
		// Merging stderr into stdout means ping's error messages reach the caller in the same
		// text.
		Process p = new ProcessBuilder("ping", "-c", "4", host)
				.redirectErrorStream(true).start();
		BufferedReader salida = new BufferedReader(new InputStreamReader(
				p.getInputStream()));
		StringBuilder texto = new StringBuilder();
		String linea;
		// The output is read to its end before waitFor, so the child never blocks writing to a
		// full pipe.
		while ((linea = salida.readLine()) != null)
			texto.append(linea).append("\n");
		salida.close();
		p.waitFor();
		return texto.toString();
	}

	/** Pings ip once, waiting one second at most, and returns ping's exit code: 0 when it answers. */
	public static int pingHost(String ip) throws IOException,
			InterruptedException {
		Process p = new ProcessBuilder("ping", "-c", "1", "-W", "1", ip)
				.redirectErrorStream(true).start();
		while (p.getInputStream().read() != -1)
			; // ping's report is not needed, only its exit code
		// Reading the stream to its end above keeps the child from stalling, so this waitFor
		// returns once ping exits.
		return p.waitFor();
	}

}
