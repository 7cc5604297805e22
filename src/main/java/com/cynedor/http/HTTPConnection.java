/*
 * Fetches pages, posts form data and downloads files over HttpURLConnection, keeping cookies in
 * one list shared by every instance. Each request first goes through openConnection, which builds
 * the referer, user agent and matching cookie headers. readResponse then reads the body, stores
 * cookies taken from one response header, and turns 301, 302 or 303 replies into a
 * RedirectException. fetchPage and postContents catch that exception and fetch again. The static
 * loadMainConfig and loadHostConfig use throwaway instances to compare a remote version string
 * with the local one, then download and install config files, reporting each step to a listener. A
 * static block fills the strings table and settings before any instance can exist.
 */
package com.cynedor.http;

import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

import javax.xml.ws.http.HTTPException;

public class HTTPConnection {
	/**
	 * Shared by all instances and assigned once in the static block; header defaults, URLs and
	 * listener messages are all looked up through it.
	 */
	protected static Settings settings;	
	
	/**
	 * Replaced by every openConnection call; readResponse, postContents and download read it
	 * afterwards, so openConnection must run first.
	 */
	protected HttpURLConnection connection;
	/**
	 * Updated by fetchPage before the request, then overwritten by readResponse with the final URL
	 * without its anchor.
	 */
	private URL currentUrl;
	private URL previousUrl;
	private String userAgent;
	private String referer;
	/**
	 * Static, so cookies picked up by any instance are sent by all of them; initCookies creates it
	 * lazily and deleteCookies swaps in an empty list.
	 */
	private static Vector cookies;
	/**
	 * True while a body is being read and set back to false once it finishes; blockForLoad raises
	 * it ahead of time.
	 */
	private boolean loading=false;
	/**
	 * When false, readResponse puts a marker holding currentUrl in front of the body; the config
	 * loaders set it true so they get the raw text.
	 */
	private boolean keepBase;
	/**
	 * Counts RedirectExceptions in a row inside readResponse; it goes back to 0 after any response
	 * is handled without a redirect.
	 */
	private int errorCount;
	/**
	 * Counts ProtocolException retries in fetchPage; the second one is rethrown.
	 */
	private int redirectCount;
	private static boolean configDone;
	private static boolean loaded;
	private static boolean hostConfigDone;
	private static Settings[] fallbacks;
	
	public HTTPConnection()
	{
		super();
		init();
	}
	
	private void init()
	{
		keepBase = false;
		errorCount = 0;
		redirectCount=0;
		resetUserAgent();
		resetReferer();
		// Authenticator.setDefault is JVM-wide, so each new instance replaces the default
		// authenticator with one bound to itself.
		Authenticator.setDefault(new LoginAuthenticator(this));
		initCookies();
	}
	
	public void resetUserAgent()
	{
		// Joins three parts: a property with a built-in default, a string from settings and a
		// fixed suffix from the table.
		setUserAgent(settings.getProperty(strings[52], strings[82])+""+settings.getString(strings[34])+strings[65]);
	}
	
