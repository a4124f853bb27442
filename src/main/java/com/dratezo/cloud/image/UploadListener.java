package com.dratezo.cloud.image;

import okhttp3.Callback;

public interface UploadListener extends Callback {

    public void onProgress(long total , long progress);
}
