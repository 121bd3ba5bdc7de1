/*
 * Performs one HTTP GET or POST described by a RequestInfo and copies a 200 response body into a
 * local file, returning that file or null. simpleDownload builds the request and may add an auth
 * Cookie from Account's token state. It stores any token the server sends back, then
 * openResponseEntity, readFromResponse and transferData stream the body through a DownloadState.
 * Failures become a status code, either the one a StopRequest carries or 491. The finally block
 * closes the stream and client and deletes the file for any status other than 200.
 */
package com.baidu.android.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.account.util.Account;
import com.baidu.android.account.util.EbpayHttpClient;
import com.baidu.android.account.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 
 * (Used internally to download files. It can be configured by request, like do not uncompress)
 * 
 */
public class Downloader {

    /**
     * Used for Account lookups, HTTP client creation and generating save files.
     */
    private final Context mContext;

    public Downloader(Context context) {
        mContext = context;
    }

    /**
     * Closes the output stream and removes the local file unless the download succeeded.
     */
    private void cleanupDestination(DownloadState state, int finalStatus) {
        // Closing first releases the file handle before deletion. Clearing mFile makes
        // simpleDownload return null. A 404 returns before mFile is assigned, so nothing is
        // deleted; an IOException mid-copy gives 491 and the partial file is deleted.
        closeDestination(state);
        if (state.mFile != null && finalStatus != 200) {
            state.mFile.delete();
            state.mFile = null;
        }
    }

    /**
     * Closes the output stream.
     */
    private void closeDestination(DownloadState state) {
        // Close errors are swallowed so cleanup still proceeds, and mStream is nulled so a second
        // call does nothing.
        try {
            if (state.mStream != null) {
                state.mStream.close();
                state.mStream = null;
            }
        } catch (IOException ex) {
        }
    }

    private void logNetworkState() {
    }

    /**
     * Returns the response InputStream, ungzipped for compressed api requests.
     */
    private InputStream openResponseEntity(RequestInfo request, HttpResponse response) throws StopRequest {
        try {
            // Only api-type requests with mCompress set are wrapped in gzip decoding; every other
            // response body is read raw.
            return (request.mType == ResType.api && request.mCompress) ?
                    getUngzippedContent(response.getEntity()) : response
                    .getEntity()
                    .getContent();
        } catch (IOException ex) {
            // Mapping the IOException to StopRequest with 491 lets simpleDownload's StopRequest
            // handler record the status.
            throw new StopRequest(this, 491,
                    "while getting entity: " + ex.toString(), ex);
        }
    }

    /**
     * Reads some data from the HTTP response.
     * Throws StopRequest on IO error.
     */
    private int readFromResponse(
            byte[] data, InputStream entityStream)
            throws StopRequest {
        try {
            // Returns up to data.length bytes per call, or -1 at end of stream, which ends the
            // loop in transferData.
            return entityStream.read(data);
        } catch (IOException ex) {
            throw new StopRequest(this, 491,
                    "while reading response: " + ex.toString(), ex);
        }
    }

    /**
     * Token type 0 appends "BDUSS=value" and type 1 appends "access_token=value"; any other type
     * appends nothing, leaving the Cookie to start with ";token=" or be empty.
     */
    private void setToken(StringBuffer sb) {
        Account account = Account.getInstance(mContext);
        if (account.getTokenType() == 0) {
            sb.append("BDUSS=" + account.getTokenValue());
        } else if (account.getTokenType() == 1) {
            sb.append("access_token=" + account.getTokenValue());
        }
        LogUtil.d("PaySdk", "setToken()");
    }

