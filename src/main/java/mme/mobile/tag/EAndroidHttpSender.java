package mme.mobile.tag;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

final class EAndroidHttpSender implements EHttpSender
{
    // Singleton
    private static final EAndroidHttpSender INSTANCE = new EAndroidHttpSender();
    /**
     * One shared client, so a user agent set once applies to every later hit.
     */
    final static EAndroidHttpSender getInstance() { return INSTANCE; }
    
    //
    // Class members
    //
    private DefaultHttpClient httpClient;
    /**
     * Becomes true once a custom user agent has been applied. Later calls to SetCustomHttpInfo
     * then do nothing.
     */
    private boolean customHttpInfo;
    
    //
    // Private constructor
    //
    private EAndroidHttpSender()
    {
        httpClient = new DefaultHttpClient();
        customHttpInfo = false;
    }
    
    //
    // Private methods
    //
    private boolean IsCustomInfoSet() { return customHttpInfo; }
    
    //
    // Public methods
    //
    public final void SetCustomHttpInfo(ETagData tagData) throws NullPointerException
    {
        // Applies the user agent only when an application name is given. "MyApp" with "1.2" gives
        // "MyApp/1.2 android", and with no version it gives "MyApp/ android".
        EParamChecker.checkPointer(tagData, "ETagData");
        
        if (IsCustomInfoSet()) return;
        if (tagData.getApplicationName() != null && !tagData.getApplicationName().equals(""))
        {
            // Final result = Application name / Application version android
            String customHttpInfo = tagData.getApplicationName() + "/";

            if (tagData.getApplicationVersion() != null && !tagData.getApplicationVersion().equals(""))
                customHttpInfo += tagData.getApplicationVersion();

            customHttpInfo += " android";

            HttpProtocolParams.setUserAgent(httpClient.getParams(), customHttpInfo);

            this.customHttpInfo = true;
        }
    }
    
    /**
     * Returns the first line of the response body. It returns null on a transport failure, or on
     * any status other than 200 when expects200 is set. Requests through the single shared client
     * are serialized up to the read of the body, which uses the client's one connection.
     */
    public final synchronized String send(String uri, boolean expects200) throws NullPointerException
    {
        EParamChecker.checkPointer(uri, "URI");
        
        HttpGet httpGet = new HttpGet(uri);
        HttpResponse httpResponce;
        
        // Sending hit
        try
        { 
            httpResponce = httpClient.execute(httpGet);
        }
        catch (Exception exc) { return null; }
        
        // HTTP code 200 expected but not obtained: the unread answer is dropped, which frees the
        // client's one connection for the next hit
        if (httpResponce.getStatusLine().getStatusCode() != 200 && expects200)
        {
            httpGet.abort();
            return null;
        }
        // HTTP code 200 not expected or expected and obtained
        else
            return httpResponseToString(httpResponce);
    }
    
    private final String httpResponseToString(HttpResponse httpResponse) throws NullPointerException
    {
        EParamChecker.checkPointer(httpResponse, "Http response");
        
        BufferedReader reader = null;
        
        try
        {
          // Read the response
        	reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()), 200);
          // Only the first line is read, and the rest of the body is dropped.
          return reader.readLine();
        }
        catch (Exception exc) { return null; }
        finally
        {
        	if (reader != null)
        	{
        		try { reader.close(); }
        		catch (Exception exc) { }
        	}
        }
    }
}
