/*
 * Issues the HTTP requests of an ad client: request dispatches an opcode to fetching and parsing
 * an ad, walking the redirect chain of a click URL, or firing impression, click audit and click
 * tracking GETs. Fetching an ad builds a query string from the shared config, device build fields
 * and static ad settings, and hands the response body to the parser, which fills the given AdInfo.
 * The static user agent is refreshed from the config only when an ad is fetched, and every other
 * request reuses the last value, so sends made before the first fetch carry an empty header. The
 * running flag, toggled through the timer listener, gates ad fetches only. Each network method
 * returns 1 on success and reports failure as AdException.
 */
package com.sec.android.ad;

import android.os.Build;

import com.sec.android.ad.config.AdConfig;
import com.sec.android.ad.config.AdProduct;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.UrlCodec;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.targeting.UserProfile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.StringTokenizer;

public final class ConnectionManager{


    /**
     * Shared by every instance because it is static; only openAdConnection writes it, and each
     * send reads whatever value the latest ad fetch stored.
     */
    static private String userAgent = "";

    /**
     * Created on first use by getTimerListener, so each manager hands out one listener.
     */
    private ConnectionTimerListener timerListener;
    /**
     * Starts true; only the timer listener changes it, and only openAdConnection reads it, so
     * impressions, clicks and redirect walks still run while it is false.
     */
    private boolean running = true;
    /**
     * Source of the app id, device id, locale, screen, device info, user profile, location and
     * user agent used to build ad requests.
     */
    private final AdInfo2 config;


    /**
     * This sets the process-wide default for all HttpURLConnection instances: redirects are
     * followed. followRedirects switches them off only for its own connections.
     */
    public ConnectionManager(AdInfo2 config){

        HttpURLConnection.setFollowRedirects(true);
        this.config = config;
    }

    /**
     * Follows up to 7 redirects manually and stores the final location in the ad info.
     */
    private int followRedirects(final AdInfo src) {
        // Loop control: 1 asks for another hop and 0 stops the walk.
        int status;
        HttpURLConnection conn = null;

        try {

            StringBuilder connectionAddr = new StringBuilder();
            connectionAddr.append(buildBaseUrl(src));

            AdLog.debug(false, "Connection addr: " + connectionAddr.toString());

            // Holds the address of the next request; it starts as the concatenation from
            // buildBaseUrl and is replaced on each followed redirect.
            URL prev = new URL(connectionAddr.toString());
            int redirectCount = 0;

            do{

                // A new connection is opened for every hop because each hop may go to a different
                // host.
                conn = (HttpURLConnection) prev.openConnection();

                // Only this walk's connections stop at redirects; impression and click sends
                // still follow them.
                conn.setInstanceFollowRedirects(false);

                conn.setRequestProperty("User-Agent", userAgent);

                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

                conn.setConnectTimeout(7000);

                // Without automatic following, a redirect status reaches this switch instead of
                // being resolved by the connection.
                switch(conn.getResponseCode()){
                case HttpURLConnection.HTTP_OK :
                    URL url = conn.getURL();
                    String openURL = conn.getHeaderField("Location");

                    // A 200 may still carry a Location header; if it is missing or empty, the URL
                    // that was just requested becomes the final target.
                    if(openURL == null || "".equalsIgnoreCase(openURL)){
                        src.setRedirectUrl(url.toString());
                    }else{
                        src.setRedirectUrl(openURL);
                    }

                    status = 0;

                    break;
                case HttpURLConnection.HTTP_MOVED_PERM :
                case HttpURLConnection.HTTP_MOVED_TEMP :
                case HttpURLConnection.HTTP_SEE_OTHER :
                case 307 : // temporary redirect
                    url = conn.getURL();
                    openURL = conn.getHeaderField("Location");

                    // A Location with another scheme (such as market:) is stored as the final
                    // target, and the loop stops. A redirect with no Location header throws
                    // NullPointerException here, which reaches the caller as AdException.
                    if(openURL.toLowerCase().startsWith("http") || openURL.toLowerCase().startsWith("https")
                            || !openURL.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")){

                        // The Location is resolved against the current URL, so relative forms
                        // still give an absolute next hop.
                        prev = new URL(url, openURL);

                        // Keeps the loop going so the resolved address is requested next.
                        status = 1;

                    }else{

                        src.setRedirectUrl(openURL);


                        // A non-web scheme cannot be opened by HttpURLConnection, so the walk
                        // stops with that target stored.
                        status = 0;
                    }
                    break;
                // Every other code ends the walk with an exception.
                default :
                    throw new AdException("", "unknown adaction");

                }

                // Frees each hop right away; the finally block then disconnects only the last
                // connection again.
                conn.disconnect();

                redirectCount++;

                // The counter counts every request, including the first one. So at most 7 requests
                // are made, and if the 7th still answers a redirect the loop ends without calling
                // setRedirectUrl.
                if(redirectCount >= 7)  status = 0; // 7번 이상 redirect 하게 되면 중단

            }while(status == 1);

        } catch (Exception e) {
            // Every failure, including the AdException thrown by the default case, is wrapped
            // again with its toString as the message, so callers see a single exception type.
            throw new AdException(null, e.toString());
        }finally{
            if(conn != null){
                conn.disconnect();
            }
        }

        // Reaching here means the walk ended; the result is 1 whether or not a final target was
        // stored.
        return 1;
    }