    /**
     * Tries one http request to the specified uri.
     */
    private File simpleDownload(RequestInfo request, String requestUri,
            Object entityContent, File file) {
        // finalStatus stays 0 until a status code, an error or a completed copy sets it;
        // cleanupDestination treats every value but 200 as failure.
        DownloadState state = new DownloadState(requestUri, request.mType);
        int finalStatus = 0;

        EbpayHttpClient httpClient = null;
        InputStream entityStream = null;
        try {
            HttpResponse response = null;
            // A new client is created for each attempt and closed in the finally block.
            httpClient = EbpayHttpClient.newInstance("Apache-HttpClient/Android", mContext);
            if (ResMethod.get == request.mResMethod) {
                HttpGet httpGet = new HttpGet(requestUri);
                httpGet.addHeader("X_BAIDU_IE",
                        "utf-8");
                // A Cookie header is built only when mAuthLevel is 2.
                if (request.mAuthLevel == 2) {
                    StringBuffer sb = new StringBuffer();
                    setToken(sb);

                    // 免金服验证添加token
                    if (!TextUtils.isEmpty(Account.getInstance(mContext).getBfbToken())) {
                        // For URIs containing the direct-pay path the stored token is withheld and
                        // only a separator is added. With type 0, value X and stored token abc
                        // this gives "BDUSS=X;token=abc", or "BDUSS=X;" on that path.
                        if (!requestUri.contains("/api/0/pay/0/android_direct/0")) {
                            sb.append(";token=" + Account.getInstance(mContext).getBfbToken());
                        } else {
                            sb.append(";");
                        }
                    }

                    httpGet.addHeader("Cookie", sb.toString());
                }
                response = httpClient.execute(httpGet);
            } else {
                HttpPost httpPost = new HttpPost(requestUri);
                // A List body is sent form-encoded and a String body is sent raw, both as UTF-8;
                // null or any other type leaves the POST without a body.
                if (entityContent != null) {
                    if (entityContent instanceof List) {
                        httpPost.setEntity(new UrlEncodedFormEntity((List) entityContent,
                                "UTF-8"));
                    } else if (entityContent instanceof String) {
                        StringEntity entity = new StringEntity((String) entityContent, "UTF-8");
                        httpPost.setEntity(entity);
                    }
                }
                httpPost.addHeader("X_BAIDU_IE",
                        "utf-8");
                // Same Cookie rules as the GET branch.
                if (request.mAuthLevel == 2) {
                    StringBuffer sb = new StringBuffer();
                    setToken(sb);

                    if (!TextUtils.isEmpty(Account.getInstance(mContext).getBfbToken())) {
                        if (!requestUri.contains("/api/0/pay/0/android_direct/0")) {
                            sb.append(";token=" + Account.getInstance(mContext).getBfbToken());
                        } else {
                            sb.append(";");
                        }
                    }

                    httpPost.addHeader("Cookie", sb.toString());
                }
                response = httpClient.execute(httpPost);
            }

            // The first response header named "token" with a non-empty value is saved to Account.
            // This happens before the status check, so a non-200 reply can still update the token.
            Header[] headers = response.getAllHeaders();
            String[] Cookies = null;
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if ("token".equals(header.getName())) {
                    if (!TextUtils.isEmpty(header.getValue())) {
                        Account.getInstance(mContext).setBfbToken(header.getValue());
                        break;
                    }
                }
            }

            // 如果静态TOKEN值为空，走cookie兼容老的逻辑
            if (TextUtils.isEmpty(Account.getInstance(mContext).getBfbToken())) {
                // For "token=abc; Path=/" the text before ';' is split at the first '=' into
                // ["token","abc"]. A value with no ';' or no '=' throws inside the try, and that
                // header is skipped.
                headers = response.getHeaders("Set-Cookie");
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    String str = header.getValue();
                    try {
                        int start = str.indexOf(";");
                        String subStr = str.substring(0, start);
                        Cookies = subStr.split("=", 2);
                        if ("token".equals(Cookies[0]) && !TextUtils.isEmpty(Cookies[1])) {
                            Account.getInstance(mContext).setBfbToken(Cookies[1]);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // On a non-200 code the status is recorded and null returned. The finally block still
            // runs, and state.mFile is still unset, so no file is touched.
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                finalStatus = statusCode;
                return null;
            }

            entityStream = openResponseEntity(request, response);
            // One 2048-byte buffer is reused for every read.
            byte[] data = new byte[2048];

            // Start streaming data.
            if (file == null)
                state.mFile = Helpers.generateSaveFile(mContext, request.mType, requestUri, 1);
            else
                state.mFile = file;

            // finalStatus becomes 200 only after the whole body is copied, so cleanup keeps the
            // file only in that case.
            transferData(state, data, entityStream);
            finalStatus = 200;
        } catch (StopRequest error) {
            LogUtil.w("PayCache", "Aborting request for download "
                    + requestUri + ": " + error.getMessage());
            finalStatus = error.mFinalStatus;
        } catch (Throwable ex) {
            LogUtil.w("PayCache", "Exception for uri " + requestUri
                    + ": " + ex);
            // Any other throwable, including a failure to open the destination file, is recorded
            // as 491 so the file is removed.
            finalStatus = 491;
        } finally {
            // Order matters: the entity stream and client are closed before cleanupDestination
            // closes and possibly deletes the file.
            if (entityStream != null) {
                try {
                    entityStream.close();
                } catch (IOException e) {
                }
            }
            if (httpClient != null)
                httpClient.close();
            cleanupDestination(state, finalStatus);
        }

        // After cleanup this is the file only when the status is 200 and null in every other case.
        return state.mFile;
    }

    /**
     * Transfer as much data as possible from the HTTP response to the download
     * file.
     */
    private void transferData(
            DownloadState state, byte[] data, InputStream entityStream)
            throws StopRequest, IOException {
        // The stream is stored in state before any read so cleanupDestination can close it even if
        // reading throws; opening truncates an existing file.
        state.mStream = new FileOutputStream(state.mFile);
        for (;;) {
            int bytesRead = readFromResponse(data, entityStream);
            if (bytesRead == -1) { // success, end of stream already reached
                return;
            }
            state.mStream.write(data, 0, bytesRead);
        }
    }

    /**
     * Uses the request's own URI; a null file makes simpleDownload generate a save file.
     */
    public File downloadFile(RequestInfo request, File file) {
        return simpleDownload(request, request.mUri, request.mRequestParams, file);
    }

    /**
     * Download a file to account storage.
     * 
     * @return the downloaded file, or null if the download failed
     */
    protected File downloadFile(RequestInfo request, String requestUri) {
        // Always writes to a generated save file, at a URI the caller may choose.
        return simpleDownload(request, requestUri, request.mRequestParams, null);
    }

    /**
     * A null content stream is returned as null. Constructing the GZIPInputStream reads the gzip
     * header, so a malformed body throws IOException here, which openResponseEntity turns into
     * 491.
     */
    public InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        return responseStream != null ? new GZIPInputStream(responseStream) : responseStream;
    }
}
