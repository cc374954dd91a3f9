/*
 * Turns ad server XML into an AdInfo, or into an AdException for error bodies. parseAdResponse
 * builds a DOM with external entities turned off and reads the required adType. It then fills the
 * fields shared by every type through parseCommonFields and dispatches on adType to a helper that
 * reads that type's own tags. Every lookup takes only the first element with a given tag anywhere
 * in the document and reads its first child's text. parseErrorResponse never returns normally; it
 * always ends by throwing.
 */
package com.sec.android.ad;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.AdLog;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdXmlParser {

	/**
	 * Reads the text of the first code and message elements and throws them as an AdException. If
	 * parsing fails, or either element or its text is missing, the catch throws instead with a
	 * null code and a message built from the status, so 404 gives "Http response: 404 error".
	 */
	protected static void parseErrorResponse(final InputStream is,
			final int status) {
		String code;
		String message;
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(dbf);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			final Document doc = db.parse(is);
			final NodeList codeNodes = doc.getElementsByTagName("code");
			final NodeList messageNodes = doc.getElementsByTagName("message");
			code = codeNodes.item(0).getFirstChild().getNodeValue();
			message = messageNodes.item(0).getFirstChild().getNodeValue();
		} catch (final Exception e) {
			throw new AdException(null, "Http response: "
					+ Integer.toString(status) + " error");
		}
		// Thrown outside the try, so the catch above cannot replace it with the generic status
		// message.
		throw new AdException(code, message);
	}

	/**
	 * Fills adInfo in place. If no builder can be created, an AdException is raised. A body that
	 * fails to parse makes the method return with adInfo untouched and no error. After parsing, a
	 * missing adType element raises an AdException, and non-numeric adType text lets parseInt's
	 * NumberFormatException escape.
	 */
	public static void parseAdResponse(final InputStream is, final AdInfo adInfo) {

		final DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		disableExternalEntities(dbf);
		DocumentBuilder db;
		Document doc;
		try {
			db = dbf.newDocumentBuilder();
		} catch (final Exception e) {
			throw new AdException("ParserConfigurationExcetpoin",
					"Document parsing error");
		}
		try {
			doc = db.parse(is);

			// Merges adjacent text nodes across the whole tree, so each
			// getFirstChild().getNodeValue() below yields an element's whole text rather than a
			// fragment.
			doc.normalize();
		} catch (final Exception e) {
			return;
		}

		int adType = 0;

		Node temp;

		final NodeList adTypeNodes = doc.getElementsByTagName("adType");
		temp = adTypeNodes.item(0);

		if (temp == null) {
			throw new AdException("XmlParserExcetpoin", "unknown DOM tree");
		}
		adType = Integer.parseInt(temp.getFirstChild().getNodeValue());
		adInfo.setAdType(adType);
		AdLog.debug(false, "TAG: adType: " + adType);
		// Common fields are read for every adType, unknown ones included, before the type-specific
		// step.
		parseCommonFields(doc, adInfo);

		// Types 2, 8, 91, 94 and 9 read only creativeUrl. Types 1 and 6 also read colours, ad text
		// and logoUrl, and type 6 adds adSubText. Type 7 reads the carousel URLs. Any other value
		// keeps only the common fields and is logged.
		switch (adType) {
		case 1:
			parseBannerFields(doc, adInfo);
			break;

		case 2:
		case 8:
		case 91:
		case 94:
			parseCreativeUrl(doc, adInfo);
			break;

		case 6:
			parseRichFields(doc, adInfo);
			break;

		case 7:
			parseCarouselFields(doc, adInfo);
			break;

		case 9:
			parseTypeNineFields(doc, adInfo);
			break;

		default:
			AdLog.info(false, "unknown DOM tree");
			break;
		}
	}

	// Keeps the parser from resolving external entities where it supports it
	private static void disableExternalEntities(final DocumentBuilderFactory dbf) {
		// Both features share one try, so if the first is rejected the second is not attempted;
		// either way the factory is still used.
		try {
			dbf.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			dbf.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (final Exception e) {
			// feature not supported by this parser
		}
	}

	/**
	 * Copies each shared field whose element is present; an absent element leaves the matching
	 * AdInfo property unchanged.
	 */
	private static void parseCommonFields(final Document doc,
			final AdInfo adInfo) {
		Node temp;
		String tmpstr = "";
		final NodeList cidNodes = doc.getElementsByTagName("cid");
		temp = cidNodes.item(0);

		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setCid(tmpstr);
			AdLog.debug(false, "TAG: CID: " + tmpstr);
		}

		final NodeList refreshRateNodes = doc
				.getElementsByTagName("refreshRate");
		temp = refreshRateNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			// The value is multiplied by 1000 before storing, so refreshRate 30 is stored as
			// 30000.
			adInfo.setRefreshRate(Integer.parseInt(tmpstr) * 1000);
			AdLog.debug(false, "TAG: refreshRate: " + tmpstr);
		}

		final NodeList widthNodes = doc.getElementsByTagName("width");
		temp = widthNodes.item(0);
		if (temp != null) {
			// Unlike most fields, an empty width or height element has no child and is skipped
			// rather than read.
			final Node widthTextNode = temp.getFirstChild();
			if (widthTextNode != null) {
				tmpstr = widthTextNode.getNodeValue();
				adInfo.setWidth(Integer.parseInt(tmpstr));
				AdLog.debug(false, "TAG: width: " + tmpstr);
			}
		}
		final NodeList heightNodes = doc.getElementsByTagName("height");
		temp = heightNodes.item(0);
		if (temp != null) {
			final Node heightTextNode = temp.getFirstChild();
			if (heightTextNode != null) {
				tmpstr = heightTextNode.getNodeValue();
				adInfo.setHeight(Integer.parseInt(tmpstr));
				AdLog.debug(false, "TAG: height: " + tmpstr);
			}
		}

		final NodeList impUrlGWNodes = doc.getElementsByTagName("impUrlGW");
		temp = impUrlGWNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setImpUrlGW(tmpstr);
			AdLog.debug(false, "TAG: impUrlGW: " + tmpstr);
		}

		final NodeList impUrlNodes = doc.getElementsByTagName("impUrl");
		temp = impUrlNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setImpUrl(tmpstr);
			AdLog.debug(false, "TAG: impUrl: " + tmpstr);
		}

		final NodeList rdUrlNodes = doc.getElementsByTagName("rdUrl");
		temp = rdUrlNodes.item(0);
		if (temp != null) {
			// rdUrl alone is guarded: any failure while reading it is swallowed, the AdInfo value
			// stays unchanged, and the log shows the placeholder "none".
			String rdUrl = "none";
			try {
				temp.normalize();
				rdUrl = temp.getFirstChild().getNodeValue();
				adInfo.setRdUrl(rdUrl);
			} catch (final Exception e) {
			}
			AdLog.debug(false, "TAG: rdUrl : " + rdUrl);

		}

		final NodeList clickUrlNodes = doc.getElementsByTagName("clickUrl");
		temp = clickUrlNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setClickUrl(tmpstr);
			AdLog.debug(false, "TAG: clickUrl: " + tmpstr);
		}

		final NodeList clickAuditNodes = doc.getElementsByTagName("clickAudit");
		temp = clickAuditNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setClickAudit(tmpstr);
			AdLog.debug(false, "TAG: clickAudit: " + tmpstr);
		}

		final NodeList adActionNodes = doc.getElementsByTagName("adAction");
		temp = adActionNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setAdAction(Integer.parseInt(tmpstr));
			AdLog.debug(false, "TAG: adAction: " + tmpstr);
		}

		final NodeList vendorNodes = doc.getElementsByTagName("vendor");
		temp = vendorNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setVendor(tmpstr);
			AdLog.debug(false, "TAG: vendor: " + tmpstr);
		}

		final NodeList mimeTypeNodes = doc.getElementsByTagName("mimeType");
		temp = mimeTypeNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setMimeType(tmpstr);
			AdLog.debug(false, "TAG: mimeType: " + tmpstr);
		}
		
		final NodeList onePxColorNodes = doc.getElementsByTagName("onePxColor");
		temp = onePxColorNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setOnePxColor(tmpstr);
			AdLog.debug(false, "TAG: onePxColor: " + tmpstr);
		}
		
		final NodeList clickTrackingNodes = doc.getElementsByTagName("clickTracking");
		temp = clickTrackingNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setClickTracking(tmpstr);
			AdLog.debug(false, "TAG: clickTracking: " + tmpstr);
		}
	}

	/**
	 * Reads the background colours, text colour and ad text used by type 1 and type 6 ads.
	 */
	private static void parseTextFields(final Document doc, final AdInfo adInfo) {
		Node temp;
		String tmpstr = "";

		final NodeList bgColorNodes = doc.getElementsByTagName("bgColor");
		temp = bgColorNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			AdLog.debug(false, "TAG: bgColor: " + tmpstr);
			// bgColor holds "top,bottom"
			final int idx = tmpstr.indexOf(",");
			// Splits at the first comma: "red,blue" gives top "red" and bottom "blue", and "a,b,c"
			// gives bottom "b,c".
			final String backgroundTop = tmpstr.substring(0, idx);
			final String backgroundBottom = tmpstr.substring(idx + 1);

			adInfo.setBackgroundTop(backgroundTop);
			adInfo.setBackgroundBottom(backgroundBottom);
		}

		final NodeList textColorNodes = doc.getElementsByTagName("textColor");
		temp = textColorNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setTextColor(tmpstr);
			AdLog.debug(false, "TAG: textColor: " + tmpstr);
		}

		final NodeList adTextNodes = doc.getElementsByTagName("adText");
		temp = adTextNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setAdText(tmpstr);
			AdLog.debug(false, "TAG: adText: " + tmpstr);
		}
	}

	/**
	 * Type 1 ads: text fields, creativeUrl, then logoUrl.
	 */
	private static void parseBannerFields(final Document doc,
			final AdInfo adInfo) {
		Node temp;
		String tmpstr = "";

		parseTextFields(doc, adInfo);

		parseCreativeUrl(doc, adInfo);

		final NodeList logoUrlNodes = doc.getElementsByTagName("logoUrl");
		temp = logoUrlNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setLogoUrl(tmpstr);
			AdLog.debug(false, "TAG: logoUrl: " + tmpstr);
		}
	}

	private static void parseCreativeUrl(final Document doc,
			final AdInfo adInfo) {
		Node temp;
		String tmpstr = "";
		final NodeList creativeUrlNodes = doc
				.getElementsByTagName("creativeUrl");
		temp = creativeUrlNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setCreativeUrl(tmpstr);
			AdLog.debug(false, "TAG: creativeUrl: " + tmpstr);
		}
	}

	/**
	 * Type 6 ads: the banner fields plus adSubText.
	 */
	private static void parseRichFields(final Document doc,
			final AdInfo adInfo) {
		Node temp;
		String tmpstr = "";

		parseTextFields(doc, adInfo);

		parseCreativeUrl(doc, adInfo);

		final NodeList logoUrlNodes = doc.getElementsByTagName("logoUrl");
		temp = logoUrlNodes.item(0);
		if (temp != null) {
			temp.normalize();
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setLogoUrl(tmpstr);
			AdLog.debug(false, "TAG: logoUrl: " + tmpstr);
		}

		final NodeList adSubTextNodes = doc.getElementsByTagName("adSubText");
		temp = adSubTextNodes.item(0);
		if (temp != null) {
			tmpstr = temp.getFirstChild().getNodeValue();
			adInfo.setAdSubText(tmpstr);
			AdLog.debug(false, "TAG: adSubText: " + tmpstr);
		}
	}

	/**
	 * Type 7 ads: the main creativeUrl plus every subCreativeUrl element, in document order.
	 */
	private static void parseCarouselFields(final Document doc,
			final AdInfo adInfo) {
		parseCreativeUrl(doc, adInfo);

		final NodeList subCreativeUrlNodes = doc
				.getElementsByTagName("subCreativeUrl");
		if (subCreativeUrlNodes != null) {
			final int length = subCreativeUrlNodes.getLength();

			final AdInfo.CarouselInfo carouselInfo = adInfo.getCarouselInfo();
			final List<String> urls = carouselInfo.getUrls();
			// Cleared first so URLs from an earlier parse into the same AdInfo do not linger.
			urls.clear();
			// Three subCreativeUrl elements leave urls with size 3 and an image count of 4.
			for (int i = 0; i < length; i++) {
				Node temp;
				temp = subCreativeUrlNodes.item(i);
				temp.normalize();

				final String subCreativeUrl = temp.getFirstChild()
						.getNodeValue();
				AdLog.debug(false, "carousel: " + subCreativeUrl);
				urls.add(subCreativeUrl);

			}
			// the main creative counts as the first image
			carouselInfo.setImageCount(urls.size() + 1);
		}
	}

	/**
	 * Type 9 ads need only the creative URL.
	 */
	private static void parseTypeNineFields(final Document doc,
			final AdInfo adInfo) {

		parseCreativeUrl(doc, adInfo);
	}

}
