package com.dratezo.cloud.image;

import com.dratezo.CertificateAct;
import com.dratezo.bean.User;
import com.dratezo.config.Const;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImageUploadUtil {
    private static final String TAG = "ImageUploadUtil";
   private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");

    private static final int TYPE_IMAGE_AVATAR = 1;
    private static final int TYPE_IMAGE_CERTIFICATE = 2;
    
    public static void uploadImage(CertificateAct act, File file) {
    	MyLog.v(TAG, "uploadImage start");
    	
    	int statusCode = -100;
    	String d1 = null;
    	try {
	        HttpClient httpclient = new DefaultHttpClient();    
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        
	        HttpPost httppost = new HttpPost(Const.PIC_URL);
	
	        MultipartEntity mpEntity = new MultipartEntity();
	        ContentBody cbFile = new FileBody(file);
	        
	        mpEntity.addPart("d3", cbFile);
	        
	        Settings settings = Settings.getInstance();
			User user = settings.getUserMeta();
	    	ContentBody uidTxt = new StringBody(String.valueOf(user.uid), Charset.forName("utf-8"));
	    	ContentBody typeTxt = new StringBody(String.valueOf(TYPE_IMAGE_CERTIFICATE), Charset.forName("utf-8"));
	    	mpEntity.addPart("d1", uidTxt);
	    	mpEntity.addPart("d2", typeTxt);
	        
	        httppost.setEntity(mpEntity);
	        MyLog.d(TAG, "executing pic upload request " + httppost.getRequestLine()); 
	
	        HttpResponse response = httpclient.execute(httppost);
	        
            statusCode = response.getStatusLine().getStatusCode();
            MyLog.v(TAG, "upload pic statusCode=" + statusCode);
            
    		if (null != file
    				&& file.exists()) {
    			file.delete();
    		}
    		
    		String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
    		JSONObject jObjResult = new JSONObject(strResult);
    		if (null != jObjResult) {
    			// The result code in the body replaces the HTTP status
    			if (jObjResult.has("a")) {
	            	statusCode = jObjResult.getInt("a");
	            }
	            if (jObjResult.has("d")) {
	            	String strData = jObjResult.getString("d");
	            	JSONObject dataObj = new JSONObject(strData);
	            	d1 = dataObj.getString("d1");
	            }
	            MyLog.v(TAG, "statusCode=" + statusCode);
	            MyLog.v(TAG, "d1=" + d1);
    		}
    	} catch (Exception ex) {
    		MyLog.d(TAG, "uploadImage failed Exception:" + ex);
    		statusCode = -100;
        }
    	
        MyLog.e(TAG, "uploadImage end" + d1);
        
        int type = 101;
        if (HttpStatus.SC_OK == statusCode)  {
            type = 100;
            act.publishProgress(type, d1);
        }
        else {
            type = 101;
            act.publishProgress(type, d1);
        }
    }
    
    public Call uploadFile(String url, File file, Headers headers , UploadListener uploadListener) {
        RequestBody fileBody;

        Request request;
        OkHttpClient okHttpClient;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        fileBody = createUploadRequestBody(MultipartBody.FORM , file , uploadListener);
        multipartBuilder.addPart(headers, fileBody);
        request = new Request.Builder()
                .url(url)
                .post(multipartBuilder.build())
                .build();
        okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(uploadListener);
        return call;
    }

    public RequestBody createUploadRequestBody(final MediaType contentType, final File file , final UploadListener uploadListener){

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long remaining = contentLength();
                    // Copy in 2 KB chunks, reporting the bytes still to send
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        if(uploadListener != null){
                            uploadListener.onProgress(contentLength(), remaining -= readCount);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }
}
