package kd.bos.logging;

/** Stand-in for the host platform. */
public class Log {
	public void info(String message) { System.out.println(message); }
}
