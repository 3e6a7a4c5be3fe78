// Stand-in for the IM SDK's upload callback, called from a worker thread.
package cn.wildfirechat.remote;

public interface UploadMediaCallback {
    void onSuccess(String url);

    void onFail(int errorCode);

    void onProgress(long current, long total);
}