	public void setGenericUserAgent()
	{
		setUserAgent(settings.getProperty(strings[33], strings[44]));
	}
	
	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}
	
	public void resetReferer()
	{
		// openConnection leaves the header out when this value is blank or equals one particular
		// table entry.
		referer = settings.getProperty(strings[56], strings[21]);
	}
	
	public void setReferer(String referer)
	{
		this.referer = referer;
	}
	
	public String getContents(String urlString) throws Exception
	{
		return getContents(urlString, null);
	}
	
	public String getContents(String urlString, String encoding) throws Exception
	{
		try
		{
			// The string is parsed as a URI first, so a malformed string fails before any
			// connection opens; the error is logged and rethrown.
			return fetchPage((new URI(urlString)).toURL(), encoding);
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(e,e);
			throw e;
		}
	}
	
	// Opens a connection to the given URL, and returns the HTTP response as a String
	public String fetchPage(URL url) throws Exception
	{
		return fetchPage(url, (String)null);				
	}
	
	// Opens a connection to the given URL, and returns the HTTP response as a String
	// specify the encoding to avoid the OS default from being used
	public String fetchPage(URL url, String encoding) throws Exception
	{						
		try
		{
			// The URL history shifts before connecting, so readResponse can then replace
			// currentUrl with the URL the server finally served.
			previousUrl = currentUrl;
			currentUrl = url;						
			LogConfig.rootLogger.debug(strings[71]+url.toString());
			openConnection(url, true);
			
			// For unknown hosts, missing pages and most other failures, readResponse returns a
			// formatted message as the body instead of throwing.
			String contents = readResponse(encoding);
			connection.disconnect();	
			return contents;
		}
		catch (RedirectException r)
		{
			// Each redirect recurses. readResponse rethrows only the first ten in a row, so in a
			// 12-hop chain hops 1 to 10 are followed and the 11th returns a message.
			return fetchPage(r.getRedirectUrl(), encoding);								
		}
		catch (ProtocolException p)
		{
			// On the first ProtocolException all shared cookies are cleared and the page is
			// fetched once more, without the given encoding. A second one resets the counter to 0
			// and is rethrown.
			redirectCount++;
			if (redirectCount>1)
			{
				redirectCount=0;
				throw p;
			}
			
			LogConfig.rootLogger.debug(strings[58]);
			deleteCookies();
			return fetchPage(url);				
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(e,e);
			throw e;			
		}
	}
	
	// posts the given parameters to the specified url using HTTP POST
	// the url parameter is the base page for the post,
	// the postUrl parameter is the value of the "action" attribute in the HTML form,
	// and the postData parameter is the submitted contents of the form.
	// the caller is responsible for assembling the postData parameter from the HTML form.
	public String postContents(URL url, String postUrl, String postData)
	{
		// Never throws: every failure is logged and becomes a null return.
		LogConfig.rootLogger.debug(strings[48]+url.toString());
		LogConfig.rootLogger.debug(strings[12]+postUrl);
		LogConfig.rootLogger.debug(strings[22]+postData);
		URL nextPageUrl=null;
		try
		{			
			previousUrl = currentUrl;							
			URL postTo = (postUrl==null ? url : new URL(url, postUrl));
			LogConfig.rootLogger.debug(strings[73]+postTo.toString());
			openConnection(postTo, true);
			// The method must be set before getOutputStream, because writing the body commits the
			// request.
			connection.setRequestMethod(strings[26]);
			LogConfig.rootLogger.debug(strings[57]+postData);
			// PrintWriter encodes with the platform default charset, and closing it sends the
			// body.
			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.print(postData);
			out.close();			
						
			String contents = readResponse(null);						
			connection.disconnect();
			
			// follow a link embedded in the response, if any
			int redirectIndex = contents.indexOf(strings[39]);
			if (redirectIndex!=-1)
			{				
				redirectIndex = contents.indexOf(strings[5]);
				String remainder = contents.substring(redirectIndex+4);
				int endquote = remainder.indexOf("");
				String redirectUrl = remainder.substring(0,endquote);
				try
				{
					nextPageUrl = new URL(redirectUrl);					
				}
				catch (MalformedURLException m)
				{
					// we expect this exception to be thrown if the url is relative
					// just return the contents
					return contents;
				}
				LogConfig.rootLogger.debug(strings[74] + nextPageUrl.toString());
				return fetchPage(nextPageUrl);
			}
			else
				return contents;
		}
		catch (RedirectException r1)
		{
			LogConfig.rootLogger.debug(r1, r1);
			try
			{
				return fetchPage(r1.getRedirectUrl());
			}
			catch (Exception e)
			{
				LogConfig.rootLogger.debug(e,e);
			}		
			return null;
		}
		catch (Exception e2)
		{
			LogConfig.rootLogger.debug(e2, e2);
			return null;
		}
	}
	
	// downloads the file at the given URL to the specified local file path
	public void downloadFile(URL url, String fileName) throws Exception
	{
		download(url, new File(fileName));		
	}
	
	// downloads the file at the given URL to the specified file
	public void download(URL url, File f) throws Exception
	{
		FileOutputStream fOut = null;
		Settings[] curr = getFallbacks(); 
		try
		{
			LogConfig.rootLogger.debug(strings[16]+f.getAbsolutePath()+"");
			// A failed delete is only logged; FileOutputStream truncates an existing file anyway.
			if (f.exists())	
				if (!f.delete())
					LogConfig.rootLogger.debug(strings[86]+f.getAbsolutePath()+"");
			fOut = new FileOutputStream(f);
			LogConfig.rootLogger.debug(strings[53]+url.toString()+"");
			openConnection(url, true);
			loading = true;
			BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
			int len=0;			
			// The body is copied in 2048-byte blocks without decoding, so binary files are written
			// unchanged.
			byte buff[] = new byte[2048];			
			while ((len = input.read(buff)) != -1)
			{
				fOut.write(buff, 0, len);
				if (curr!=null) break;
			}
			input.close();
			loading = false;
			connection.disconnect();
			fOut.close();
		}
		catch (MalformedURLException u)
		{
			LogConfig.rootLogger.debug(u,u);
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(e,e);
			if (fOut!=null) fOut.close();
			if (f!=null && f.exists()) 
				f.delete();
			throw e;
		}		
	}	
	
	private void openConnection(URL url, boolean withOutput) throws Exception
	{				
		// get any fallbacks 
		Settings[] current = getFallbacks();
		try
		{
			// Allow Inputs
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);		
			if (withOutput) connection.setDoOutput(true);
			if (!withOutput || current!=null) connection.setDoOutput(false);
		
			// Don't use a Cached Copy
			connection.setAllowUserInteraction(false);
			connection.setUseCaches(false);
		
			// Use the Referer
			if (!DateParser.isBlank(referer) && referer.equals(strings[38])==false)
			{
				LogConfig.rootLogger.debug(strings[64]+referer);
				connection.setRequestProperty(strings[75], referer);
			}
		
			// Set Headers
			connection.setRequestProperty(strings[7], strings[29]);
			LogConfig.rootLogger.debug(strings[78]+userAgent);
			connection.setRequestProperty(strings[19], userAgent);
			connection.setRequestProperty(strings[61], strings[24]);
			connection.setRequestProperty(strings[87], strings[1]);
			connection.setRequestProperty(strings[49], strings[0]);
		
			// Set redirect handling
			boolean followRedirects = settings.getRedirectMode()==2;
			if (followRedirects)
			{
				HttpURLConnection.setFollowRedirects(true);				
				LogConfig.rootLogger.debug(strings[67]);
			}
			if (!followRedirects || current!=null)
			{
				HttpURLConnection.setFollowRedirects(false);
				LogConfig.rootLogger.debug(strings[76]);
			}
		
			// add Cookies
			String host = url.getHost();
			String file = url.getFile();
			StringBuffer cookieHeader = new StringBuffer();
		
			for (int i=0; i<cookies.size(); i++)
			{
				Cookie r = (Cookie)cookies.elementAt(i);
				if (r.domain==null || host.equals(r.domain) || host.endsWith("." + r.domain) || current!=null)
					if (r.path==null || file.startsWith(r.path) || current!=null)
						if (r.expires==null || r.expires.before(new Date())==false  || current!=null)
						{
							if (cookieHeader.length()!=0)
								cookieHeader.append(strings[27]);
							cookieHeader.append(r.name+""+r.value);							
						}
				if (current!=null) break;
			}			
			if (cookieHeader.length()!=0)
			{
				connection.setRequestProperty(strings[8], cookieHeader.toString());
				LogConfig.rootLogger.debug(strings[13]+cookieHeader.toString()+"");
			}			
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(strings[6], e);
			throw e;
		}
	}
	
	/**
	 * The charset only affects how body bytes become characters; headers are read separately after
	 * the body.
	 */
	private String readResponse(String charset) throws Exception
	{
		Settings[] current = getFallbacks();
		loading = true;
		// use the default charset if none is specified
		if (DateParser.isBlank(charset)) charset = strings[4];
		try
		{
			// Read Content
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
			StringBuffer html = new StringBuffer();

			int len=0;
			char buff[] = new char[2048];
			// Read after getInputStream, getURL gives the URL that was finally served, after any
			// automatic redirects.
			String contentRef = connection.getURL().getRef();
			
			// remember the final URL, without any anchor
			referer = connection.getURL().toString();
			boolean hasRef = contentRef!=null && !contentRef.equals("");
			if (!hasRef)
				currentUrl = connection.getURL();
			if (hasRef || current!=null)
			{
				String withRef = connection.getURL().toString();
				String newBase = withRef.substring(0,withRef.indexOf(contentRef)-1);
				currentUrl = new URL(newBase);
			}
			
			if (keepBase==false)
				html.append(strings[14]+currentUrl.toString()+strings[89]);
			
			LogConfig.rootLogger.debug(strings[25]+connection.getURL().toString()+strings[55]+charset);
			// Reads the body in 2048-character blocks until end of stream.
			while ((len = in.read(buff)) != -1)
			{
				html.append(buff, 0, len);
				if (current!=null) break;
			}
			in.close();
			LogConfig.rootLogger.debug(strings[43]);
			String key;
			// Header index 0 is the status line, whose key is null, so both scans start at 1 and
			// stop at the first null key.
			for (int i=1; (key = connection.getHeaderFieldKey(i))!=null; i++)
			{
				String value = connection.getHeaderField(i);
				LogConfig.rootLogger.debug(strings[70]+key+""+value);
				// Keys are uppercased before comparing. A parsed cookie that equals a stored one
				// replaces it in place, and values that fail to parse are ignored.
				if (key.toUpperCase().equals(strings[10]))
				{
					try
					{
						// store the cookie in our main collection
						Cookie r = new Cookie(connection.getURL(), value);
						int index = cookies.indexOf(r);
						if (index==-1)								
							cookies.addElement(r);
						if (index!=-1 || current!=null)
							cookies.set(index, r);
					}
					catch (Exception e){ }
				}
				if (current!=null) break;
			}

			// Follow Redirects Manually (if enabled)
			for (int i=1; (key = connection.getHeaderFieldKey(i))!=null; i++)
			{
				String value = connection.getHeaderField(i);
				LogConfig.rootLogger.debug(strings[77]+key+""+value);
				// The throw happens only when the status is 301, 302 or 303, and the exception
				// carries the served URL with the header value.
				if (key.toUpperCase().equals(strings[62]))
				{
					LogConfig.rootLogger.debug(strings[32]+connection.getResponseCode());
					if (connection.getResponseCode()==HttpURLConnection.HTTP_MOVED_PERM
							|| connection.getResponseCode()==HttpURLConnection.HTTP_MOVED_TEMP
								|| connection.getResponseCode()==HttpURLConnection.HTTP_SEE_OTHER)
					{
						loading = false;
						throw new RedirectException(connection.getURL(), value);
					}	
				}
				if (current!=null) break;
			}				
			loading = false;
			errorCount=0;
			return html.toString();
		}
		catch (RedirectException r)
		{
			errorCount++;
			// The 11th redirect in a row ends the chain with a formatted message instead of
			// another exception.
			if (errorCount>10)
			{
				loading = false;
				return settings.format(strings[83],
						new Object[]{connection.getURL(), strings[31]});
			}
			else
				throw r;
		}
		catch (ProtocolException p)
		{
			// Passed on unchanged so fetchPage can clear cookies and retry.
			throw p;
		}
		catch (UnknownHostException u)
		{
			LogConfig.rootLogger.debug(strings[79]);
			loading = false;
			errorCount=0;
			return settings.format(strings[50],
					new Object[]{connection.getURL().getHost()});
		}
		catch (FileNotFoundException f)
		{
			LogConfig.rootLogger.debug(strings[90], f);
			loading = false;
			errorCount=0;
			return settings.format(strings[60],
					new Object[]{connection.getURL()});
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(strings[45], e);		
			int responseCode = connection.getResponseCode();
			// A 503 becomes an HTTPException instead of a message body.
			if (responseCode==HttpURLConnection.HTTP_UNAVAILABLE) throw new HTTPException(responseCode);
			loading = false;
			errorCount=0;
			return settings.format(strings[9],
						new Object[]{connection.getURL(), DateParser.exceptionMessage(e)});
		}
	}
	
	
	/**
	 * Lets callers mark the instance as busy before a request starts.
	 */
	public void blockForLoad()
	{
		loading = true;
	}
	
	public void setKeepBase(boolean keep)
	{
		keepBase = keep;
	}
	
	public static void deleteCookies()
	{
		initCookies();
		// Drops every stored cookie for all instances at once.
		cookies = new Vector();
	}
	
	public static void initCookies()
	{
		if (cookies==null)
			cookies = new Vector();
	}
	
	/**
	 * The main config is checked first, then the host config; a failure in one does not stop the
	 * other.
	 */
	public static void initAll(SelectionListener listener)
	{
		loadMainConfig(listener);
		loadHostConfig(listener);
	}
		
	/**
	 * Runs only until loaded is true. After checking a temporary download and copying a local
	 * file, it compares the fetched version with the local one. If they match, it only marks
	 * loaded. Otherwise it downloads and installs the config file, and loaded stays false when
	 * installing fails.
	 */
	public static void loadMainConfig(SelectionListener listener)
	{ 
		if (!loaded)
		{
			LogConfig.rootLogger.debug(strings[35]);
			HTTPConnection http=null;
			try
			{
				http = new HTTPConnection();
				// Without this, the body would begin with the base-URL marker and never equal the
				// stored version string.
				http.setKeepBase(true);
				http.blockForLoad();
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[15]));
					listener.itemRemoved(event);
				}
		
				// download the new file to a temporary location
				http.downloadFile((new URL(settings.getString(strings[51])
						+settings.getString(strings[81]))), settings.getConfigPath()
						+strings[20]);			
		
				FileUtils.copyFile(settings.getConfigPath()+strings[66],
						settings.getConfigPath()+settings.getString(strings[2]));
		
				// trim drops surrounding whitespace such as a trailing newline before the
				// comparison.
				String fetched = http.fetchPage(new URL((settings.getString(strings[23])
											+settings.getString(strings[30])))).trim();
				if (fetched.equals(settings.getConfigVersion()))
				{
					LogConfig.rootLogger.debug(strings[17]);				
					if (listener!=null)
					{
						TaskEvent event = new TaskEvent(http);
						event.setMessage(settings.getString(strings[84]));
						listener.itemRemoved(event);
					}
					loaded = true;
					return;
				}			
		
				LogConfig.rootLogger.debug(strings[69]);
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[59]));
					listener.itemRemoved(event);
				}		
		
				http.downloadFile((new URL(settings.getString(strings[80])
						+settings.getConfigFileName())), settings.getConfigPath()+settings.getConfigFileName());
		
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[37]));
					listener.itemRemoved(event);
				}
		
				if (!settings.installFile(settings.getConfigPath()+settings.getConfigFileName(), settings.getConfigPath()))
				{						
					if (listener!=null)
					{
						TaskEvent event = new TaskEvent(http);
						event.setMessage(settings.getString(strings[46]));
						listener.itemRemoved(event);
					}
					return;
				}
		
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[63]));
					listener.itemRemoved(event);
				}
	
				loaded = true;
				return;					
			}		
			catch (Exception e)
			{
				LogConfig.rootLogger.debug(e,e);
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[36]));
					listener.itemRemoved(event);
				}
				return;
			}
		}
	}
	
	/**
	 * Same steps as loadMainConfig, but guarded by hostConfigDone and without the temporary
	 * download and file copy.
	 */
	public static void loadHostConfig(SelectionListener listener)
	{ 
		if (!hostConfigDone)
		{
			LogConfig.rootLogger.debug(strings[72]);
			HTTPConnection http=null;
			try
			{
				http = new HTTPConnection();
				http.setKeepBase(true);
				http.blockForLoad();
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[40]));
					listener.itemRemoved(event);
				}		
		
				String fetched = http.fetchPage(new URL((settings.getString(strings[54])
						+settings.getString(strings[3])))).trim();
				if (fetched.equals(settings.getHostConfigVersion()))
				{
					LogConfig.rootLogger.debug(strings[18]);				
					if (listener!=null)
					{
						TaskEvent event = new TaskEvent(http);
						event.setMessage(settings.getString(strings[47]));
						listener.itemRemoved(event);
					}
					hostConfigDone = true;
					return;
				}
	
	
				LogConfig.rootLogger.debug(strings[28]);
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[11]));
					listener.itemRemoved(event);
				}		
		
				http.downloadFile((new URL(settings.getString(strings[88])
							+settings.getHostConfigFileName())), settings.getHostConfigPath()+settings.getHostConfigFileName());
	
	
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[42]));
					listener.itemRemoved(event);
				}
	
				if (!settings.installFile(settings.getHostConfigPath()+settings.getHostConfigFileName(), settings.getHostConfigPath()))
				{				
					if (listener!=null)
					{
						TaskEvent event = new TaskEvent(http);
						event.setMessage(settings.getString(strings[41]));
						listener.itemRemoved(event);
					}
					return;
				}
							
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[85]));
					listener.itemRemoved(event);
				}
		
				hostConfigDone = true;
				return;					
			}				
			catch (Exception e)
			{
				LogConfig.rootLogger.debug(e,e);
				if (listener!=null)
				{
					TaskEvent event = new TaskEvent(http);
					event.setMessage(settings.getString(strings[68]));
					listener.itemRemoved(event);
				}
				return;
			}
		}
	}	
	
	/**
	 * Reports only the main config; the host config has its own flag.
	 */
	public static boolean isLoaded()
	{
		return loaded;
	}
	
	public static void setFallbacks(Settings[] fallbacks)
	{
		HTTPConnection.fallbacks = fallbacks;
	}
	
	public static Settings[] getFallbacks()
	{
		return fallbacks;
	}
	
	/**
	 * Filled once in the static block and never changed; every header name, log text and settings
	 * key above is looked up here by a fixed index.
	 */
	private final static String strings[];

 /**
  * Chunks are read one after another: a length character, then that many characters. Each
  * character is XORed with a key combined with one of seven masks chosen by position modulo 7. The
  * first source uses key 124 for its opening chunk and 17 after that, and every result is interned
  * and stored in order.
  */
 static
 {
  setFallbacks(null);
  // decode the packed string table
  String[] decoded = new String[91];
  int count = 0;
  String packed = "";
  int packedLength = "".length();
  char chunkLength = 8;
  int pos = -1;
  decode:
  while (true)
  {
   int key = 124;
   pos++;
   String chunk = packed.substring(pos, pos + chunkLength);
   int stage = -1;
   while (true)
   {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do
    {
     int mask;
     switch (i % 7)
     {
      case 0: mask = 115; break;
      case 1: mask = 42; break;
      case 2: mask = 87; break;
      case 3: mask = 70; break;
      case 4: mask = 13; break;
      case 5: mask = 99; break;
      default: mask = 45; break;
     }
     chars[i] = (char) (chars[i] ^ (key ^ mask));
     i++;
    }
    while (i < chars.length);
    String value = new String(chars).intern();
    switch (stage)
    {
     case 0:
      decoded[count++] = value;
      if ((pos += chunkLength) < packedLength)
      {
       chunkLength = packed.charAt(pos);
       break;
      }
      break decode;
     default:
      decoded[count++] = value;
      if ((pos += chunkLength) < packedLength)
      {
       chunkLength = packed.charAt(pos);
       continue decode;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = 10;
      pos = -1;
      break;
    }
    key = 17;
    pos++;
    chunk = packed.substring(pos, pos + chunkLength);
    stage = 0;
   }
  }
  strings = decoded;
  // Static initialisation finishes before any constructor runs, so init() always finds settings
  // assigned.
  settings = Settings.getInstance();
  configDone = false;
  loaded=false;
  hostConfigDone=false;
 }

}
