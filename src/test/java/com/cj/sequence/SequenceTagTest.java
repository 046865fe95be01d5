package com.cj.sequence;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the example page in embedded Tomcat, which finds the TLD under target/classes and joins
 * SequenceTag and intVariable as any container would.
 */
public class SequenceTagTest{

	private static Tomcat tomcat;
	private static Map<String, String> first;
	private static String cookie;

	@BeforeClass
	public static void start() throws Exception{
		tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(0);
		tomcat.addWebapp("", new File("src/example/webapp").getAbsolutePath());
		tomcat.getConnector();
		tomcat.start();
		// the first request of the application, so its counter starts here
		first = get(null);
	}

	@AfterClass
	public static void stop() throws Exception{
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * requests the example page, returns each line's numbers by its label and keeps the
	 * session cookie the container sets
	 */
	private static Map<String, String> get(String sessionCookie) throws Exception{
		URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/index.jsp");
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		if(sessionCookie != null){
			con.setRequestProperty("Cookie", sessionCookie);
		}
		String setCookie = con.getHeaderField("Set-Cookie");
		if(setCookie != null){
			cookie = setCookie.split(";")[0];
		}
		Map<String, String> lines = new HashMap<String, String>();
		try(InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")){
			Matcher m = Pattern.compile("<p>([^:]+): (.*)</p>").matcher(s.next());
			while(m.find()){
				lines.put(m.group(1), m.group(2));
			}
		}
		return lines;
	}

	@Test
	public void plainTagCountsFromOneAndGoesOnInApplicationScope() throws Exception{
		assertEquals("1 2", first.get("plain"));
		// every tag in application scope shares the counter
		assertEquals("3", first.get("application"));
		Map<String, String> next = get(null);
		int last = Integer.parseInt(next.get("application"));
		assertEquals((last - 2) + " " + (last - 1), next.get("plain"));
	}

	@Test
	public void initAndStepStartAFreshCounter() throws Exception{
		assertEquals("5 7", first.get("request, init 5, step 2"));
		// request scope starts again with the next request
		assertEquals("5 7", get(null).get("request, init 5, step 2"));
	}

	@Test
	public void pageScopeAndUnknownScopeShareOneCounterPerRequest() throws Exception{
		Map<String, String> next = get(null);
		assertEquals("1", next.get("page"));
		assertEquals("2", next.get("unknown scope, as page"));
	}

	@Test
	public void sessionScopeGoesOnOnlyWithTheSessionCookie() throws Exception{
		assertEquals("1", get(null).get("session"));
		assertEquals("2", get(cookie).get("session"));
		assertEquals("1", get(null).get("session"));
	}

	@Test
	public void idStoresTheNumberInThePageVariableAndWritesNothing() throws Exception{
		assertEquals("[] then num = 3", first.get("id"));
	}
}
