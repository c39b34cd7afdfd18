/*
 * Records install, impression and click events by building form parameters and handing them to
 * postStatistics, which wraps them in a POST request to a fixed statistics URL. Each register
 * method fills a fresh HashMap with a "key_code" naming the event plus the caller's fields, then
 * prints every pair to standard output. The methods differ only in key_code and in whether
 * id_developer is included. Responses and errors are only printed.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.PostRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventRegistrar {

    private Context context;

    public EventRegistrar(Context context) {
        this.context = context;
    }





    /**
     * Builds a PostRequest from the params with two listeners; the success listener prints the
     * response body and the error listener prints the VolleyError.
     */
    private void postStatistics(Map<String, String> params) {

        String url = "https://www.gappshot.com/RegisterStatistics";

        System.out.println("REGISTER EVENT URL: "+url);

        PostRequest request = new PostRequest(context,Request.Method.POST,url,params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("VOLLEY RESPONSE: "+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("VOLLEY ERROR: "+error);

            }
        });



    }


    public void registerInstall(String platform, String packageName, String countryCode, String type) {

        Map<String, String> params;

        params = new HashMap<String, String>();
        // key_code names the event kind: "install" here, "impression" and "click" in the other two
        // methods.
        params.put("key_code", "install");
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code",countryCode);
        params.put("type",type);

        postStatistics(params);

        System.out.println("REGISTER INSTALL");

        // Logging only; HashMap iteration order is unspecified, so the pairs may print in any
        // order.
        Set<String> keys = params.keySet();
        Iterator<String> i = keys.iterator();

        while (i.hasNext()) {
            String key = i.next();
            String value = params.get(key);

            System.out.println("KEY: " + key + " VALUE: " + value);

        }

    }

    public void registerImpression(String idDeveloper, String platform, String packageName, String countryCode, String type) {

        Map<String, String> params;

        params = new HashMap<String, String>();
        // Impressions carry id_developer, which the install event does not send.
        params.put("key_code", "impression");
        params.put("id_developer", idDeveloper);
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code",countryCode);
        params.put("type",type);

        postStatistics(params);

        System.out.println("REGISTER IMPRESSION");

        Set<String> keys = params.keySet();
        Iterator<String> i = keys.iterator();

        while (i.hasNext()) {
            String key = i.next();
            String value = params.get(key);

            System.out.println("KEY: " + key + " VALUE: " + value);

        }

    }

    public void registerClick(String idDeveloper, String platform, String packageName, String countryCode, String type) {

        Map<String, String> params;

        params = new HashMap<String, String>();
        // Same field set as an impression; only key_code differs.
        params.put("key_code", "click");
        params.put("id_developer", idDeveloper);
        params.put("platform", platform);
        params.put("package_name", packageName);
        params.put("country_code", countryCode);
        params.put("type", type);

        postStatistics(params);

        System.out.println("REGISTER CLICK");

        Set<String> keys = params.keySet();
        Iterator<String> i = keys.iterator();

        while (i.hasNext()) {
            String key = i.next();
            String value = params.get(key);

            System.out.println("KEY: " + key + " VALUE: " + value);

        }

    }

}