    /**
     * Concatenates prefix, click tracking and suffix, skipping any that is null or empty; for
     * example prefix P, tracking T and a null suffix give PT. If all three are empty the result is
     * empty, and the URL constructor in each caller then fails.
     */
    private String buildBaseUrl(AdInfo src){

        String url = "";

        if(src.getUrlPrefix() != null && !"".equals(src.getUrlPrefix())){
            url = src.getUrlPrefix();
        }

        if(src.getClickTracking() != null && !"".equals(src.getClickTracking())){
            url += src.getClickTracking();
        }

        if(src.getUrlSuffix() != null && !"".equals(src.getUrlSuffix())){

            url += src.getUrlSuffix();
        }



        return url;
    }

    private int openAdConnection(final AdInfo src){

        // Refreshes the shared user agent before any network work so later impression and click
        // sends reuse it.
        userAgent = config.getUserAgent();

        // Checked before connecting so a stopped timer makes no request at all.
        if(false == running) throw new AdException(null, "connection stopped");

        HttpURLConnection conn = null;
        InputStream is = null;
        try{

            String connection_addr = buildAdUrl(src);

            AdLog.info(false, "==================================");
            AdLog.info(false, "[ConnectionManager] requestAD :: open Url: " + connection_addr);
            AdLog.info(false, "==================================");

            URL url = new URL(connection_addr);

            conn = (HttpURLConnection) url.openConnection();

            // Every path inside the try either parses a response or throws.
            if(conn != null){

                AdLog.debug(false, "open Url: " + conn.getURL());

                conn.setConnectTimeout(7*1000);

                conn.setReadTimeout(7*1000);

                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

                conn.setRequestProperty("User-Agent", userAgent);



                // Sends the request; the connect and read timeouts of seven seconds each bound how
                // long this call can block.
                final int response = conn.getResponseCode();

                AdLog.debug(false, "response code: " + response);

                switch(response){
                case HttpURLConnection.HTTP_OK :

                    // Receives data
                    //진행중지 명령 확인을 위해
                    if(false == running) throw new AdException(null, "connection stopped");

                    is = conn.getInputStream();

                    // Fills src from the XML body; the ad fields that later opcodes read come from
                    // here.
                    AdXmlParser.parseAdResponse(is, src);

                    break;

                // getResponseCode returns -1 when no status code can be read from the reply.
                case -1 :
                    //네트워크 연결이 안되면
                    throw new AdException(null, "network is unreachable");

                case HttpURLConnection.HTTP_BAD_REQUEST :
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_INTERNAL_ERROR :

                    is = conn.getErrorStream();

                    // For these four codes the error body and status go to the parser; if it
                    // returns without throwing, the method still returns 1.
                    AdXmlParser.parseErrorResponse(is, response);

                    break;

                // Any other code, including 403 and 503, fails with the code and server message.
                default :
                    //400대(FORBIDDEN 등), 500대(service unabailable) 등의 에러
                    throw new AdException("Http response code: " + response, conn.getResponseMessage());
                }
            }else{

                throw new AdException(null, "conntection failed");

            }


        } catch(Exception e){

            // Any exception in the try, the AdExceptions above included, is wrapped again with its
            // toString as the message.
            throw new AdException(null, e.toString());

        } finally {
            // Runs on success and failure alike; errors while closing the stream are ignored so
            // they cannot replace the original exception.
            if (conn != null) {
                conn.disconnect();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                }
            }

        }

