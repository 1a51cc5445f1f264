package app.core;

/**
 * A report the server refused.
 */
public class ReportFailure {
}
