package unnamed;

import java.io.PrintStream;

/**
 * Prints a debug line: the value appended to the prefix. The call sites use several names for
 * this one operation; each other name calls the first.
 */
public final class DebugLogger {

    public static void appendAndPrint(StringBuilder prefix, String value, PrintStream out) {
        out.println(prefix.append(value));
    }

    public static void appendAndPrintln(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }

    public static void log(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }

    public static void print(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }

    public static void printAppended(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }

    public static void printLine(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }

    public static void println(StringBuilder prefix, String value, PrintStream out) {
        appendAndPrint(prefix, value, out);
    }
}