        return 1;
    }

    /**
     * Adds only the fields that are set, with age -1 meaning unset; for example age 30 with an
     * empty gender and null interests appends only "&age=30". The given builder is changed in
     * place and returned.
     */
    private StringBuilder appendTargeting(StringBuilder urlBuilder, UserProfile targeting){

        String gender = targeting.getGender();
        if(gender != null && !"".equals(gender)){
            urlBuilder.append("&gender=" + UrlCodec.encode(gender));
        }

        int age = targeting.getAge();
        if(age != -1){
            urlBuilder.append("&age=" + UrlCodec.encode(Integer.toString(age)));
        }

        String interests = targeting.getInterests();
        if(interests != null && !"".equals(interests)){
            urlBuilder.append("&interests=" + UrlCodec.encode(interests));
        }

        return urlBuilder;
    }

    private String buildAdUrl(AdInfo src) {

        // The default is written back to the static setting, so it stays in place for later
        // requests.
        if(AdConfig.product == null){
            AdConfig.product = AdProduct.GLOBAL_PRD;
        }

        String url = AdConfig.product.getUrl();


        StringBuilder connectionAddr = new StringBuilder(url);
        // The query order starts fixed with id; every later parameter begins with an ampersand, so
        // this one must carry the question mark.
        connectionAddr.append("?id=" + UrlCodec.encode(config.getAppId()));
        connectionAddr.append("&s=" + UrlCodec.encode(src.getSlot().getId()));
        connectionAddr.append("&dt=" + UrlCodec.encode("01"));
        connectionAddr.append("&did=" + UrlCodec.encode(config.getDeviceId()));
        connectionAddr.append("&pv=" + UrlCodec.encode(config.getLocaleCode()));
        connectionAddr.append("&sdk=" + AdConfig.sdkVersion);
        connectionAddr.append("&pt=" + UrlCodec.encode("02"));
        // The current time in milliseconds makes each request address unique.
        connectionAddr.append("&ts=" + UrlCodec.encode(Long.toString(Calendar.getInstance().getTimeInMillis())));

        // A null time zone is sent as "-" so the parameter is never left without a value.
        connectionAddr.append("&tz=" + UrlCodec.encode(config.getDeviceInfo().getTimeZone() == null ? "-" : config.getDeviceInfo().getTimeZone()));

        connectionAddr.append("&coc=" + UrlCodec.encode(config.getDeviceInfo().getCountryCode()));
        connectionAddr.append("&lnc=" + UrlCodec.encode(config.getDeviceInfo().getLanguageCode()));
        // Placeholder build values are sent as "-", as is the model string used by the emulator.
        connectionAddr.append("&mf=" + UrlCodec.encode( Build.MANUFACTURER.equalsIgnoreCase("unknown") ? "-" : Build.MANUFACTURER));
        connectionAddr.append("&md=" + UrlCodec.encode( Build.MODEL.equalsIgnoreCase("google_sdk") ? "-" : Build.MODEL));


        String scr = config.getScreenSize();
        if(scr != null && !"".equals(scr)){
            connectionAddr.append("&scr=" + UrlCodec.encode(scr));
        }

        // In test mode the service id overwrites the stored mcc in the shared device info, so the
        // change outlives this request.
        if(AdConfig.testMode){
            config.getDeviceInfo().setMcc(AdConfig.serviceId);
        }

        String mcc = config.getDeviceInfo().getMcc();
        if(mcc != null && !"".equalsIgnoreCase(mcc)){
            connectionAddr.append("&mcc=" + UrlCodec.encode(mcc));
        }

        String mnc = config.getDeviceInfo().getMnc();
        if(mnc != null && !"".equalsIgnoreCase(mnc)){
            connectionAddr.append("&mnc=" + UrlCodec.encode(mnc));
        }

        // Targeting parameters are added only when a profile was set on the config.
        if(config.getUserProfile() != null )
            connectionAddr = appendTargeting(connectionAddr, config.getUserProfile());


        String gps = config.getGpsLocation();
        if(gps != null && !"".equals(gps)){
            connectionAddr.append("&gps=" + UrlCodec.encode(gps));
        }

        String geoc = config.getGeoCode();
        if(geoc != null && !"".equals(geoc)){
            connectionAddr.append("&geoc=" + UrlCodec.encode(geoc));
        }

        // Builds whose product is the emulator add lt=test.
        if("google_sdk".equalsIgnoreCase(Build.PRODUCT)){
            connectionAddr.append("&lt=" + UrlCodec.encode("test"));
        }

        return connectionAddr.toString();
    }

    /**
     * Returns 2 when the opcode is not handled or there is nothing to send; otherwise the result
     * comes from the last send made. A send that throws ends the call, so later URLs in the same
     * list are not contacted.
     */
    public int request(int opcode, final AdInfo src) {
        int status = 2;

        int i = 0;

        switch(opcode){

        case 1:

            status = openAdConnection(src);
            break;

        case 2:

            status = followRedirects(src);
            break;

        case 6:

            // The gateway URL, if any, is hit before the listed impression URLs.
            final String strImpUrlGW = src.getImpressionGatewayUrl();
            if(strImpUrlGW != null && !"".equals(strImpUrlGW)){

                AdLog.debug(false,"[ConnectionManager] requestAd :: strImpUrlGW: " + strImpUrlGW);
                status = sendImpression(src, strImpUrlGW );

            }

            final String strImUrls = src.getImpressionUrls();

            if(strImUrls != null && !"".equals(strImUrls)){

                AdLog.debug(false,"[ConnectionManager] requestAd :: strImpUrl: " + strImUrls);

                String subImpUrl;
                // The list is split on commas; for example "a,b" gives two sends, logged with
                // indexes 0 and 1.
                StringTokenizer tokenizer = new StringTokenizer(strImUrls, ",");

                i = 0;

                while(tokenizer.hasMoreElements()){

                    subImpUrl = tokenizer.nextToken();

                    if(subImpUrl != null && !"".equals(subImpUrl)){
                        AdLog.debug(false,"[ConnectionManager] requestAd :: strImpUrl[" + i + "]: " + subImpUrl);
                        status = sendImpression(src, subImpUrl);
                    }

                    i++;
                }
            }

            break;

        case 7:

            // Sends the impression to the same concatenated address that the redirect walk starts
            // from.
            status = sendImpression(src, buildBaseUrl(src));

            break;

        case 8:

            final String strClickAudit = src.getClickAuditUrls();

            AdLog.debug(false,"[ConnectionManager] requestAd :: strClickAudit: " + strClickAudit);
            String subClickAudit;
            // Same comma splitting as the impression list, with each part sent as a click audit.
            StringTokenizer auditTokenizer = new StringTokenizer(strClickAudit, ",");

            i = 0;

            while(auditTokenizer.hasMoreElements()){

                subClickAudit = auditTokenizer.nextToken();

                if(subClickAudit != null && !"".equals(subClickAudit)){
                    AdLog.debug(false,"[ConnectionManager] requestAd :: subClickAudit[" + i + "]: " + subClickAudit);
                    status = sendClickAudit(src, subClickAudit);
                }

                i++;
            }

            break;

        case 9:

            // Nothing is sent when no click tracking value is stored, leaving the result at 2.
            final String strClickTracking = src.getClickTracking();

            if(strClickTracking != null && !"".equals(strClickTracking)){

                AdLog.debug(false,"[ConnectionManager] requestAd :: clickTracking = " + strClickTracking);
                status = sendClickTracking(strClickTracking);

            }

        }

        return status;
    }



    /**
     * Makes one GET with seven-second timeouts and treats any status other than 200 as failure.
     */
    private int sendImpression(final AdInfo src, final String address){

        int status = 1;
        HttpURLConnection conn = null;
        try{

            // Only impression addresses pass through normalizeUrl; click audit and tracking
            // addresses are used as given.
            String connection_addr = UrlCodec.normalizeUrl(address);

            AdLog.debug(false,"Impression addr: " + connection_addr);

            URL url = new URL(connection_addr);

            conn = (HttpURLConnection) url.openConnection();

            if(conn != null){

                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setConnectTimeout(7000);
                conn.setReadTimeout(7000);

                // The status is read once here; the later call in the message returns the same
                // code that HttpURLConnection already holds.
                final int responseCode = conn.getResponseCode();
                AdLog.debug(false,"Impression Response Code: " + responseCode);

                if(responseCode != HttpURLConnection.HTTP_OK){

                    throw new AdException("Impression Response Code: " + Integer.toString(conn.getResponseCode()), conn.getResponseMessage());

                }

            }else{

                throw new AdException(null, "conntection failed");

            }

        } catch(Exception e){
                throw new AdException(null, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return status;

    }


    /**
     * Makes one GET to the address and returns 1 on a 200 reply, 2 for a null or empty address,
     * and throws AdException for any other status or error.
     */
    private int sendClickTracking(final String address){

        int status = 1;
        HttpURLConnection conn = null;

        AdLog.debug(false,"=================================");
        AdLog.debug(false,"[ConnectionManager] requestClickTracking() ");

        // Returns before opening any connection, so an empty address is not an exception.
        if(address == null || "".equals(address)){
            AdLog.debug(false,"Failded requesting Click-Tracking ");
            return 2;
        }

        try{
            // The address is used exactly as stored, with no encoding or normalizing.
            StringBuilder connection_addr = new StringBuilder(address);

            AdLog.debug(false,"[ConnectionManager] requestClickTracking :: Connection addr: " + connection_addr.toString());

            URL url = new URL(connection_addr.toString());

            conn = (HttpURLConnection) url.openConnection();

            if(conn != null){

                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setConnectTimeout(7000);
                conn.setReadTimeout(7000);



                // Only the first getResponseCode call sends the request; the later calls read the
                // stored status.
                AdLog.debug(false,"[ConnectionManager] requestClickTracking :: Response Code: " + conn.getResponseCode());

                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){

                    // Receives data
                    AdLog.debug(false,"[ConnectionManager] requestClickTracking :: HttpURLConnection.HTTP_OK");

                }else{

                    throw new AdException("clickTracking Response Code: " + Integer.toString(conn.getResponseCode()), conn.getResponseMessage());

                }

            }else{

                throw new AdException(null, "clickTracking conntection failed");

            }

        } catch(Exception e){

                throw new AdException(null, e.toString());

        } finally {

            if (conn != null) {
                conn.disconnect();
            }

        }

        return status;

    }


    /**
     * Same flow as sendClickTracking: 2 for an empty address, 1 on a 200 reply, and AdException
     * otherwise.
     */
    private int sendClickAudit(final AdInfo src, final String address){

        int status = 1;
        HttpURLConnection conn = null;

        AdLog.debug(false,"=================================");
        AdLog.debug(false,"[ConnectionManager] requestClickAudit() ");

        // Unlike click tracking, this early return logs nothing.
        if(address == null || "".equals(address)){
            return 2;
        }
        try{

            StringBuilder connection_addr = new StringBuilder(address);

            AdLog.debug(false,"[ConnectionManager] requestClickAudit :: Connection addr: " + connection_addr.toString());

            URL url = new URL(connection_addr.toString());

            conn = (HttpURLConnection) url.openConnection();

            if(conn != null){

                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setConnectTimeout(7000);
                conn.setReadTimeout(7000);



                AdLog.debug(false,"[ConnectionManager] requestClickAudit :: Response Code: " + conn.getResponseCode());

                // Any status other than 200 fails, carrying the code and the server's message.
                if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
                    throw new AdException("clickAudit Response Code: " + Integer.toString(conn.getResponseCode()), conn.getResponseMessage());
                }

                // Receives data
                AdLog.debug(false,"[ConnectionManager] requestClickAudit :: HttpURLConnection.HTTP_OK");

            }else{

                throw new AdException(null, "clickAudit conntection failed");

            }

        } catch(Exception e){

            throw new AdException(null, e.toString());

        } finally {

            if (conn != null) {
                conn.disconnect();
            }

        }

        return status;


    }

    /**
     * The returned listener changes this manager's running flag, so it must be registered wherever
     * timer events start and stop ad fetches.
     */
    protected ConnectionTimerListener getTimerListener() {
        if(timerListener == null) timerListener = new ConnectionTimerListener();
        return timerListener;
    }

    /**
     * Stops and resumes ad requests on the view's timer events.
     */
    class ConnectionTimerListener implements AdHubView.TimerListener{

        /**
         * Private, so instances come only from getTimerListener.
         */
        private ConnectionTimerListener() {}

        @Override
        public void onTimerStopped() {

            // A fetch already in progress is stopped only at its check before reading the body;
            // impression and click sends are not affected.
            running = false;
        }

        @Override
        public void onTimerStarted() {
            // Lets the next openAdConnection proceed.
            running = true;

        }

    }



}
