/*
 * Downloads the news XML feed on a worker thread and hands the parsed items to an Android Handler.
 * fetch starts the thread, and run builds a NewsXmlHandler. Its parseFeed opens the connection,
 * streams the body through a namespace-aware SAX parser that calls back into the same handler, and
 * returns up to 15 NewsItem objects. The list, or null after any failure, is posted as the message
 * object, and errorCode records which failure occurred, 0 on success.
 */
package app.request;

import android.os.Handler;
import android.os.Message;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.model.NewsItem;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsLoader extends Thread {

	/**
	 * The SAX callbacks share mutable state (text buffer, current item, counters), so one instance
	 * parses one feed only.
	 */
	public static class NewsXmlHandler extends DefaultHandler {
		
		private final String itemTag = "item";
		private final String linkTag = "link";
		private final String descriptionTag = "description";
		private final String titleTag = "title";
		private final String imageTag = "introductionImage";
		private final String dateTag = "pubDate";
		private final String contentTag = "encoded";

		private List<NewsItem> items = new ArrayList<NewsItem>();
		private final int maxItems = 15;
		/**
		 * Reset at every start tag, so at an end tag it holds only the text read since the most
		 * recent opening tag.
		 */
		private StringBuffer text = new StringBuffer();
		
		private boolean insideItem = false;
		/**
		 * The item being filled; it is replaced by a fresh one each time a completed item is kept.
		 */
		private NewsItem currentItem = new NewsItem();
		
		private int itemCount = 0;

	    public Object parseFeed(String sourceUrl) throws ParserConfigurationException, SAXException, IOException {
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        // The handler matches local names ("encoded" of content:encoded)
	        spf.setNamespaceAware(true);
	        SAXParser sp = spf.newSAXParser();

	        HttpURLConnection ucon;

	        // A null connection is reported as MalformedURLException, which run turns into -600.
	        ucon = (HttpURLConnection) new URL(sourceUrl).openConnection();

	        if (ucon == null) {
	            throw new MalformedURLException("URL retornou conex\u00e3o nula.");
	        }

	        // Configura o cache para somente utilizar no caso de erro na
	        // comunicacao com a internet
	        ucon.setUseCaches(true);

	        ucon.setRequestProperty(RalratroPlazaApplication.getApiKeyName(), RalratroPlazaApplication.getCachedResourceTextL());
	        // When offline, the request may be answered only from the HTTP cache, accepting an
	        // entry up to 2419200 seconds (28 days) stale.
	        if (!RalratroPlazaApplication.isNetworkConnected()) {
	            ucon.setRequestProperty("Cache-Control", "only-if-cached");
	            ucon.addRequestProperty("Cache-Control", "max-stale=2419200");
	        }

	        // The stream and the connection are closed in nested finally blocks, so both are
	        // released even when parsing throws.
	        try {
	            InputStream is = ucon.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is, 8192);
	            try {
	                sp.parse(bis, this);
	            } finally {
	                bis.close();
	            }
	        } finally {
	            ucon.disconnect();
	        }

	        return items;
	    }
		
		public void characters(char ch[], int start, int length) {
			text.append(new String(ch, start, length));
		}
		
		public void endElement(String namespaceURI, String localName, String qName) {
			if (localName.equalsIgnoreCase(titleTag)) {
				// Field tags are copied only after an item has started and while at most 15 items
				// are kept. An item beyond the 15th still gets its fields set, but on an object
				// that is never added.
				if (insideItem && itemCount <= maxItems) {
					currentItem.setTitle(text.toString());
				}
			} else if (localName.equalsIgnoreCase(imageTag)) {
				if (insideItem && itemCount <= maxItems) {
					currentItem.setImage(text.toString());
				}
			} else if (localName.equalsIgnoreCase(descriptionTag)) {
				if (insideItem && itemCount <= maxItems) {
					currentItem.setDescription(text.toString());
				}
			} else if (localName.equalsIgnoreCase(contentTag)) {
				if (insideItem && itemCount <= maxItems) {
					currentItem.setContent(text.toString());
				}
			} else if (localName.equalsIgnoreCase(dateTag)) {
				if (insideItem && itemCount <= maxItems) {
					// Locale.US lets English day and month names parse on any device locale; an
					// unparseable date is logged and stored as null.
					SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
					Date date = null;
					try {
						date = fmt.parse(text.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					currentItem.setDate(date);
				}
			} else if (localName.equalsIgnoreCase(linkTag)) {
				if (insideItem && itemCount <= maxItems) {
					currentItem.setLink(text.toString());
				}
			}
			
			if (localName.equalsIgnoreCase(itemTag)) {
				// Appended only while fewer than 15 are kept, so the 16th closing item tag and any
				// later ones add nothing.
				if (insideItem && itemCount < maxItems) {
					items.add(currentItem);
					currentItem = new NewsItem();
					itemCount++;
				}
			}
		}
		
		public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
			text = new StringBuffer();
			
			if (localName.equalsIgnoreCase(itemTag)) {
				insideItem = true;
			}
		}
		
	}
	
	/**
	 * Only cancel writes this flag and only isCancelled reads it.
	 */
	private boolean cancelled = false;
	private Handler handler;
	/**
	 * Written on the worker thread in run; it is meaningful once the message has been delivered.
	 */
	private int errorCode;

	public NewsLoader(Handler handler) {
		this.handler = handler;
		this.errorCode = 0;
	}
	
	private void deliver(List<NewsItem> itemList) {
		Message message = handler.obtainMessage();
		message.obj = itemList;
		handler.sendMessage(message);
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	protected String getFeedUrl() {
		return BaseRequestTask.getBaseUrl() + "/noticias.xml";
	}
	
	public void fetch() {
		start();
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		// Stays null unless parsing succeeds, so the receiver gets null on every error path.
		List<NewsItem> itemList = null;
		
		// FileNotFoundException and MalformedURLException are IOException subclasses, so they are
		// caught before the general IOException clause to get their own codes; parser failures map
		// to -700.
		try {
			// This local named handler shadows the Handler field only inside the try; deliver
			// still posts through the field.
			NewsXmlHandler handler = new NewsXmlHandler();
		    List<NewsItem> items = (List<NewsItem>) handler.parseFeed(getFeedUrl());
		    itemList = items;
			errorCode = 0;
		} catch (SAXException e) {
			e.printStackTrace();
			errorCode = -700;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			errorCode = -1002;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errorCode = -600;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			errorCode = -700;
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = -500;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -500;
		}
		
		deliver(itemList);
	}

}
