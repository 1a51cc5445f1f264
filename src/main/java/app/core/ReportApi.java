/*
 * Callback contract through which a stats report send hands back its outcome.
 */
package app.core;

/**
 * Results of a StatsReporter send.
 */
public class ReportApi {

    /**
     * One of the two methods is called per send, on the thread that sent the report.
     */
    public interface ReportListener {
        void onSuccess(ReportSuccess success);

        void onFailure(ReportFailure failure);
    }
}
