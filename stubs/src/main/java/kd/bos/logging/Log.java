package kd.bos.logging;

/** Stand-in for the host platform: prints to the console. */
public class Log {
    private final String name;

    public Log(String name) { this.name = name; }
    public void info(String message) { System.out.println("[" + name + "] " + message); }
}
