package app.core;

/**
 * A report the server accepted.
 */
public class ReportSuccess {
}
