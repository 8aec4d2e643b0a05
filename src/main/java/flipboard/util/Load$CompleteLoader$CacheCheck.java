package flipboard.util;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import rx.functions.Func1;

// Data saver, on the io thread: is the url already in the download cache?
class Load$CompleteLoader$CacheCheck
        implements Func1
{
    Load$CompleteLoader$CacheCheck(Load$CompleteLoader loader)
    {
    }

    @Override
    public Object call(Object url)
    {
        Request request = new Request.Builder().url((String)url).cacheControl(CacheControl.FORCE_CACHE).build();
        try (Response response = Load.downloadClient().newCall(request).execute())
        {
            return Boolean.valueOf(response.isSuccessful());
        }
        catch (Exception e)
        {
            return Boolean.FALSE;
        }
    }
}
