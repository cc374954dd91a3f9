/*
 * Turns a VAST XML response into the ad objects held by an AdRequestManager, or turns an error
 * response into an AdException. parseVast builds a DOM and asks the manager for a fresh worker for
 * each InLine element. Each worker is filled by a chain of walkers: parseInLine, then
 * parseCreatives, then parseLinearAds. Linear content goes to parseLinearContent, which reads the
 * duration, tracking events and media files; NonLinearAds content goes to parseNonLinearAds and
 * parseNonLinearMedia. Every exception raised anywhere in that chain, including number-format
 * errors from malformed times or sizes, comes out of parseVast as a single AdException.
 */
package com.sec.android.ad.vast;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sec.android.ad.AdException;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.vast.AdRequestManager.AdMediaInfo;
import com.sec.android.ad.vast.AdRequestManager.AdRequestInfo;
import com.sec.android.ad.vast.AdRequestManager.AdResponseHolder;
import com.sec.android.ad.vast.AdRequestManager.AdResponseList;
import com.sec.android.ad.vast.AdRequestManager.CreativeInfo;
import com.sec.android.ad.vast.AdRequestManager.TrackingEvents;
import com.sec.android.ad.vast.AdRequestManager.VastMedia;
import com.sec.android.ad.vast.AdRequestManager.VastMedia.VastMediaFile;

/**
 * Holds no state of its own: every method is static and writes only into objects handed down from
 * the AdRequestManager passed to parseVast.
 */
public class VastParser {

    // Converts an "HH:MM:SS" or "HH:MM:SS.mmm" value to whole seconds. An absent attribute reads
    // as "" and gives 0.
    private static int parseTimeOffset(String duration) {
        if ("".equals(duration)) {
            return 0;
        }

        // count says which colon-separated field is being read, and any fields after the third are
        // ignored. For example, "00:01:30.5" splits into "00", "01" and "30.5", which gives 0 + 60
        // + 30 = 90, because the cast drops the fraction. A lone "05" is read as hours, giving
        // 18000.
        int count = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        String[] chunks = duration.split(":");

        for (String chunk : chunks) {
            if (count == 0) {
                hours = Integer.parseInt(chunk);
            } else if (count == 1) {
                minutes = Integer.parseInt(chunk);
            } else if (count == 2) {
                seconds = (int) Double.parseDouble(chunk);
            }
            count++;
        }

        return hours * 60 * 60 + minutes * 60 + seconds;
    }

    /**
     * Returns the trimmed value of the first child whose value is not blank, so whitespace text
     * around the real content is skipped. An empty list or an all-blank list gives "".
     */
    private static String getNodeText(NodeList nodes) {
        int nodeCount = nodes.getLength();
        String rc = "";

        for (int i = 0; i < nodeCount; i++) {
            if (!"".equalsIgnoreCase(nodes.item(i).getNodeValue().trim())) {
                rc = nodes.item(i).getNodeValue().trim();
                break;
            }
        }
        return rc;
    }

