/*
 * Downloads a url on the io scheduler as a deferred observable: nothing is fetched until
 * subscription, and each subscription fetches again. fetch executes the call synchronously and
 * turns a response that is not 2xx into an IOException, which fromCallable delivers as onError.
 * The three public methods differ in how they hand back the body: raw, read into memory with its
 * content type, or streamed to a temporary file.
 */
package flipboard.util;

import android.util.Pair;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.schedulers.Schedulers;

// Downloads with OkHttp on the io scheduler; a response that is not 2xx is an error.
public final class Download
{
    private static Response fetch(String url, OkHttpClient client) throws IOException
    {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful())
        {
            response.close();
            // The response is closed before throwing, and the message names the status and the
            // url, as in HTTP 404 for the url.
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    public static Observable<ResponseBody> fetchBody(String url, OkHttpClient client)
    {
        return Observable.fromCallable(() -> fetch(url, client).body()).subscribeOn(Schedulers.io());
    }

    public static Observable<Pair<byte[], String>> fetchBytes(String url, OkHttpClient client)
    {
        return Observable.fromCallable(() -> {
            Response response = fetch(url, client);
            // The content type is null when the server sends no such header.
            return Pair.create(response.body().bytes(), response.header("Content-Type"));
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<File> fetchFile(String url, OkHttpClient client)
    {
        return Observable.fromCallable(() -> {
            File file = File.createTempFile("download", null);
            // Try-with-resources closes both the body and the file sink, also when writing fails.
            try (ResponseBody body = fetch(url, client).body(); BufferedSink sink = Okio.buffer(Okio.sink(file)))
            {
                sink.writeAll(body.source());
            }
            return file;
        }).subscribeOn(Schedulers.io());
    }
}
