/*
 * Stand-in for the browser's applet host, which JDK 17 no longer ships and no registry serves: a
 * plain host, not a browser. It reads a page's first <applet> tag and its <param> pairs, loads the
 * class from the code base, shows the applet in a window with a status line under it, and calls
 * init and start. What the applet asks of its context is printed: "status: TEXT",
 * "showDocument: URL TARGET" (there is no browser to show it) and "play: URL".
 * Start: java stubs/AppletViewer.java PAGE, PAGE being a file path or an http URL.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext
{
	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

	final PrintStream out;
	final Map<String, String> params = new HashMap<>();
	final Label status = new Label("");
	URL page;
	URL codeBase;
	Applet applet;
	Frame frame;

	public static void main(String[] args) throws Exception
	{
		URL page = args[0].contains("://") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
		new AppletViewer(System.out).open(page);
	}

	AppletViewer(PrintStream out)
	{
		this.out = out;
	}

	/** Reads the page, starts its applet in a window and returns it. */
	Applet open(URL page) throws Exception
	{
		this.page = page;
		String html;
		try (InputStream in = page.openStream())
		{
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher tag = APPLET.matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("no <applet> tag in " + page);
		Map<String, String> attributes = attributes(tag.group(1));
		Matcher param = PARAM.matcher(tag.group(2));
		while (param.find())
		{
			Map<String, String> pair = attributes(param.group(1));
			params.put(pair.get("name").toLowerCase(), pair.get("value"));
		}
		String base = attributes.getOrDefault("codebase", ".");
		codeBase = new URL(page, base.endsWith("/") ? base : base + "/");
		String code = attributes.get("code").replaceFirst("\\.class$", "");
		applet = (Applet) new URLClassLoader(new URL[] { codeBase }).loadClass(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height"))));
		frame = new Frame(code);
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
				System.exit(0);
			}
		});
		// pack sizes the applet to the tag's width and height before init; the window shows only
		// after init, as a browser shows an applet once it is initialised.
		frame.pack();
		applet.init();
		frame.validate();
		frame.setVisible(true);
		applet.start();
		out.println(applet.getAppletInfo());
		return applet;
	}

	void close()
	{
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	private static Map<String, String> attributes(String text)
	{
		Map<String, String> found = new HashMap<>();
		Matcher attribute = ATTRIBUTE.matcher(text);
		while (attribute.find())
		{
			String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
			found.put(attribute.group(1).toLowerCase(), value);
		}
		return found;
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return page;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(String name)
	{
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
	}

	public AudioClip getAudioClip(URL url)
	{
		AudioClip sound = Applet.newAudioClip(url);
		return new AudioClip()
		{
			public void play()
			{
				out.println("play: " + url);
				sound.play();
			}

			public void loop()
			{
				sound.loop();
			}

			public void stop()
			{
				sound.stop();
			}
		};
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(List.of(applet));
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target)
	{
		out.println("showDocument: " + url + " " + target);
	}

	public void showStatus(String text)
	{
		status.setText(text);
		out.println("status: " + text);
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return null;
	}
}
