package app.core;

/**
 * 进度回调
 */
public interface ProgressCallback {
    
    /**
     * 进度
     */
    void onProgress(int percent);

    /**
     * 完成
     */
    void onFinished();
}