    /**
     * Always ends by throwing. A readable error document yields AdException(code, message) from
     * the first code and message elements.
     */
    protected static void throwResponseError(InputStream xml, int httpRetCode) throws AdException {
        String code = null;
        String message = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Reject DTDs so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(xml);

            // If there is no code or message element, item(0) or getFirstChild is null, and the
            // resulting exception drops into the fallback below.
            Node node = doc.getElementsByTagName("code").item(0);
            code = node.getFirstChild().getNodeValue();

            node = doc.getElementsByTagName("message").item(0);
            message = node.getFirstChild().getNodeValue();
        } catch (Exception e) {
            // Fallback message built from the HTTP status alone; for example, 404 gives "Http
            // response: 404 error".
            throw new AdException(null, "Http response: " + Integer.toString(httpRetCode) + " error");
        }
        // Lies outside the try, so this exception reaches the caller instead of being replaced by
        // the fallback.
        throw new AdException(code, message);
    }

    public static void parseVast(InputStream xml, AdRequestManager manager) throws AdException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // This flag only removes whitespace when the parser validates against a DTD, so blank
            // text nodes can still sit between elements. The walkers below skip them by name or by
            // trimming.
            factory.setIgnoringElementContentWhitespace(true);
            // Reject DTDs so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(xml);
            // Merges adjacent text nodes so that each run of text is one node when getNodeText and
            // the URL loops read it.
            doc.normalize();

            NodeList list;

            // Searches the whole document in order, so InLine elements are found at any depth.
            list = doc.getElementsByTagName("InLine");
            if (list == null) {
                throw new AdException(null, "invalid xml");
            }
            int len = list.getLength();

            if (len == 0) {
                throw new AdException(null, "invalid xml");
            }

            for (int i = 0; i < len; i++) {
                Node currNode = list.item(i);
                NodeList children = currNode.getChildNodes();
                String tagname = currNode.getNodeName();
                if ("InLine".equalsIgnoreCase(tagname)) {
                    // Each InLine element gets its own worker from the manager, so a response with
                    // two InLine ads fills two separate AdRequestInfo objects.
                    parseInLine(children, manager.createWorker());
                }
            }

        } catch (Exception e) {
            // Also catches the "invalid xml" exceptions thrown above, so callers receive their
            // toString text as the message rather than the bare message.
            throw new AdException(null, e.toString());
        }
    }

    /**
     * Handles one Creative's direct children. Linear content and NonLinearAds content each get
     * their own holder object on the response.
     */
    private static void parseLinearAds(NodeList children, AdResponseHolder response) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();

            if ("Linear".equalsIgnoreCase(tagName)) {
                // response.adData is filled by parseLinearContent and then given the skip offset, so it
                // is created first.
                response.createAdData();
                parseLinearContent(child.getChildNodes(), response.adData);

                if (child instanceof Element) {
                    Element ele = (Element) child;

                    // getAttribute returns "" when skipoffset is absent, and parseTimeOffset maps
                    // that to 0. A value of "00:00:05" gives 5.
                    String skip = ele.getAttribute("skipoffset");
                    response.adData.skipSeconds = parseTimeOffset(skip);
                    AdLog.debug(false, "Linear SkipOffset: " + response.adData.skipSeconds);
                }
            } else if ("NonLinearAds".equalsIgnoreCase(tagName)) {

                response.createVastData();
                parseNonLinearAds(child.getChildNodes(), response.vastData);
            }
        }
    }

    private static void parseCreatives(NodeList children, AdResponseList list) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagname = child.getNodeName();

            if ("Creative".equalsIgnoreCase(tagname)) {
                // list.addItem() is called once for every Creative element, before its children
                // are examined.
                parseLinearAds(child.getChildNodes(), list.addItem());
            }
        }
    }

    /**
     * Reads only direct children of InLine. A repeated text field such as AdTitle overwrites the
     * earlier value, while every Impression is appended.
     */
    private static void parseInLine(NodeList children, AdRequestInfo info) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();

            if ("Creatives".equalsIgnoreCase(tagName)) {
                parseCreatives(child.getChildNodes(), info.adHistory);
            } else if ("AdSystem".equalsIgnoreCase(tagName)) {
                info.adSystem = getNodeText(child.getChildNodes());
            } else if ("Description".equalsIgnoreCase(tagName)) {
                info.description = getNodeText(child.getChildNodes());
            } else if ("Error".equalsIgnoreCase(tagName)) {
                info.errorUrl = getNodeText(child.getChildNodes());
            } else if ("AdTitle".equalsIgnoreCase(tagName)) {
                info.adTitle = getNodeText(child.getChildNodes());
            } else if ("Impression".equalsIgnoreCase(tagName)) {
                info.trackingUrls.add(getNodeText(child.getChildNodes()));
                // Reads the text a second time only for the log line.
                AdLog.info(false, "Add Impression: " + getNodeText(child.getChildNodes()));
            }
        }
    }

    private static void parseLinearContent(NodeList children, AdMediaInfo info) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();

            if ("Duration".equalsIgnoreCase(tagName)) {
                // A Duration of "00:00:30" is stored as 30 seconds.
                info.duration = parseTimeOffset(getNodeText(child.getChildNodes()));
                AdLog.debug(false, "Linear Duration: " + info.duration);
            } else if ("TrackingEvents".equalsIgnoreCase(tagName)) {
                // A new tracking-events object is requested for each TrackingEvents element,
                // before its Tracking children are parsed into it.
                parseTrackingEvents(child.getChildNodes(), info.createTrackingEvents());
            } else if ("MediaFiles".equalsIgnoreCase(tagName)) {
                parseMediaFiles(child.getChildNodes(), info.createMediaInfo());
            }
        }
    }

    private static void parseMediaFiles(NodeList children, CreativeInfo info) {

        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();
            // Every MediaFile element writes into the same info.info, so the attributes of the
            // last MediaFile win.
            if ("MediaFile".equalsIgnoreCase(tagName)) {

                if (child instanceof Element) {
                    Element ele = (Element) child;
                    info.info.delivery = ele.getAttribute("delivery");
                    info.info.type = ele.getAttribute("type");
                    info.info.bitrate = ele.getAttribute("bitrate");
                    // A missing or non-numeric width or height makes parseInt throw, and parseVast
                    // reports that as an AdException.
                    info.info.width = Integer.parseInt(ele.getAttribute("width"));
                    info.info.height = Integer.parseInt(ele.getAttribute("height"));
                    info.info.scalable = ele.getAttribute("scalable");
                    info.info.maintainAspectRatio = ele.getAttribute("maintainAspectRatio");

                    // The URL may be wrapped in a <URL> element or be the element's own text
                    Node node = ele.getElementsByTagName("URL").item(0);
                    // getElementsByTagName searches all descendants, so a URL element nested at
                    // any depth is preferred over the MediaFile's own text.
                    NodeList urls = (node == null) ? child.getChildNodes() : node.getChildNodes();
                    int urlcnt = urls.getLength();
                    // There is no break, so source ends up as the last non-blank node, unlike
                    // getNodeText, which keeps the first.
                    for (int j = 0; j < urlcnt; j++) {
                        if (!"".equalsIgnoreCase(urls.item(j).getNodeValue().trim())) {
                            AdLog.debug(false, "Media URL: " + urls.item(j).getNodeValue().trim());
                            info.info.source = urls.item(j).getNodeValue().trim();
                        }
                    }

                    AdLog.debug(false, "MediaFile delivery: " + info.info.delivery);
                    AdLog.debug(false, "MediaFile Type: " + info.info.type);
                    AdLog.debug(false, "MediaFile bitrate: " + info.info.bitrate);
                    AdLog.debug(false, "MediaFile width: " + info.info.width);
                    AdLog.debug(false, "MediaFile height: " + info.info.height);
                    AdLog.debug(false, "MediaFile scalable: " + info.info.scalable);
                    AdLog.debug(false, "MediaFile maintainAspectRatio: " + info.info.maintainAspectRatio);
                    AdLog.debug(false, "MediaFile Source: " + info.info.source);

                }
            }
        }
    }

    private static void parseNonLinearMedia(NodeList children, VastMediaFile mediaFile) {
        int childCount = children.getLength();
        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = children.item(i).getNodeName().trim();
            // Skips whitespace text nodes between elements.
            if ("#text".equalsIgnoreCase(tagName)) {
                continue;
            } else if ("StaticResource".equalsIgnoreCase(tagName)) {

                if (child instanceof Element) {
                    Element ele = (Element) child;
                    // creativeView is read as an attribute of StaticResource itself and is "" when
                    // absent.
                    mediaFile.tracker.creativeView = ele.getAttribute("creativeView");
                }
                // The resource value is the first non-blank text or CDATA child of StaticResource.
                mediaFile.tracker.staticResource = getNodeText(child.getChildNodes());

                AdLog.debug(false, "StaticResource: " + mediaFile.tracker.staticResource);
            } else if ("NonLinearClickThrough".equalsIgnoreCase(tagName)) {
                mediaFile.clickThroughUrl = getNodeText(child.getChildNodes());

                AdLog.debug(false, "NonLinearClickThrough: " + mediaFile.clickThroughUrl);
            }

        }
    }

    private static void parseNonLinearAds(NodeList children, VastMedia media) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();

            // Whitespace between elements is skipped before the name is logged, so only element
            // names appear in the log.
            if ("#text".equalsIgnoreCase(tagName)) {
                continue;
            }
            AdLog.debug(false, "NonLinearAds Name: " + tagName);
            if ("NonLinear".equalsIgnoreCase(tagName)) {

                // All NonLinear elements share media.media, so the last one's id, duration and
                // resources remain.
                VastMediaFile vastMediaFile = media.media;

                if (child instanceof Element) {
                    Element ele = (Element) child;
                    vastMediaFile.id = ele.getAttribute("id");
                    // minSuggestedDuration is in HH:MM:SS form and optional; see parseTimeOffset.
                    vastMediaFile.bannerDelay = parseTimeOffset(ele.getAttribute("minSuggestedDuration"));
                    AdLog.debug(false, "nonLinear id: " + vastMediaFile.id);
                    AdLog.debug(false, "nonLinear minSuggestedDuration: " + vastMediaFile.bannerDelay);
                }
                // The same shared media.media object that received the id and delay above is
                // passed on here.
                parseNonLinearMedia(child.getChildNodes(), media.media);
            }
        }
    }

    /**
     * Adds one URL per non-blank text node under each Tracking element, keyed by that element's
     * event attribute.
     */
    private static void parseTrackingEvents(NodeList children, TrackingEvents info) {
        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);
            String tagName = child.getNodeName();
            if ("Tracking".equalsIgnoreCase(tagName)) {

                if (child instanceof Element) {
                    Element ele = (Element) child;
                    AdLog.debug(false, "Tracking event: " + ele.getAttribute("event"));
                    Node node = ele.getElementsByTagName("URL").item(0);
                    // A URL element nested at any depth is preferred; otherwise the Tracking
                    // element's own text nodes are used.
                    NodeList urls = (node == null) ? child.getChildNodes() : node.getChildNodes();
                    int urlcnt = urls.getLength();
                    for (int j = 0; j < urlcnt; j++) {
                        if (!"".equalsIgnoreCase(urls.item(j).getNodeValue().trim())) {
                            AdLog.debug(false, "Tracking URL: " + urls.item(j).getNodeValue());
                            info.addTrackingUrl(ele.getAttribute("event"), urls.item(j).getNodeValue().trim());
                            // Looks up only the "thirdquartile" entry, whatever event was just
                            // added; it affects logging alone.
                            AdLog.debug(false, "Tracking ===: " + info.trackingUrls.get("thirdquartile"));

                            String trackevent = ele.getAttribute("event");
                            // trackevent is "" rather than null when the attribute is missing, so
                            // only an exact, case-sensitive "progress" matches here.
                            if (trackevent != null && "progress".equals(trackevent)) {
                                String strOffset = ele.getAttribute("offset");
                                if (strOffset != null && !"".equals(strOffset)) {
                                    // The offset must be in HH:MM:SS(.mmm) form. When there are
                                    // several progress events, the last one's offset is kept. An
                                    // empty offset leaves progressOffset unchanged.
                                    info.progressOffset = parseTimeOffset(strOffset);
                                }
                                AdLog.debug(false, "Tracking Progress SkipOffset: " + info.progressOffset);
                            }
                        }
                    }
                }
            }
        }
    }
}
